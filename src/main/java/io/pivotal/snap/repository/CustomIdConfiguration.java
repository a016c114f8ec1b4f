/*
 * Spring Data REST configurer, picked up as a component, that makes JSON responses for the two
 * metadata entity types carry their id field, which the REST layer otherwise leaves out and shows
 * only in links.
 */
package io.pivotal.snap.repository;

import io.pivotal.snap.domain.SnapFindingMetadata;
import io.pivotal.snap.domain.SnapFindingWeightedValueMetadata;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.rest.core.config.RepositoryRestConfiguration;
import org.springframework.data.rest.webmvc.config.RepositoryRestConfigurerAdapter;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class CustomIdConfiguration extends RepositoryRestConfigurerAdapter {
    @Override
    public void configureRepositoryRestConfiguration(RepositoryRestConfiguration config) {
        // include the @Id property of the metadata entities in REST responses
        config.exposeIdsFor(SnapFindingMetadata.class);
        config.exposeIdsFor(SnapFindingWeightedValueMetadata.class);
    }
}
