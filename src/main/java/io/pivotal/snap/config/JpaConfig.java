/*
 * Turns on JPA auditing and transaction management. It scans entities in the domain package
 * together with the JSR-310 converters, so java.time fields can be persisted.
 */
package io.pivotal.snap.config;

import io.pivotal.snap.security.AuditorAwareImpl;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.domain.AuditorAware;
import org.springframework.data.jpa.convert.threeten.Jsr310JpaConverters;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableJpaAuditing(auditorAwareRef = "auditorProvider")
@EntityScan(basePackageClasses = {Jsr310JpaConverters.class}, basePackages = "io.pivotal.snap.domain")
@EnableTransactionManagement
public class JpaConfig {

    // The method name is the bean name that auditorAwareRef points to, so renaming it breaks the
    // auditing setup.
    @Bean
    AuditorAware<String> auditorProvider() {
        return new AuditorAwareImpl();
    }
}
