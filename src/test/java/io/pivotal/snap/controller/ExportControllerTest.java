/*
 * Checks the Excel export end to end: each test saves assessments through the helpers of
 * SnapFindingControllerTest, posts their ids to /api/export-excel, one id in the path or a JSON
 * array in the body, and reads the returned bytes with Apache POI. Positions are zero-based: row 0
 * carries the application name, row 1 the headers, then one row per finding of the first result,
 * and the last three rows the overall score, override score and conclusion. Result k, counted from
 * 0, has its title and conclusion at column 6 + 2k and its comments at 7 + 2k.
 */
package io.pivotal.snap.controller;

import static io.pivotal.snap.controller.SnapFindingControllerTest.assessment;
import static io.pivotal.snap.controller.SnapFindingControllerTest.save;
import static io.pivotal.snap.controller.SnapFindingControllerTest.savedId;
import static org.junit.Assert.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("basicauth")
public class ExportControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Sends with basic auth and a CSRF token, requires 200 and the xlsx content type, and insists
     * on exactly one sheet before handing back sheet 0.
     */
    private Sheet export(MockHttpServletRequestBuilder request) throws Exception {
        byte[] xlsx = mockMvc.perform(request.with(httpBasic("pivotal", "pivotal")).with(csrf()))
                .andExpect(status().isOk())
                .andExpect(content().contentType(ExportController.APPLICATION_VND_OPENXMLFORMATS_OFFICEDOCUMENT_SPREADSHEETML_SHEET))
                .andReturn().getResponse().getContentAsByteArray();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            assertEquals(1, workbook.getNumberOfSheets());
            return workbook.getSheetAt(0);
        }
    }

    /**
     * getRow and getCell return null for an unwritten row or cell, so an absent cell ends in a
     * NullPointerException, and getStringCellValue fails on a numeric cell, so every checked
     * value, even 2.50, must be stored as text.
     */
    private static String cell(Sheet sheet, int row, int col) {
        return sheet.getRow(row).getCell(col).getStringCellValue();
    }

    @Test
    public void exportOneHasTitleHeadersFindingRowsAndFooters() throws Exception {
        Sheet sheet = export(post("/api/export-excel/" + savedId(mockMvc, "pivotal")));

        assertEquals("Snap-Acme", sheet.getSheetName());
        assertEquals("Billing", cell(sheet, 0, 6));
        assertEquals("Grouping", cell(sheet, 1, 0));
        assertEquals("Additional Comments", cell(sheet, 1, 7));
        assertEquals("Artifacts", cell(sheet, 2, 1));
        assertEquals("Sticky", cell(sheet, 4, 3));
        assertEquals("Uses HTTP sessions", cell(sheet, 4, 7));
        assertEquals("Overall Score", cell(sheet, 5, 0));
        assertEquals("2.50", cell(sheet, 5, 7));
        assertEquals("Override Score", cell(sheet, 6, 0));
        assertEquals("Conclusion", cell(sheet, 7, 0));
        assertEquals("Move it", cell(sheet, 7, 6));
        // Rows 0 to 7 are title, headers, three finding rows from row 2, then the three footers;
        // nothing is written after the conclusion.
        assertEquals(7, sheet.getLastRowNum());
    }

    @Test
    public void exportSelectionAddsScoreAndCommentColumnsPerResult() throws Exception {
        long first = savedId(mockMvc, "pivotal");
        // Replacing the quoted "Billing" changes only the application value; the id arrives as a
        // header string and goes into the JSON array unchanged.
        String second = save(mockMvc, "pivotal", assessment()
                .replace("\"Billing\"", "\"Payroll\"").replace("Move it", "Keep it"))
                .andReturn().getResponse().getHeader("snapFindingResultId");

        Sheet sheet = export(post("/api/export-excel").contentType(MediaType.APPLICATION_JSON)
                .content("[" + first + "," + second + "]"));

        assertEquals("Billing", cell(sheet, 0, 6));
        assertEquals("Payroll", cell(sheet, 0, 8));
        assertEquals("Score", cell(sheet, 1, 8));
        assertEquals("Additional Comments", cell(sheet, 1, 9));
        assertEquals("L", cell(sheet, 4, 8));
        assertEquals("Uses HTTP sessions", cell(sheet, 4, 9));
        assertEquals("Keep it", cell(sheet, 7, 8));
    }

    /**
     * The finding at index 1 is held as a template before removeAll empties the array; deepCopy
     * makes each added finding a separate node, named C0, C1 and so on, so count 7 gives seven
     * findings.
     */
    private String savedWithFindings(int count, String conclusion) throws Exception {
        ObjectNode result = (ObjectNode) objectMapper.readTree(assessment());
        ArrayNode findings = (ArrayNode) result.get("snapFindings");
        ObjectNode finding = (ObjectNode) findings.get(1);
        findings.removeAll();
        for (int i = 0; i < count; i++) {
            findings.add(finding.deepCopy().put("characteristic", "C" + i));
        }
        result.put("conclusion", conclusion);
        return save(mockMvc, "pivotal", result.toString()).andReturn().getResponse().getHeader("snapFindingResultId");
    }

    @Test
    public void exportSelectionKeepsEveryResultOnTheFirstResultsRows() throws Exception {
        StringBuilder ids = new StringBuilder().append(savedId(mockMvc, "pivotal"))
                .append(',').append(savedWithFindings(1, "Shorter"))
                .append(',').append(savedWithFindings(7, "Longer"));
        // Results 1 and 2 are Shorter and Longer, and these ten Last results are 3 to 12, so the
        // last sits at column 6 + 2 × 12 = 30, beyond Z at index 25.
        for (int i = 0; i < 10; i++) {
            ids.append(',').append(savedWithFindings(1, "Last"));
        }

        Sheet sheet = export(post("/api/export-excel").contentType(MediaType.APPLICATION_JSON).content("[" + ids + "]"));

        // Shorter, with one finding, and Longer, with seven, both keep their conclusions on row 7,
        // and the sheet still ends at row 7, so the first result's rows decide the layout.
        assertEquals("Shorter", cell(sheet, 7, 8));
        assertEquals("S", cell(sheet, 4, 10));
        assertEquals("M", cell(sheet, 5, 10));
        assertEquals("Longer", cell(sheet, 7, 10));
        assertEquals("Last", cell(sheet, 7, 30));
        assertEquals(7, sheet.getLastRowNum());
    }
}
