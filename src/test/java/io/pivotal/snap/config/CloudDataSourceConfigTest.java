package io.pivotal.snap.config;

import static org.junit.Assert.assertEquals;

import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The bound service comes from VCAP_APPLICATION and VCAP_SERVICES, which the pom's surefire
 * execution "cloud" sets for this test alone; the DataSource is built but never connected.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = CloudDataSourceConfig.class)
@ActiveProfiles("cloud")
public class CloudDataSourceConfigTest {

    /**
     * Only CloudDataSourceConfig is loaded, so this is the DataSource that class builds under the
     * cloud profile.
     */
    @Autowired
    private DataSource dataSource;

    @Test
    public void dataSourceIsBuiltFromTheBoundService() throws Exception {
        // unwrap throws if the bean is not a Hikari pool, so this also checks the pool type.
        HikariDataSource hikariDataSource = dataSource.unwrap(HikariDataSource.class);
        // the connector carries the service's user and password in the JDBC URL
        assertEquals("jdbc:postgresql://db.example:6543/snapdb?user=snap&password=secret", hikariDataSource.getJdbcUrl());
    }
}
