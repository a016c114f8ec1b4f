/*
 * CRUD, paging and sorting for SnapFinding entities keyed by Long id.
 */
package io.pivotal.snap.repository;

import io.pivotal.snap.domain.SnapFinding;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SnapFindingRepository extends JpaRepository<SnapFinding, Long> {

}
