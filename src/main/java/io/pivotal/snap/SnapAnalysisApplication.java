/*
 * Starts the Spring Boot application with asynchronous method execution enabled. Once it is
 * running, it reads the live environment and logs the local and external URLs, the H2 console URL
 * and the active profiles, but only when the "default" profile is accepted.
 */
package io.pivotal.snap;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@EnableAsync
public class SnapAnalysisApplication {

    private static final Logger log = LoggerFactory.getLogger(SnapAnalysisApplication.class);

    public static void main(String[] args) throws UnknownHostException {
        SpringApplication snapAnalysisApplication = new SpringApplication(SnapAnalysisApplication.class);

        // run returns only after the context and embedded server have started, so
        // local.server.port already holds the bound port when it is read below.
        Environment env = snapAnalysisApplication.run(args).getEnvironment();

        String localServerPort = env.getProperty("local.server.port");

        if (env.acceptsProfiles("default")) {
            log.info("\n---------------{} Application Links------------\n" + "Local: http://localhost:{}\n"
                            + "External: http://{}:{}\n" + "H2-Console: http://localhost:{}/h2-console\n"
                            + "Profiles: {}\n" + "----------------------------------------------------------",
                    env.getProperty("spring.application.name"), localServerPort,
                    InetAddress.getLocalHost().getHostAddress(), localServerPort, localServerPort,
                    env.getActiveProfiles());
        }
    }
}
