/*
 * Checks that colArray names column indexes in spreadsheet letters: A to Z up to 25, AA to ZZ from
 * 26 to 701, and AAA at 702.
 */
package io.pivotal.snap.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExportServiceTest {

    @Test
    public void colArrayContinuesPastZWithSpreadsheetLetters() {
        String[] columns = ExportService.colArray(703);
        assertEquals("A", columns[0]);
        assertEquals("Z", columns[25]);
        assertEquals("AA", columns[26]);
        assertEquals("AB", columns[27]);
        assertEquals("BA", columns[52]);
        assertEquals("ZZ", columns[701]);
        assertEquals("AAA", columns[702]);
    }
}
