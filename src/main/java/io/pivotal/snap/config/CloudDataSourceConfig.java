/*
 * Under the "cloud" profile only, exposes the platform Cloud and a DataSource built from the
 * single bound database service, with Hikari pool properties applied on top.
 */
package io.pivotal.snap.config;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.Cloud;
import org.springframework.cloud.CloudFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile("cloud")
public class CloudDataSourceConfig {

    @Bean
    public Cloud cloud() {
        return new CloudFactory().getCloud();
    }

    @Bean
    @ConfigurationProperties("spring.datasource.hikari")
    public DataSource dataSource() {
        // A null service config keeps the connector's defaults; the lookup expects exactly one
        // bound DataSource service.
        return cloud().getSingletonServiceConnector(DataSource.class, null);
    }
}
