/*
 * Spring Data REST invokes these methods after its endpoints create, save or delete an entity,
 * picking the method by parameter type. Each method just logs the entity's toString. Changes made
 * by calling a repository directly do not trigger them.
 */
package io.pivotal.snap.repository;

import io.pivotal.snap.domain.SnapFindingMetadata;
import io.pivotal.snap.domain.SnapFindingWeightedValueMetadata;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.rest.core.annotation.HandleAfterCreate;
import org.springframework.data.rest.core.annotation.HandleAfterDelete;
import org.springframework.data.rest.core.annotation.HandleAfterSave;
import org.springframework.data.rest.core.annotation.RepositoryEventHandler;

@RepositoryEventHandler
@Slf4j
public class SnapFindingEventHandler {

    @HandleAfterCreate
    @HandleAfterDelete
    @HandleAfterSave
    public void handleAfterSnapFindingMetadata(final SnapFindingMetadata snapFindingMetadata) {
        log.info(snapFindingMetadata.toString());
    }

    @HandleAfterCreate
    @HandleAfterDelete
    @HandleAfterSave
    public void handleAfterSnapFindingWeightedValueMetadata(final SnapFindingWeightedValueMetadata snapFindingWeightedValueMetadata) {
        log.info(snapFindingWeightedValueMetadata.toString());
    }
}
