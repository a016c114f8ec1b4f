/*
 * Under the basicauth profile, secures the application with HTTP Basic against two in-memory users
 * whose passwords come from properties. Every request must be authenticated, except for a few
 * UI-configuration, actuator and static paths that bypass the security filter chain entirely. CSRF
 * tokens are kept in a cookie that scripts can read, and the H2 console is exempt from CSRF
 * checks.
 */
package io.pivotal.snap.security;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.web.csrf.CookieCsrfTokenRepository;

/**
 * Access security configurer that uses basic auth.
 */
@Configuration
@Profile("basicauth")
public class BasicAuthSecurityConfig extends WebSecurityConfigurerAdapter {

    private static final Logger log = LoggerFactory.getLogger(BasicAuthSecurityConfig.class);

    // Basic auth password of the pivotal user
    @Value("${pivotal.password}")
    private String pivotalPassword;
    // Basic auth password of the normal user
    @Value("${user.password}")
    private String userPassword;

    /**
     * Runs once after the bean is built, marking in the log that the basicauth configuration is
     * the one in effect.
     */
    @PostConstruct
    public void init() {
        log.info("LOADED BASIC AUTH SECURITY CONFIGURATION");
    }

    /**
     * Configures the HTTP Security
     *
     * @param httpSecurity
     * @throws Exception
     */
    @Override
    protected void configure(HttpSecurity httpSecurity) throws Exception {
        // Disabling frame options lets pages such as the H2 console render inside frames.
        // withHttpOnlyFalse lets browser JavaScript read the XSRF-TOKEN cookie and send it back in
        // the X-XSRF-TOKEN header on changing requests.
        httpSecurity
                .httpBasic()
                .and()
                .headers()
                .frameOptions()
                .disable()
                .and()
                .authorizeRequests()
                .anyRequest()
                .authenticated()
                .and()
                .csrf()
                .csrfTokenRepository(CookieCsrfTokenRepository.withHttpOnlyFalse())
                .ignoringAntMatchers("/h2-console/**");
    }

    /**
     * Excluded certain paths from being authenticated
     *
     * @param webSecurity
     * @throws Exception
     */
    @Override
    public void configure(WebSecurity webSecurity) throws Exception {
        webSecurity
                .debug(false)
                .ignoring()
                .antMatchers("/configuration/ui/*")
                .antMatchers("/actuator/health")
                .antMatchers("/actuator/info")
                .antMatchers("/assets/**")
                .antMatchers("/*.{js,html}");
    }

    /**
     * Added in memory users and roles
     *
     * @param auth
     * @throws Exception
     */
    @Override
    public void configure(AuthenticationManagerBuilder auth) throws Exception {
        // The {noop} prefix tells the delegating password encoder to compare the stored password
        // as plain text. pivotal gets the ADMIN, USER and ACTUATOR roles, and user gets USER only.
        auth
                .inMemoryAuthentication()
                .withUser("pivotal").password("{noop}" + pivotalPassword).roles("ADMIN", "USER", "ACTUATOR")
                .and()
                .withUser("user").password("{noop}" + userPassword).roles("USER");
    }

}
