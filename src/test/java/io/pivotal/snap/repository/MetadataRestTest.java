/*
 * Drives the metadata repositories over HTTP as HAL resources: snapFindingMetadatas with its
 * findAllByType search, and the paged snapFindingWeightedValueMetadatas collection. Every request
 * goes through perform, which adds basic auth as pivotal, a CSRF token, a JSON content type and an
 * Accept of any type. The first test must run its steps in order, since each search checks the
 * state left by the write before it.
 */
package io.pivotal.snap.repository;

import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.notNullValue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("basicauth")
public class MetadataRestTest {

    @Autowired
    private MockMvc mockMvc;

    private ResultActions perform(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request.with(httpBasic("pivotal", "pivotal")).with(csrf())
                .contentType(MediaType.APPLICATION_JSON).accept(MediaType.ALL));
    }

    private ResultActions searchByType(String type) throws Exception {
        return perform(get("/api/snapFindingMetadatas/search/findAllByType").param("type", type))
                .andExpect(status().isOk());
    }

    @Test
    public void metadataSearchByTypeFollowsCreateAndDelete() throws Exception {
        // the first search fills the cache, which the create and the delete must clear
        searchByType("Cloud").andExpect(jsonPath("$._embedded.snapFindingMetadatas", hasSize(0)));

        // All seven template fields are posted; 201 and a generated id are required.
        String created = perform(post("/api/snapFindingMetadatas").content("{\"type\": \"Cloud\", "
                + "\"grouping\": \"Runtime\", \"characteristic\": \"State\", \"description\": \"Keeps state\", "
                + "\"difficult\": \"Sticky\", \"intermediate\": \"Cache\", \"easy\": \"None\"}"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.id").value(notNullValue()))
                .andReturn().getResponse().getContentAsString();
        // JsonPath reads the id as Integer, the same type jsonPath yields in the later
        // comparisons.
        Integer id = JsonPath.read(created, "$.id");

        // With a [*] path and one expected value, Spring's matcher requires a one-element list, so
        // the Cloud search must return only the new row.
        searchByType("Cloud").andExpect(jsonPath("$._embedded.snapFindingMetadatas[*].id").value(id))
                .andExpect(jsonPath("$._embedded.snapFindingMetadatas[0].characteristic").value("State"));
        // Another type finds nothing, so the search filters on type.
        searchByType("Other").andExpect(jsonPath("$._embedded.snapFindingMetadatas", hasSize(0)));

        perform(delete("/api/snapFindingMetadatas/" + id)).andExpect(status().isNoContent());
        // After the 204 delete, the Cloud search must be empty again.
        searchByType("Cloud").andExpect(jsonPath("$._embedded.snapFindingMetadatas", hasSize(0)));
    }

    @Test
    public void weightedValuesListFollowsCreate() throws Exception {
        // The count is read first because other tests or seed data may already hold weighted
        // values; totalElements counts across all pages.
        int before = JsonPath.read(perform(get("/api/snapFindingWeightedValueMetadatas"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.page.totalElements");

        perform(post("/api/snapFindingWeightedValueMetadatas").content("{\"label\": \"XL\", \"weightedValue\": 4.5}"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.id").value(notNullValue()))
                .andExpect(jsonPath("$.weightedValue").value(4.5));

        perform(get("/api/snapFindingWeightedValueMetadatas"))
                .andExpect(jsonPath("$.page.totalElements").value(before + 1))
                .andExpect(jsonPath("$._embedded.snapFindingWeightedValueMetadatas[-1:].label").value("XL"));
    }
}
