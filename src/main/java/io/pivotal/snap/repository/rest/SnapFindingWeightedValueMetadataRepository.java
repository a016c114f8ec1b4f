package io.pivotal.snap.repository.rest;

import io.pivotal.snap.domain.SnapFindingWeightedValueMetadata;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;

/**
 * Spring Data REST repository for the SnapFindingWeightedValueMetadata entity.
 */
@RepositoryRestResource
public interface SnapFindingWeightedValueMetadataRepository
        extends JpaRepository<SnapFindingWeightedValueMetadata, Long> {

    /**
     * Cached find all
     *
     * @param pageable
     * @return
     */
    @Cacheable("weighted-value-metadata")
    Page<SnapFindingWeightedValueMetadata> findAll(Pageable pageable);

    /**
     * Clears cache
     *
     * @param entity
     * @param <S>
     * @return
     */
    @Override
    @CacheEvict(value = "weighted-value-metadata", allEntries = true)
    <S extends SnapFindingWeightedValueMetadata> S save(S entity);

    /**
     * Clears cache
     *
     * @param entity
     */
    @Override
    @CacheEvict(value = "weighted-value-metadata", allEntries = true)
    void delete(SnapFindingWeightedValueMetadata entity);

}
