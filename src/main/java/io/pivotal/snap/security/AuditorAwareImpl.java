package io.pivotal.snap.security;

import java.util.Optional;

import org.springframework.data.domain.AuditorAware;

/**
 * Implementation of AuditorAware based on Spring Security.
 */
public class AuditorAwareImpl implements AuditorAware<String> {

    @Override
    public Optional<String> getCurrentAuditor() {
        // Never empty, because getAuthenticateUser falls back to a default login when no one is
        // authenticated.
        return Optional.of(SecurityUtils.getAuthenticateUser());
    }

}
