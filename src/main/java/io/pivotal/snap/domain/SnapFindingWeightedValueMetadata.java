/*
 * Maps a label such as XL to a BigDecimal weight in snap_finding_weighted_value_metadata; the
 * metadata REST test lists and creates rows over HTTP, and Lombok @Data supplies accessors, equals
 * and hashCode.
 */
package io.pivotal.snap.domain;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * The weight of an option code such as S or XL.
 */
@Entity
@Table(name = "snap_finding_weighted_value_metadata")
@Data
public class SnapFindingWeightedValueMetadata implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "label")
  private String label;

  @Column(name = "weighted_value")
  private BigDecimal weightedValue;

}
