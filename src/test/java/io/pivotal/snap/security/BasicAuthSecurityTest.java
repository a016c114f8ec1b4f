/*
 * Runs the application on a random port under the basicauth profile and checks its security with
 * real HTTP requests from TestRestTemplate. Requests without credentials or with a wrong password
 * get 401, the actuator health and info endpoints answer without any, and a POST with valid
 * credentials still needs the CSRF token from the XSRF-TOKEN cookie echoed in the X-XSRF-TOKEN
 * header.
 */
package io.pivotal.snap.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import io.pivotal.snap.controller.SnapFindingControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Over real HTTP, since error pages are rendered by a second dispatch that MockMvc does not make.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("basicauth")
public class BasicAuthSecurityTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    public void missingOrWrongCredentialsAreUnauthorized() {
        assertEquals(HttpStatus.UNAUTHORIZED, restTemplate.getForEntity("/api/snap-findings", String.class).getStatusCode());
        assertEquals(HttpStatus.UNAUTHORIZED, restTemplate.withBasicAuth("pivotal", "wrong")
                .getForEntity("/api/snap-findings", String.class).getStatusCode());
    }

    @Test
    public void healthAndInfoAreOpen() {
        assertEquals(HttpStatus.OK, restTemplate.getForEntity("/actuator/health", String.class).getStatusCode());
        assertEquals(HttpStatus.OK, restTemplate.getForEntity("/actuator/info", String.class).getStatusCode());
    }

    @Test
    public void writeNeedsTheCsrfCookieSentBackAsHeader() throws Exception {
        TestRestTemplate pivotal = restTemplate.withBasicAuth("pivotal", "pivotal");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String assessment = SnapFindingControllerTest.assessment();

        // Valid credentials alone are not enough: with no token the post gets 403.
        assertEquals(HttpStatus.FORBIDDEN, pivotal.postForEntity("/api/snap-findings",
                new HttpEntity<>(assessment, headers), String.class).getStatusCode());

        // This GET serves only to receive a Set-Cookie carrying the token.
        ResponseEntity<String> read = pivotal.getForEntity("/h2-console/", String.class);
        assertEquals(HttpStatus.OK, read.getStatusCode());
        // The first Set-Cookie header is taken to be the token cookie, and splitting at ';' keeps
        // just its name=value pair for the Cookie header.
        String cookie = read.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
        assertNotNull(cookie);
        headers.add(HttpHeaders.COOKIE, cookie);
        // The header carries the same value as the cookie, without the XSRF-TOKEN= prefix; the two
        // must match for the post to be accepted.
        headers.add("X-XSRF-TOKEN", cookie.substring("XSRF-TOKEN=".length()));
        assertEquals(HttpStatus.CREATED, pivotal.postForEntity("/api/snap-findings",
                new HttpEntity<>(assessment, headers), String.class).getStatusCode());
    }
}
