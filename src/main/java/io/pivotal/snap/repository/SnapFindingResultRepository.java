/*
 * Repository for SnapFindingResult entities, adding a lookup by user.
 */
package io.pivotal.snap.repository;

import io.pivotal.snap.domain.SnapFindingResult;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;

public interface SnapFindingResultRepository extends JpaRepository<SnapFindingResult, Long> {

    List<SnapFindingResult> findAllByUser(@Param("user") final String userName);
}
