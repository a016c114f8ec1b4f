/*
 * Maps one row of snap_finding_metadata as plain string columns with a generated id; Lombok @Data
 * generates accessors, equals, hashCode and toString over all fields, and the metadata REST test
 * creates, searches by type and deletes such rows over HTTP.
 */
package io.pivotal.snap.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * The template a finding of the given type starts from.
 */
@Entity
@Table(name = "snap_finding_metadata")
@Data
public class SnapFindingMetadata implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "type")
  private String type;

  @Column(name = "grouping")
  private String grouping;

  @Column(name = "characteristic")
  private String characteristic;

  /**
   * Length 2000 sizes the column only when the schema is generated from these mappings.
   */
  @Column(name = "description", length = 2000)
  private String description;

  @Column(name = "difficult")
  private String difficult;

  @Column(name = "intermediate")
  private String intermediate;

  @Column(name = "easy")
  private String easy;

}
