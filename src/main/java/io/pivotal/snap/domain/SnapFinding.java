/*
 * JPA entity for one row of snap_finding: a single assessed characteristic with its score,
 * difficulty texts and comments, tied to one required SnapFindingResult. It owns a set of
 * SelectItem options through the inverse side of their snapFinding link. The auditing listener
 * fills the created and modified dates and users on persist and update, and Lombok generates
 * accessors, equals, hashCode and toString.
 */
package io.pivotal.snap.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.time.Instant;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@Table(name = "snap_finding")
@EntityListeners(AuditingEntityListener.class)
@Data
@EqualsAndHashCode(exclude = "findingOptions")
@ToString(exclude = "findingOptions")
public class SnapFinding implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Filled by the database identity column on insert, so it stays null on a new instance until it
   * is persisted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "grouping")
  private String grouping;

  @Column(name = "characteristic")
  private String characteristic;

  /**
   * Free text is capped at 2000 characters in the column, unlike the default-length string
   * columns.
   */
  @Column(name = "description", length = 2000)
  private String description;

  @Column(name = "finding")
  private String finding;

  @Column(name = "score")
  private String score;

  @Column(name = "difficult")
  private String difficult;

  @Column(name = "intermediate")
  private String intermediate;

  @Column(name = "easy")
  private String easy;

  @Column(name = "additional_comments", length = 2000)
  private String additionalComments;

  /**
   * Persist, merge and remove cascade to the options, and the foreign key lives on
   * SelectItem.snapFinding; JSON output omits the set.
   */
  @OneToMany(cascade = {CascadeType.ALL}, mappedBy = "snapFinding")
  @JsonIgnore
  private Set<SelectItem> findingOptions;

  /**
   * A finding cannot be persisted without a result.
   */
  @ManyToOne(optional = false)
  @JoinColumn(name = "snap_finding_result_id")
  private SnapFindingResult snapFindingResult;

  /**
   * Initialized at construction so the non-null column has a value even before auditing runs;
   * updatable=false keeps the first stored value.
   */
  @Column(name = "created_date", nullable = false, updatable = false)
  @CreatedDate
  private Instant createdDate = Instant.now();

  @Column(name = "modified_date")
  @LastModifiedDate
  private Instant modifiedDate = Instant.now();

  @Column(name = "created_by", updatable = false)
  @CreatedBy
  private String createdBy;

  @Column(name = "modified_by")
  @LastModifiedBy
  private String modifiedBy;

}
