package io.pivotal.snap.security;

import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.security.oauth2.client.EnableOAuth2Sso;
import org.springframework.boot.autoconfigure.security.oauth2.resource.AuthoritiesExtractor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.DelegatingAuthenticationEntryPoint;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;
import org.springframework.security.web.csrf.CookieCsrfTokenRepository;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

@EnableOAuth2Sso
@Configuration
@Profile("oauth")
public class OauthSecurityConfig extends WebSecurityConfigurerAdapter {

    private static final Logger log = LoggerFactory.getLogger(OauthSecurityConfig.class);

    @PostConstruct
    public void init() {
        log.info("LOADED OAUTH SECURITY CONFIGURATION");
    }

    /**
     * Restricts the sign-in to verified users of the allowed domains; the user info token services
     * pick this extractor up.
     *
     * @param allowedDomains comma-separated setting oauth.allowed-domains
     * @return
     */
    @Bean
    public AuthoritiesExtractor pivotalDomainRestrictedAuthoritiesExtractor(
            @Value("${oauth.allowed-domains}") final List<String> allowedDomains) {
        // Spring splits the comma-separated property into the list. No default is given, so
        // startup fails if the property is missing.
        return new PivotalDomainRestrictedAuthoritiesExtractor(allowedDomains);
    }

    /**
     * Create a delegation entry point that will redirect certain requests to login and other
     * requests (e.g. xhr) to return a 401 Unauthorized.
     *
     * @return
     */
    @Bean
    public AuthenticationEntryPoint delegatingAuthenticationEntryPoint() {
        // LinkedHashMap keeps insertion order, and the delegating entry point tries the matchers
        // in that order and uses the first one that matches.
        final LinkedHashMap<RequestMatcher, AuthenticationEntryPoint> map = new LinkedHashMap<>();
        final LoginUrlAuthenticationEntryPoint loginUrlAuthenticationEntryPoint =
                new LoginUrlAuthenticationEntryPoint("/login");
        // This matcher hits only the exact root path; for example, a browser opening /
        // unauthenticated is redirected to /login.
        map.put(new AntPathRequestMatcher("/"), loginUrlAuthenticationEntryPoint);
        // API clients such as XHR calls get a plain 401 status instead of a redirect to an HTML
        // login page.
        map.put(new AntPathRequestMatcher("/api/**"),
                new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED));
        final DelegatingAuthenticationEntryPoint delegatingAuthenticationEntryPoint =
                new DelegatingAuthenticationEntryPoint(map);
        // Any path matched by neither entry, for example /reports, also redirects to /login.
        delegatingAuthenticationEntryPoint.setDefaultEntryPoint(loginUrlAuthenticationEntryPoint);
        return delegatingAuthenticationEntryPoint;
    }

    /**
     * Requires authentication for all requests, using the delegating entry point
     *
     * @param httpSecurity
     * @throws Exception
     */
    @Override
    protected void configure(final HttpSecurity httpSecurity) throws Exception {
        // Inside a @Configuration class, calling the @Bean method returns the container's
        // singleton entry point rather than a new one. Unlike the basic-auth setup, this leaves
        // CSRF with no exempt paths.
        httpSecurity
                .exceptionHandling()
                .authenticationEntryPoint(delegatingAuthenticationEntryPoint())
                .and()
                .authorizeRequests()
                .anyRequest()
                .authenticated()
                .and()
                .csrf()
                .csrfTokenRepository(CookieCsrfTokenRepository.withHttpOnlyFalse());
    }

    /**
     * Excludes certain paths from being authenticated
     *
     * @param webSecurity
     */
    @Override
    public void configure(final WebSecurity webSecurity) {
        // OPTIONS is ignored on every path so that CORS preflight requests, which carry no
        // credentials, are not rejected.
        webSecurity
                .ignoring()
                .antMatchers(HttpMethod.OPTIONS, "/**")
                .antMatchers("/actuator/health")
                .antMatchers("/actuator/info")
                .antMatchers("/assets/**")
                .antMatchers("/*.{js,html}");
    }

}
