/*
 * Turns the OAuth user-info attributes into authorities. ADMIN, USER and ACTUATOR are granted only
 * when the hosted-domain claim is allowed and the email is verified; otherwise the sign-in is
 * rejected.
 */
package io.pivotal.snap.security;

import java.util.List;
import java.util.Map;

import org.springframework.boot.autoconfigure.security.oauth2.resource.AuthoritiesExtractor;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;

/**
 * Restricts access to an allowed domain
 */
class PivotalDomainRestrictedAuthoritiesExtractor implements AuthoritiesExtractor {

    // Allowed domains
    private final List<String> allowedDomains;

    public PivotalDomainRestrictedAuthoritiesExtractor(final List<String> allowedDomains) {
        this.allowedDomains = allowedDomains;
    }

    @Override
    public List<GrantedAuthority> extractAuthorities(final Map<String, Object> map) {
        final String hostedDomain = (String) map.get("hd");
        // email_verified may arrive as a Boolean or as a string, and toString lets both true and
        // "true" pass.
        final boolean emailVerified = map.containsKey("email_verified") && "true".equals(map.get("email_verified").toString());
        // A missing hd claim gives null, which fails unless the allowed list holds null.
        if (allowedDomains.contains(hostedDomain) && emailVerified) {
            return AuthorityUtils.commaSeparatedStringToAuthorityList("ROLE_ADMIN,ROLE_USER,ROLE_ACTUATOR");
        }
        throw new BadCredentialsException("Not an allowed domain");
    }

}
