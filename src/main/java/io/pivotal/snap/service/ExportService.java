package io.pivotal.snap.service;

import io.pivotal.snap.service.dto.SnapFindingDTO;
import io.pivotal.snap.service.dto.SnapFindingResultDTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Methods of this Service use PoI library and exports SNAP data to an excel spreadsheet.
 */
@Service
public class ExportService {

    private static final Logger log = LoggerFactory.getLogger(ExportService.class);

    public static final String ALIGN_RIGHT = "alignRight";
    public static final String ALIGN_CENTER = "alignCenter";

    private final SnapFindingResultService snapFindingResultService;

    public ExportService(SnapFindingResultService snapFindingResultService) {
        this.snapFindingResultService = snapFindingResultService;
    }

    /**
     * enum for new static Footer row fields
     */
    enum SnapFooter {

        OVERALL_SCORE("Overall Score"),
        OVERRIDE_SCORE("Override Score"),
        CONCLUSION("Conclusion");

        private final String footer;

        SnapFooter(String footer) {
            this.footer = footer;
        }

        public String getFooter() {
            return this.footer;
        }
    }

    /**
     * enum class for the static column headers of the exported SNAP spreadsheet
     */
    enum SnapHeader {

        GROUPING("Grouping"),
        CHARACTERISTIC("Characteristic"),
        DESCRIPTION("Description"),
        DIFFICULT("Difficult"),
        INTERMEDIATE("Intermediate"),
        EASY("Easy"),
        SCORE("Score"),
        ADDITIONAL_COMMENTS("Additional Comments");

        private final String header;

        SnapHeader(String header) {
            this.header = header;
        }

        public String getHeader() {
            return this.header;
        }
    }

