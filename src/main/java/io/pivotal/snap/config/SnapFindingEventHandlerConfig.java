/*
 * Registers a SnapFindingEventHandler as a singleton bean, built with its no-argument constructor.
 */
package io.pivotal.snap.config;

import io.pivotal.snap.repository.SnapFindingEventHandler;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SnapFindingEventHandlerConfig {

    @Bean
    public SnapFindingEventHandler snapFindingEventHandler() {
        return new SnapFindingEventHandler();
    }
}
