package io.pivotal.snap.repository.rest;

import io.pivotal.snap.domain.SnapFindingMetadata;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;

/**
 * Spring Data REST repository for the SnapFindingMetadata entity.
 */
@RepositoryRestResource
public interface SnapFindingMetadataRepository extends JpaRepository<SnapFindingMetadata, Long> {

    /**
     * Custom find all by type
     *
     * @param type
     * @return
     */
    @Cacheable("snap-finding-metadata")
    List<SnapFindingMetadata> findAllByType(@Param("type") final String type);

    /**
     * Clears cache
     *
     * @param entity
     * @param <S>
     * @return
     */
    @Override
    @CacheEvict(value = "snap-finding-metadata", allEntries = true)
    <S extends SnapFindingMetadata> S save(S entity);

    /**
     * Clears cache
     *
     * @param entity
     */
    @Override
    @CacheEvict(value = "snap-finding-metadata", allEntries = true)
    void delete(SnapFindingMetadata entity);

}
