/*
 * Persists one assessment of a customer's application with its scores, override, conclusion and a
 * set of findings that point back to it. AuditingEntityListener fills the created and modified
 * dates and users when the entity is persisted and updated, and the controller tests see the
 * signed-in user recorded there. equals, hashCode and toString skip snapFindings, so they never
 * walk into the findings that link back to this result.
 */
package io.pivotal.snap.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.Instant;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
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
@Table(name = "snap_finding_result")
@EntityListeners(AuditingEntityListener.class)
@Data
@EqualsAndHashCode(exclude = "snapFindings")
@ToString(exclude = "snapFindings")
public class SnapFindingResult implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "customer")
  private String customer;

  @Column(name = "application")
  private String application;

  @Column(name = "application_type")
  private String applicationType;

  /**
   * USER is a reserved word in SQL, so the column gets another name.
   */
  @Column(name = "user_name")
  private String user;

  @Column(name = "overall_score")
  private String overallScore;

  @Column(name = "calc_overall_score")
  private BigDecimal calcOverallScore;

  @Column(name = "manual_override_score")
  private String manualOverrideScore;

  @Column(name = "manual_override_reason")
  private String manualOverrideReason;

  @Column(name = "conclusion")
  private String conclusion;

  /**
   * Owned by SnapFinding.snapFindingResult; saving or deleting a result cascades to its findings.
   */
  @OneToMany(cascade = {CascadeType.ALL}, mappedBy = "snapFindingResult")
  private Set<SnapFinding> snapFindings;

  /**
   * Filled at construction so it is not null before the listener runs; updatable = false leaves
   * the column out of SQL UPDATEs, so an update request cannot change the stored date.
   */
  @Column(name = "created_date", nullable = false, updatable = false)
  @CreatedDate
  private Instant createdDate = Instant.now();

  @Column(name = "modified_date")
  @LastModifiedDate
  private Instant modifiedDate = Instant.now();

  /**
   * Also left out of UPDATEs, which is why the update test still finds the first saver after
   * another user edits.
   */
  @Column(name = "created_by", updatable = false)
  @CreatedBy
  private String createdBy;

  @Column(name = "modified_by")
  @LastModifiedBy
  private String modifiedBy;

}
