/*
 * Checks the oauth profile with example.com and example.org allowed: the AuthoritiesExtractor bean
 * is called directly with hand-built user info maps, and MockMvc shows what a caller without a
 * session gets. A verified email in an allowed hosted domain yields ROLE_ADMIN, ROLE_USER and
 * ROLE_ACTUATOR in that list order, while another domain, a missing hd or an unverified email
 * throws BadCredentialsException.
 */
package io.pivotal.snap.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.security.oauth2.resource.AuthoritiesExtractor;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

@RunWith(SpringRunner.class)
@SpringBootTest(properties = "oauth.allowed-domains=example.com,example.org")
@AutoConfigureMockMvc
@ActiveProfiles("oauth")
public class OauthSecurityTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private AuthoritiesExtractor authoritiesExtractor;

    /**
     * A null domain leaves the hd key out entirely, so the missing-key case is tested rather than
     * a null value.
     */
    private static Map<String, Object> userInfo(String hostedDomain, Object emailVerified) {
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("name", "someone");
        if (hostedDomain != null) {
            userInfo.put("hd", hostedDomain);
        }
        userInfo.put("email_verified", emailVerified);
        return userInfo;
    }

    @Test
    public void verifiedUserOfAnAllowedDomainGetsAllRoles() {
        assertEquals(AuthorityUtils.createAuthorityList("ROLE_ADMIN", "ROLE_USER", "ROLE_ACTUATOR"),
                authoritiesExtractor.extractAuthorities(userInfo("example.org", true)));
    }

    @Test
    public void otherDomainMissingDomainOrUnverifiedEmailIsRefused() {
        // fail throws AssertionError, which the catch of BadCredentialsException does not swallow,
        // so any case that signs in stops the test.
        for (Map<String, Object> userInfo : new Map[] {userInfo("elsewhere.com", true), userInfo(null, true),
                userInfo("example.com", false)}) {
            try {
                authoritiesExtractor.extractAuthorities(userInfo);
                fail("signed in " + userInfo);
            } catch (BadCredentialsException expected) {
                // refused
            }
        }
    }

    @Test
    public void unsignedApiCallIsUnauthorizedAndRootGoesToLogin() throws Exception {
        mockMvc.perform(get("/api/snap-findings")).andExpect(status().isUnauthorized());
        // An API call is refused with 401 instead of a redirect, while the root sends a browser to
        // the login page on MockMvc's default host localhost.
        mockMvc.perform(get("/")).andExpect(status().isFound()).andExpect(redirectedUrl("http://localhost/login"));
    }
}
