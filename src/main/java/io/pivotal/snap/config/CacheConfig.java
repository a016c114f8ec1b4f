/*
 * Registers a Caffeine-backed cache manager that serves two fixed caches, one for weighted-value
 * metadata and one for snap-finding metadata. Entries in both expire after 30 days without being
 * read or written.
 */
package io.pivotal.snap.config;

import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.caffeine.CaffeineCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration for Caching.
 */
@Configuration
@EnableCaching
public class CacheConfig {

    /**
     * Create a cache manager that creates caches for two types.
     * @return the cache manager.
     */
    @Bean
    public CacheManager cacheManager() {

        final CaffeineCacheManager caffeineCacheManager = new CaffeineCacheManager();

        // Once names are set, the manager stops creating caches on demand, so a cache annotation
        // naming any other cache will not get one.
        caffeineCacheManager.setCacheNames(
                Arrays.asList(
                        "weighted-value-metadata",
                        "snap-finding-metadata"));

        // expireAfterAccess restarts the 30-day timer on each read, so an entry that keeps being
        // used never expires.
        caffeineCacheManager.setCaffeine(
                Caffeine.newBuilder().expireAfterAccess(30L, TimeUnit.DAYS));

        return caffeineCacheManager;
    }
}
