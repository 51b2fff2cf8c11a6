/*
 * Writes a small .xls workbook into a temporary folder and points PrerequisitesParser at it
 * through its file path and zero-based column setters. The test expects prerequisites keyed by
 * requiring course, with the header row left out and the row typed X giving no entry.
 */
package cz.bririlor.xlsTransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cz.bririlor.dto.Prerequisite;
import cz.bririlor.enums.PrerequisiteTypeEnum;
import cz.bririlor.support.MultiValueMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrerequisitesParserTest {

    /**
     * Each test gets a fresh directory that JUnit deletes afterwards, so the workbook file never
     * outlives the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a first sheet with the given rows; each row is requiring, requested and type.
     */
    public static File writeWorkbook(File file, String[]... rows) throws IOException {
        // Try-with-resources closes both the workbook and the stream after writing; rows start at
        // index 0 and every cell holds a string.
        try (HSSFWorkbook workbook = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows[i].length; j++) {
                    row.createCell(j).setCellValue(rows[i][j]);
                }
            }
            workbook.write(out);
        }
        return file;
    }

    @Test
    public void readsPrerequisitesSkippingHeaderAndUnknownTypes() throws Exception {
        File xls = writeWorkbook(folder.newFile("p.xls"),
                new String[] {"Podmiňovaný", "Podmiňující", "A"},
                new String[] {"B2", "A1", "Z"},
                new String[] {"C4", "A1", "A"},
                new String[] {"D2", "B2", "K"},
                new String[] {"E1", "A1", "X"});

        PrerequisitesParser parser = new PrerequisitesParser();
        parser.setPREREQUISITES_FILEString(xls.getAbsolutePath());
        // These indices match the order writeWorkbook uses: requiring, requested, type.
        parser.setRequiringCourseColumn(0);
        parser.setRequestedCourseColumn(1);
        parser.setPrerequisiteColumn(2);

        MultiValueMap<String, Prerequisite> prerequisites = parser.getPrerequisites();
        // The header row is left out even though its type cell A is the same as the C4 row's.
        assertEquals(new HashSet<>(Arrays.asList("B2", "C4", "D2")), prerequisites.getKeySet());
        Prerequisite k = prerequisites.getValues("D2").get(0);
        assertEquals("B2", k.getRequested());
        assertEquals(PrerequisiteTypeEnum.K, k.getTypeOfPrerequisite());
        // A course with no stored prerequisites gives null from getValues, not an empty list.
        assertNull(prerequisites.getValues("E1"));

        // getCourses reads row 0 too, so the header's words count as courses here.
        assertEquals(new HashSet<>(Arrays.asList("Podmiňovaný", "Podmiňující", "A1", "B2", "C4", "D2")), parser.getCourses());
    }
}
