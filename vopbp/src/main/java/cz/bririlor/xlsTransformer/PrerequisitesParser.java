/*
 * Reads the first sheet of a legacy .xls workbook through HSSF and keeps only rows whose type cell
 * holds A, Z, K or P. getPrerequisites turns those rows into Prerequisite records keyed by
 * requiring course, and getCourses flattens them into a set of course names. The file path and the
 * three column indexes come from setters and must be set before either read method runs. Each read
 * opens the file anew, so the two methods share only that configuration.
 */
package cz.bririlor.xlsTransformer;

import cz.bririlor.dto.Prerequisite;
import cz.bririlor.enums.PrerequisiteTypeEnum;
import cz.bririlor.support.MultiValueMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.core.io.Resource;

public class PrerequisitesParser {
    /**
     * Path of the workbook; a relative value resolves against the process working directory once
     * it is wrapped in a File.
     */
    private String PREREQUISITES_FILE;
    /**
     * Zero-based column indexes into each row; all three stay 0 until their setters run.
     */
    private int requiringCourseColumn, requestedCourseColumn, prerequisiteColumn;

    public PrerequisitesParser() {
    }

    public MultiValueMap<String, Prerequisite> getPrerequisites() throws FileNotFoundException, IOException {
        MultiValueMap<String, Prerequisite> createdMapping;

        System.out.println(PREREQUISITES_FILE);
        File xlsFile = new File(PREREQUISITES_FILE);

        System.out.println(xlsFile.getAbsolutePath());

        Workbook workbook = new HSSFWorkbook(new FileInputStream(xlsFile));
        Sheet sheet = workbook.getSheetAt(0);

        int countOfPrerequisites = sheet.getPhysicalNumberOfRows();
        createdMapping = new MultiValueMap<String, Prerequisite>(countOfPrerequisites);

        // The scan starts at row 1, so row 0 never enters the mapping; the physical row count
        // serves as the upper bound.
        for (int i = 1; i < countOfPrerequisites; i++) {
            Row row = sheet.getRow(i);
            // A missing cell is created blank, so its value is the empty string and the row fails
            // the type test below instead of throwing.
            String prerequisite = row.getCell(prerequisiteColumn, Row.CREATE_NULL_AS_BLANK).getStringCellValue();
            // Only these four codes pass, so PrerequisiteTypeEnum.valueOf receives one of them;
            // other codes and blanks drop the row.
            if ("A".equals(prerequisite) || "Z".equals(prerequisite)
                    || "K".equals(prerequisite) || "P".equals(prerequisite)) {
                String requested = row.getCell(requestedCourseColumn,
                        Row.CREATE_NULL_AS_BLANK).getStringCellValue();
                String requiring = row.getCell(requiringCourseColumn,
                        Row.CREATE_NULL_AS_BLANK).getStringCellValue();
                Prerequisite newPrerequisite = new Prerequisite(requiring,
                        requested,
                        PrerequisiteTypeEnum.valueOf(prerequisite));

                // The entry is keyed by the requiring course name read from requiringCourseColumn.
                createdMapping.put(requiring, newPrerequisite);
            }
        }
        return createdMapping;
    }

    /**
     * vraci mnozinu vsech kurzu, ktere jsou ucastniky ve vztahu podminovani
     *
     * @return
     * @throws IOException
     */
    public Set<String> getCourses() throws IOException {
        // Delegates with the configured path, so a path setter must have run first.
        return getCourses(PREREQUISITES_FILE);
    }

    /**
     * Collects both ends of each qualifying row into one set, so a course named in many rows
     * appears once. Unlike getPrerequisites, this scan starts at row 0.
     */
    public Set<String> getCourses(String filename) throws IOException {
        Set<String> courses = new HashSet<String>();
        File xlsFile = new File(filename);

        Workbook workbook = new HSSFWorkbook(new FileInputStream(xlsFile));
        Sheet sheet = workbook.getSheetAt(0);

        int countOfPrerequisites = sheet.getPhysicalNumberOfRows();

        for (int i = 0; i < countOfPrerequisites; i++) {
            Row row = sheet.getRow(i);
            String prerequisite = row.getCell(prerequisiteColumn, Row.CREATE_NULL_AS_BLANK).getStringCellValue();
            if ("A".equals(prerequisite) || "Z".equals(prerequisite)
                    || "K".equals(prerequisite) || "P".equals(prerequisite)) {
                String requiring = row.getCell(requiringCourseColumn,
                        Row.CREATE_NULL_AS_BLANK).getStringCellValue();
                String requested = row.getCell(requestedCourseColumn,
                        Row.CREATE_NULL_AS_BLANK).getStringCellValue();

                courses.add(requiring);
                courses.add(requested);
            }
        }
        return courses;
    }

    /**
     * Stores only Resource.getFilename(), the last segment of the resource path, which File later
     * resolves against the working directory.
     */
    public void setPREREQUISITES_FILE(Resource PREREQUISITES_FILE) {
        this.PREREQUISITES_FILE = PREREQUISITES_FILE.getFilename();
    }

    /**
     * Stores the path verbatim, for callers holding a plain string rather than a Resource.
     */
    public void setPREREQUISITES_FILEString(String PREREQUISITES_FILE) {
        this.PREREQUISITES_FILE = PREREQUISITES_FILE;
    }

    public void setPrerequisiteColumn(int prerequisiteColumn) {
        this.prerequisiteColumn = prerequisiteColumn;
    }

    public void setRequestedCourseColumn(int requestedCourseColumn) {
        this.requestedCourseColumn = requestedCourseColumn;
    }

    public void setRequiringCourseColumn(int requiringCourseColumn) {
        this.requiringCourseColumn = requiringCourseColumn;
    }
}
