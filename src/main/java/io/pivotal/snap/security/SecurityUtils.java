package io.pivotal.snap.security;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.StringUtils;

/**
 * Utility class for Spring Security
 */
public final class SecurityUtils {

    private static final String DEFAULT_USER = "pivotal";

    /**
     * Get the login of the current user.
     *
     * @return the login of the current user
     */
    public static String getAuthenticateUser() {

        // With no authentication or an empty name, the result is "pivotal", so audit fields are
        // never blank.
        String currentUser = DEFAULT_USER;
        final Authentication authentication =
                SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && !StringUtils.isEmpty(authentication.getName())) {
            currentUser = authentication.getName();
        }
        return currentUser;
    }

    /**
     * Throws even when called by reflection, so the class can never be instantiated.
     */
    private SecurityUtils() {
        throw new IllegalStateException("Utility class");
    }

}