    /**
     * Method will return an array [A, B, C, ..., Z, AA, AB, ...] of the Spreadsheet Column Headers
     * @param length number of columns, the rightmost one used plus one
     */
    static String[] colArray(int length) {

        // Generates spreadsheet column letters so later code can index them by a zero-based column
        // number. Two-letter names only hold up to 702 entries (A..ZZ); beyond that the prefix
        // lookup still yields two-letter names and repeats them.
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            char c = (char) ('A' + i % 26);
            String colName = Character.toString(c);
            // Past Z the letter before c comes from an earlier entry of the array. For i = 27, i /
            // 26 - 1 = 0, giving "A" + 'B' = "AB"; for i = 52, the prefix is result[1] = "B",
            // giving "BA".
            if (i > 25) {
                colName = result[i / 26 - 1] + "" + c;
            }
            result[i] = colName;
        }
        return result;
    }

    /**
     * Method will return a streamed .xlsx Excel Spreadsheet
     * @param id id of the SnapFindingResult in the database
     */
    public SXSSFWorkbook export(SXSSFWorkbook workbook, Long id) {
        SnapFindingResultDTO snapFindingResultDTO = snapFindingResultService.findOne(id);
        return buildWorkbook(workbook, snapFindingResultDTO);
    }

    /**
     * Method will return multiple SnapFindingResult Application on one sheet instead of multiple
     * @param ids list of id of the SnapFindingResult Application records in the database
     */
    public SXSSFWorkbook exportSelection(SXSSFWorkbook workbook, List<Long> ids) {
        List<SnapFindingResultDTO> snapFindingResultDTOList = snapFindingResultService.findSelected(ids);
        return buildWorkbookForSelection(workbook, snapFindingResultDTOList);
    }

    /**
     * Biulds a Spreadsheet that contains the data in the correct columns and static headers
     * Formats the footers, headers, body and set Style as needed
     */
    private SXSSFWorkbook buildWorkbook(SXSSFWorkbook workbook, SnapFindingResultDTO snapFindingResultDTO) {

        Map<String, CellStyle> workBookStyles = buildWorkbookStylesCollection(workbook);

        /**
         * Sets the default workbook and paper layout
         */
        Sheet sheet = workbook.createSheet("Snap-" + snapFindingResultDTO.getCustomer());
        sheet.setFitToPage(true);

        /**
         * Merging cells for top section and set row height
         */
        sheet.addMergedRegion(CellRangeAddress.valueOf("$D$1:$F$1"));
        sheet.addMergedRegion(CellRangeAddress.valueOf("$G$1:$H$1"));
        Row headerRowZero = buildRow(sheet, 0, 30);
        buildCell(headerRowZero, 3, "Level of Effort to Move to PCF", workBookStyles.get(ALIGN_CENTER));
        buildCell(headerRowZero, 6, snapFindingResultDTO.getApplication(), workBookStyles.get(ALIGN_CENTER));

        /**
         * Creates the spreadsheet headers and sets row height
         */
        Row headerRowOne = buildRow(sheet, 1, 30);
        buildColumnHeaders(headerRowOne);

        //set merge regions
        int footerRowNum = (snapFindingResultDTO.getSnapFindings().size() + 2);
        // The three footer rows sit directly below the findings, which occupy rows 2 .. size+1
        // (0-based). Merge addresses are 1-based, hence the +1. With 5 findings the footer starts
        // at row index 7, so A8:F8, A9:F9 and A10:F10 are merged.
        sheet.addMergedRegion(CellRangeAddress.valueOf("$A$" + (footerRowNum + 1) + ":$F$" + (footerRowNum + 1)));
        sheet.addMergedRegion(CellRangeAddress.valueOf("$A$" + (footerRowNum + 2) + ":$F$" + (footerRowNum + 2)));
        sheet.addMergedRegion(CellRangeAddress.valueOf("$A$" + (footerRowNum + 3) + ":$F$" + (footerRowNum + 3)));
        // Only the conclusion row merges G:H, so the conclusion text spans both the score and the
        // comments column.
        sheet.addMergedRegion(CellRangeAddress.valueOf("$G$" + (footerRowNum + 3) + ":$H$" + (footerRowNum + 3)));

        // create overall score row
        Row overallScoreRow = buildRow(sheet, footerRowNum, 35);

        // set cell values
        buildCell(overallScoreRow, 0, SnapFooter.OVERALL_SCORE.footer, workBookStyles.get(ALIGN_RIGHT));
        // Column G holds the stored overall score and H the calculated one, which becomes an empty
        // cell when no calculated score exists.
        buildCell(overallScoreRow, 6, snapFindingResultDTO.getOverallScore());
        buildCell(overallScoreRow, 7, (snapFindingResultDTO.getCalcOverallScore() != null) ? snapFindingResultDTO.getCalcOverallScore().toString() : "");

        // create override score row
        Row manualOverrideScoreRow = buildRow(sheet, footerRowNum + 1, 50);

        // set cell values
        buildCell(manualOverrideScoreRow, 0, SnapFooter.OVERRIDE_SCORE.footer, workBookStyles.get(ALIGN_RIGHT));
        buildCell(manualOverrideScoreRow, 6, snapFindingResultDTO.getManualOverrideScore());
        buildCell(manualOverrideScoreRow, 7, snapFindingResultDTO.getManualOverrideReason());

        // create conclusion row
        Row conclusionRow = buildRow(sheet, footerRowNum + 2, 50);

        // set cell values
        buildCell(conclusionRow, 0, SnapFooter.CONCLUSION.footer, workBookStyles.get(ALIGN_RIGHT));
        buildCell(conclusionRow, 6, snapFindingResultDTO.getConclusion());

        /**
         * Populates the spreadsheet body with the application findings
         */
        populateBodyData(snapFindingResultDTO, sheet);

        return workbook;
    }

    /**
     * Builds one sheet for several applications: the first one gets the full layout,
     * every further one adds a Score and Additional Comments column pair to the right
     */
    private SXSSFWorkbook buildWorkbookForSelection(SXSSFWorkbook workbook, List<SnapFindingResultDTO> snapFindingResultDTOList) {

        int findingResultCounter = 0;
        int multiAppColNumOne = 8;
        int multiAppColNumTwo = 9;
        int multiAppBeginMergeCell = 8;
        int multiAppEndMergeCell = 9;
        List<SnapHeader> multiAppHeaders = Arrays.asList(
            SnapHeader.SCORE,
            SnapHeader.ADDITIONAL_COMMENTS
        );

        for (SnapFindingResultDTO findingResult : snapFindingResultDTOList) {

            // Every result's footer goes on the footer rows of the first result's layout.
            int footerRowNum = (snapFindingResultDTOList.get(0).getSnapFindings().size() + 2);
            // The letter table must cover the rightmost pair column used.
            String[] spreadsheetArray = colArray(multiAppEndMergeCell + 1);

            if (findingResultCounter == 0) {
                // The first result is given the whole single-application layout, including the
                // sheet title taken from its customer.
                buildWorkbook(workbook, findingResult);
            } else {
                // Creates new cell style objects on every iteration; each call adds two styles to
                // the workbook.
                Map<String, CellStyle> workBookStyles = buildWorkbookStylesCollection(workbook);

                // Later results always write into the first sheet, the one created for the first
                // result.
                Sheet sheet = workbook.getSheetAt(0);
                sheet.addMergedRegion(CellRangeAddress.valueOf("$" + spreadsheetArray[multiAppBeginMergeCell] + "$1:$" + spreadsheetArray[multiAppEndMergeCell] + "$1"));
                // Merges the pair over the conclusion row, matching the G:H merge of the first
                // result.
                sheet.addMergedRegion(CellRangeAddress.valueOf("$" + spreadsheetArray[multiAppBeginMergeCell] + "$" + (footerRowNum + 3) + ":$" + spreadsheetArray[multiAppEndMergeCell] + "$" + (footerRowNum + 3)));

                // Top Application Row
                buildCell(sheet.getRow(0), multiAppColNumOne, findingResult.getApplication(), workBookStyles.get(ALIGN_CENTER));
                // Score and Comments Row
                buildCell(sheet.getRow(1), multiAppColNumOne, SnapHeader.SCORE.header, workBookStyles.get(ALIGN_CENTER));
                buildCell(sheet.getRow(1), multiAppColNumTwo, SnapHeader.ADDITIONAL_COMMENTS.header, workBookStyles.get(ALIGN_CENTER));
                // Score and Comments Column
                buildAppColumn(multiAppColNumOne, multiAppColNumTwo, multiAppHeaders, findingResult, sheet, footerRowNum);

                Row overallScoreRow = sheet.getRow(footerRowNum);
                buildCell(overallScoreRow, multiAppColNumOne, findingResult.getOverallScore());
                buildCell(overallScoreRow, multiAppColNumTwo, (findingResult.getCalcOverallScore() != null) ? findingResult.getCalcOverallScore().toString() : "");

                Row manualOverrideScoreRow = sheet.getRow(footerRowNum + 1);
                buildCell(manualOverrideScoreRow, multiAppColNumOne, findingResult.getManualOverrideScore());
                buildCell(manualOverrideScoreRow, multiAppColNumTwo, findingResult.getManualOverrideReason());

                Row conclusionRow = sheet.getRow(footerRowNum + 2);
                buildCell(conclusionRow, multiAppColNumOne, findingResult.getConclusion());

                // Advance to the next Score/Comments column pair for the following result.
                multiAppBeginMergeCell += 2;
                multiAppEndMergeCell += 2;
                multiAppColNumOne += 2;
                multiAppColNumTwo += 2;
            }
            findingResultCounter++;
        }
        return workbook;
    }

    private void buildAppColumn(int multiAppColNumOne, int multiAppColNumTwo, List<SnapHeader> multiAppHeaders, SnapFindingResultDTO findingResult, Sheet sheet, int footerRowNum) {
        // Score and Comments Column Data
        int rowNum = 2;
        for (SnapFindingDTO finding : findingResult.getSnapFindings()) {
            // Only the first result's finding rows exist above the footer; findings past them have
            // no row in this layout.
            if (rowNum == footerRowNum) {
                break;
            }
            Row row = sheet.getRow(rowNum++);

            for (SnapHeader snapHeader : multiAppHeaders) {
                // Matches on the display text, so renaming a header label without updating these
                // cases sends it to the default branch.
                switch(snapHeader.header) {
                    case "Score":
                        Cell scoreCell = row.createCell(multiAppColNumOne);
                        scoreCell.setCellValue(finding.getFinding());
                        break;
                    case "Additional Comments":
                        Cell commentsCell = row.createCell(multiAppColNumTwo);
                        commentsCell.setCellValue(finding.getAdditionalComments());
                        break;
                    default:
                        log.warn("Invalid Column Header");
                }
            }
        }
    }

    private static Map<String, CellStyle> buildWorkbookStylesCollection(SXSSFWorkbook workbook) {
        Map<String, CellStyle> styleMap = new HashMap<>();
        styleMap.put(ALIGN_RIGHT, buildCellStyle(workbook, HorizontalAlignment.RIGHT));
        styleMap.put(ALIGN_CENTER, buildCellStyle(workbook, HorizontalAlignment.CENTER));
        return styleMap;
    }

    private static CellStyle buildCellStyle(SXSSFWorkbook workbook, HorizontalAlignment horizontalAlignment) {
        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(horizontalAlignment);
        return cellStyle;
    }

    private void buildColumnHeaders(Row headerRowOne) {
        // Header columns follow the declaration order of SnapHeader. populateBodyData depends on
        // that same order, so reordering the enum moves both together.
        int headerNum = 0;
        for (SnapHeader snapHeader : SnapHeader.values()) {
            Cell mainHeaderCell = headerRowOne.createCell(headerNum++);
            mainHeaderCell.setCellValue(snapHeader.header);
        }
    }

    private void populateBodyData(SnapFindingResultDTO snapFindingResultDTO, Sheet sheet) {
        int rowNum = 2;
        for (SnapFindingDTO snapFindingDTO : snapFindingResultDTO.getSnapFindings()) {
            Row row = sheet.createRow(rowNum++);

            int colNum = 0;
            for (SnapHeader snapHeader : SnapHeader.values()) {
                // Every header column gets a cell, even one whose value ends up unset in the
                // default branch.
                Cell cell = row.createCell(colNum++);

                switch(snapHeader.header) {
                    case "Grouping":
                        cell.setCellValue(snapFindingDTO.getGrouping());
                        break;
                    case "Characteristic":
                        cell.setCellValue(snapFindingDTO.getCharacteristic());
                        break;
                    case "Description":
                        cell.setCellValue(snapFindingDTO.getDescription());
                        break;
                    case "Difficult":
                        cell.setCellValue(snapFindingDTO.getDifficult());
                        break;
                    case "Intermediate":
                        cell.setCellValue(snapFindingDTO.getIntermediate());
                        break;
                    case "Easy":
                        cell.setCellValue(snapFindingDTO.getEasy());
                        break;
                    case "Score":
                        cell.setCellValue(snapFindingDTO.getFinding());
                        break;
                    case "Additional Comments":
                        cell.setCellValue(snapFindingDTO.getAdditionalComments());
                        break;
                    default:
                        log.warn("Invalid Column Header");
                }
            }
        }
    }

    private void buildCell(Row row, int cellNum, String cellValue) {
        buildCell(row, cellNum, cellValue, null);
    }

    private void buildCell(Row row, int cellNum, String cellValue, CellStyle cellStyle) {
        Cell cell = row.createCell(cellNum);
        cell.setCellValue(cellValue);
        // A null style leaves the cell with the workbook default style.
        cell.setCellStyle(cellStyle);
    }

    private Row buildRow(Sheet sheet, int rowNum, int height) {
        // Creating a row at an index that already exists replaces it; callers create each row
        // index once per sheet.
        Row row = sheet.createRow(rowNum);
        row.setHeightInPoints(height);
        return row;
    }
}
