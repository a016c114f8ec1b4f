/*
 * Tests the snap-findings REST API through MockMvc under basic auth, and offers static helpers
 * that the export and security tests reuse: assessment loads the sample JSON, save posts it as a
 * user, and savedId reads the new id from the snapFindingResultId header. The cases cover create,
 * update with audit fields, read with sorting, per-user history, delete, and the vnd.error body
 * for failures. Saves are not rolled back, so lists are checked with everyItem and hasItem rather
 * than by size.
 */
package io.pivotal.snap.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.pivotal.snap.domain.SnapFindingResult;
import io.pivotal.snap.repository.SnapFindingResultRepository;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.StreamUtils;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("basicauth")
public class SnapFindingControllerTest {

    /**
     * Compared with contentTypeCompatibleWith, so parameters such as a charset on the response
     * type do not break the match.
     */
    static final MediaType VND_ERROR = MediaType.parseMediaType("application/vnd.error+json");

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private SnapFindingResultRepository snapFindingResultRepository;

    /**
     * Posts the test assessment as the given user, whose password equals the name in the settings.
     */
    static ResultActions save(MockMvc mockMvc, String user, String json) throws Exception {
        // csrf() supplies a valid token; without it the post is refused with 403, as the real-HTTP
        // security test shows.
        return mockMvc.perform(post("/api/snap-findings").with(httpBasic(user, user)).with(csrf())
                .contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * Read from the classpath as UTF-8 on every call, then parsed or edited by callers to vary the
     * saved assessment.
     */
    public static String assessment() throws Exception {
        return StreamUtils.copyToString(new ClassPathResource("snap-finding-result.json").getInputStream(),
                StandardCharsets.UTF_8);
    }

    /**
     * The save status is not checked; if no header comes back, Long.parseLong(null) throws
     * NumberFormatException.
     */
    static long savedId(MockMvc mockMvc, String user) throws Exception {
        return Long.parseLong(save(mockMvc, user, assessment()).andReturn().getResponse().getHeader("snapFindingResultId"));
    }

    /**
     * contains needs exact order and count: findings Artifacts, Tooling, State, and seven option
     * labels on the third finding from S up to XXXL with NA last, matched on the code before ':'.
     */
    private static void expectSorted(ResultActions result) throws Exception {
        result.andExpect(jsonPath("$.snapFindings[*].characteristic").value(contains("Artifacts", "Tooling", "State")))
                .andExpect(jsonPath("$.snapFindings[2].findingOptions[*].label").value(contains(
                        startsWith("S:"), startsWith("M:"), startsWith("L:"), startsWith("XL:"),
                        startsWith("XXL:"), startsWith("XXXL:"), startsWith("NA:"))));
    }

    @Test
    public void saveReturnsCreatedResultOfSignedInUserSorted() throws Exception {
        // The response must show generated ids on the result, on every finding and on every option
        // of the third finding, plus each finding's link to its result.
        ResultActions result = save(mockMvc, "pivotal", assessment())
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.id").value(notNullValue()))
                .andExpect(jsonPath("$.user").value("pivotal"))
                .andExpect(jsonPath("$.snapFindings[*].id", everyItem(notNullValue())))
                .andExpect(jsonPath("$.snapFindings[*].snapFindingResultId", everyItem(notNullValue())))
                .andExpect(jsonPath("$.snapFindings[2].findingOptions[*].id", everyItem(notNullValue())));
        expectSorted(result);
        String id = result.andReturn().getResponse().getHeader("snapFindingResultId");
        // The Location header must end with the same id that the snapFindingResultId header gives.
        result.andExpect(header().string("Location", endsWith("/api/snap-findings/" + id)));
    }

    @Test
    public void updateKeepsChangeAndAuditTrail() throws Exception {
        // Saved by user; the response body, ids included, is sent back by pivotal, so the PUT
        // changes that same row.
        String saved = save(mockMvc, "user", assessment()).andReturn().getResponse().getContentAsString();
        ObjectNode changed = (ObjectNode) objectMapper.readTree(saved);
        changed.put("conclusion", "Rewrite it");

        mockMvc.perform(put("/api/snap-findings").with(httpBasic("pivotal", "pivotal")).with(csrf())
                .contentType(MediaType.APPLICATION_JSON).content(changed.toString()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.conclusion").value("Rewrite it"));

        // Checked in the repository as well as in the response: createdBy stays user while
        // modifiedBy becomes pivotal.
        SnapFindingResult stored = snapFindingResultRepository.findById(changed.get("id").asLong()).get();
        assertEquals("Rewrite it", stored.getConclusion());
        assertEquals("user", stored.getCreatedBy());
        assertEquals("pivotal", stored.getModifiedBy());
        assertNotNull(stored.getCreatedDate());
    }

    @Test
    public void readOneIsSortedAndUnknownIdIsNotFound() throws Exception {
        long id = savedId(mockMvc, "pivotal");
        expectSorted(mockMvc.perform(get("/api/snap-findings/" + id).with(httpBasic("pivotal", "pivotal")))
                .andExpect(status().isOk()));

        // 999999 is taken as an id no test creates; an unknown id must give 404 with a vnd.error
        // body.
        mockMvc.perform(get("/api/snap-findings/999999").with(httpBasic("pivotal", "pivotal")))
                .andExpect(status().isNotFound())
                .andExpect(content().contentTypeCompatibleWith(VND_ERROR));
    }

    @Test
    public void historyListsOnlyThatUsersResults() throws Exception {
        long id = savedId(mockMvc, "user");
        savedId(mockMvc, "pivotal");

        // JsonPath returns small numbers as Integer, so the long id is cast to int for hasItem to
        // match.
        mockMvc.perform(get("/api/snap-findings").with(httpBasic("user", "user")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].user", everyItem(is("user"))))
                .andExpect(jsonPath("$[*].id", hasItem((int) id)));
        // user may not ask for another user's list, but pivotal may, as the next request shows.
        mockMvc.perform(get("/api/snap-findings").param("user", "pivotal").with(httpBasic("user", "user")))
                .andExpect(status().isForbidden());
        mockMvc.perform(get("/api/snap-findings").param("user", "user").with(httpBasic("pivotal", "pivotal")))
                .andExpect(jsonPath("$[*].user", everyItem(is("user"))))
                .andExpect(jsonPath("$[*].id", hasItem((int) id)));
    }

    @Test
    public void deleteThenReadIsNotFound() throws Exception {
        long id = savedId(mockMvc, "pivotal");
        mockMvc.perform(delete("/api/snap-findings/" + id).with(httpBasic("pivotal", "pivotal")).with(csrf()))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/snap-findings/" + id).with(httpBasic("pivotal", "pivotal")))
                .andExpect(status().isNotFound());
    }

    @Test
    public void missingRequiredFieldAndUnknownRouteAreVndErrors() throws Exception {
        ObjectNode noCustomer = (ObjectNode) objectMapper.readTree(assessment());
        // Without customer the save must fail validation with 400.
        noCustomer.remove("customer");
        save(mockMvc, "pivotal", noCustomer.toString())
                .andExpect(status().isBadRequest())
                .andExpect(content().contentTypeCompatibleWith(VND_ERROR));

        // An unknown route is also answered as a vnd.error, here with 404.
        mockMvc.perform(get("/api/no-such-route").with(httpBasic("pivotal", "pivotal")))
                .andExpect(status().isNotFound())
                .andExpect(content().contentTypeCompatibleWith(VND_ERROR));
    }
}
