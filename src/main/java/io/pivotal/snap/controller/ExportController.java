/*
 * Offers two POST endpoints that return exported data as an Excel workbook: one for a single id in
 * the path, one for a JSON list of ids. Each creates a streaming workbook, has ExportService fill
 * it, sets the spreadsheet content type and writes the workbook to the servlet output stream.
 * IOExceptions are rethrown as the unchecked ExportExcelException, which the error advice turns
 * into a 500.
 */
package io.pivotal.snap.controller;

import io.pivotal.snap.service.ExportService;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Rest controller class for managing export data operation.
 */
@RestController
@RequestMapping(value = "/api")
public class ExportController {

    private static final Logger log = LoggerFactory.getLogger(ExportController.class);

    public static final String APPLICATION_VND_OPENXMLFORMATS_OFFICEDOCUMENT_SPREADSHEETML_SHEET =
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    private final ExportService exportService;

    public ExportController(ExportService exportService) {
        this.exportService = exportService;
    }

    @PostMapping(value = "/export-excel/{id}")
    public void exportExcel(@PathVariable("id") Long id, HttpServletResponse response) {

        // SXSSFWorkbook keeps only a window of rows in memory and flushes older rows to temporary
        // files, which dispose removes.
        SXSSFWorkbook workbook = new SXSSFWorkbook();
        // The try-with-resources block closes the workbook before the finally block runs, so
        // dispose always runs after close, even when export or write fails.
        try (workbook) {

            this.exportService.export(workbook, id);
            // The headers must be set before the first body bytes are written, because writing
            // commits the response.
            configureResponse(response);

            workbook.write(response.getOutputStream());

        } catch (IOException iox) {
            throw new ExportExcelException(iox);
        } finally {
            workbook.dispose();
        }
    }

    @PostMapping("/export-excel")
    public void exportExcelSelection(@RequestBody List<Long> ids, HttpServletResponse response) {
        // Follows the same create, fill, write and dispose order as the single-id export.
        SXSSFWorkbook workbook = new SXSSFWorkbook();
        try (workbook) {

            this.exportService.exportSelection(workbook, ids);
            configureResponse(response);

            workbook.write(response.getOutputStream());

        } catch (IOException iox) {
            throw new ExportExcelException(iox);
        } finally {
            workbook.dispose();
        }
    }

    private void configureResponse(HttpServletResponse response) {

        response.setContentType(APPLICATION_VND_OPENXMLFORMATS_OFFICEDOCUMENT_SPREADSHEETML_SHEET);
        response.setCharacterEncoding("UTF-8");
    }
}
