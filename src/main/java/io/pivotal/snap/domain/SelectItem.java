package io.pivotal.snap.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * One option of a finding, such as "S: small effort"; the part of the label before ':' is the
 * option code.
 */
@Entity
@Table(name = "select_item")
@Data
@EqualsAndHashCode(exclude = "snapFinding")
@ToString(exclude = "snapFinding")
public class SelectItem implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "label")
  private String label;

  /**
   * The join column makes this the owning side. Lombok's equals, hashCode and toString skip this
   * field, so they use only id and label.
   */
  @ManyToOne
  @JoinColumn(name = "snap_finding_id")
  private SnapFinding snapFinding;

}
