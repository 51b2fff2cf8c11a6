/*
 * Feeds hand-written Atom documents to AtomParser and checks the DTOs read from them: programmes,
 * study plans, the courses of a plan and the details of one course. feed() wraps the given entries
 * in an atom:feed root that declares the Atom and XLink namespaces, and encodes the result as
 * UTF-8 bytes. Each test therefore supplies only atom:entry elements. The cases cover the choice
 * between language variants of a name, unknown enum values, padded booleans, the filtering of
 * individual plans, semester parsing from xlink:rs, and whitespace in text.
 */
package cz.bririlor.kosapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.bririlor.dto.Course;
import cz.bririlor.dto.CourseInfo;
import cz.bririlor.dto.ProgrammeDTO;
import cz.bririlor.dto.StudyPlanDTO;
import cz.bririlor.enums.CourseTypeEnum;
import cz.bririlor.enums.ProgrammeTypeEnum;
import cz.bririlor.enums.SeasonEnum;
import cz.bririlor.enums.StudyPlanTypeEnum;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AtomParserTest {

    /**
     * The xlink prefix is declared here because the course entries carry xlink:href and xlink:rs
     * attributes, and they would not parse without it.
     */
    private static InputStream feed(String entries) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><atom:feed xmlns:atom=\"http://www.w3.org/2005/Atom\""
                + " xmlns:xlink=\"http://www.w3.org/1999/xlink\">" + entries + "</atom:feed>";
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void programmesKeepTypeNameAndOpenness() throws Exception {
        // The first entry lists the English name before the Czech one, yet the Czech name is
        // expected, so the order in the document does not decide. The second entry has only an
        // English name, which is used as the fallback. " TRUE " with spaces and capitals is
        // expected to count as open. A missing openForAdmission means closed. The unknown type
        // SOMETHING_NEW maps to UNDEFINED and is not an error.
        List<ProgrammeDTO> programmes = new AtomParser().getProgrammes(feed(
                "<atom:entry><atom:content><code>B1</code><name xml:lang=\"en\">Informatics</name>"
                + "<name xml:lang=\"cs\">Informatika</name><type>BACHELOR</type><openForAdmission> TRUE </openForAdmission></atom:content></atom:entry>"
                + "<atom:entry><atom:content><code>X9</code><name xml:lang=\"en\">Other</name><type>SOMETHING_NEW</type></atom:content></atom:entry>"));

        assertEquals(2, programmes.size());
        assertEquals("B1", programmes.get(0).getCode());
        assertEquals("Informatika", programmes.get(0).getName());
        assertEquals(ProgrammeTypeEnum.BACHELOR, programmes.get(0).getType());
        assertTrue(programmes.get(0).isOpen());
        assertEquals("Other", programmes.get(1).getName());
        assertEquals(ProgrammeTypeEnum.UNDEFINED, programmes.get(1).getType());
        assertFalse(programmes.get(1).isOpen());
    }

    @Test
    public void studyPlansLeaveOutIndividualOnes() throws Exception {
        // P2 is marked individual and is expected to be dropped. P3 is kept although not approved:
        // approved is read into isOpen, and studyForm into the plan type. The remaining plans keep
        // document order, P1 then P3.
        List<StudyPlanDTO> plans = new AtomParser().getStudyPlans(feed(
                "<atom:entry><atom:content><code>P1</code><name xml:lang=\"cs\">Plán</name><individual>false</individual>"
                + "<approved>true</approved><studyForm>FULLTIME</studyForm></atom:content></atom:entry>"
                + "<atom:entry><atom:content><code>P2</code><name xml:lang=\"cs\">Osobní</name><individual>true</individual>"
                + "<approved>true</approved><studyForm>FULLTIME</studyForm></atom:content></atom:entry>"
                + "<atom:entry><atom:content><code>P3</code><name xml:lang=\"cs\">Kombinovaný</name><individual>false</individual>"
                + "<approved>false</approved><studyForm>PARTTIME</studyForm></atom:content></atom:entry>"));

        assertEquals(2, plans.size());
        assertEquals("P1", plans.get(0).getCode());
        assertEquals("Plán", plans.get(0).getName());
        assertTrue(plans.get(0).isOpen());
        assertEquals(StudyPlanTypeEnum.FULLTIME, plans.get(0).getType());
        assertEquals("P3", plans.get(1).getCode());
        assertFalse(plans.get(1).isOpen());
        assertEquals(StudyPlanTypeEnum.PARTTIME, plans.get(1).getType());
    }

    @Test
    public void coursesTakeTypeFromRoleAndFirstSemester() throws Exception {
        // Each course code is taken from the xlink:href path, "courses/A1/" giving "A1". The first
        // entry holds two courses, so four entries yield five courses. Role P maps to compulsory,
        // PV to compulsory elective, V to elective and the unknown Q to UNKNOWN. The semester is
        // the first number of xlink:rs: "3,5" gives 3 and "2-4" gives 2. A missing attribute, or
        // the non-numeric "zima", gives -1.
        Map<String, Course> courses = new AtomParser().getCourses(feed(
                "<atom:entry><atom:content><role>P</role>"
                + "<course xlink:href=\"courses/A1/\" xlink:rs=\"3,5\">Analýza</course>"
                + "<course xlink:href=\"courses/A2/\">Bez semestru</course></atom:content></atom:entry>"
                + "<atom:entry><atom:content><role>PV</role><course xlink:href=\"courses/B1/\" xlink:rs=\"2-4\">Databáze</course></atom:content></atom:entry>"
                + "<atom:entry><atom:content><role>V</role><course xlink:href=\"courses/C1/\" xlink:rs=\"zima\">Volitelný</course></atom:content></atom:entry>"
                + "<atom:entry><atom:content><role>Q</role><course xlink:href=\"courses/D1/\" xlink:rs=\"1\">Neznámý</course></atom:content></atom:entry>"));

        assertEquals(5, courses.size());
        assertEquals(CourseTypeEnum.COMPULSORY, courses.get("A1").getType());
        assertEquals(3, courses.get("A1").getSemester());
        assertEquals("Analýza", courses.get("A1").getName());
        assertEquals(-1, courses.get("A2").getSemester());
        assertEquals(CourseTypeEnum.COMPULSORY_ELECTIVE, courses.get("B1").getType());
        assertEquals(2, courses.get("B1").getSemester());
        assertEquals(CourseTypeEnum.ELECTIVE, courses.get("C1").getType());
        assertEquals(-1, courses.get("C1").getSemester());
        assertEquals(CourseTypeEnum.UNKNOWN, courses.get("D1").getType());
    }

    @Test
    public void courseInfoKeepsLastHomepageAndSeason() throws Exception {
        // The homepage ends with a newline inside the element, and the expected value ends with a
        // space. The line break is thus turned into a space and not trimmed away. Season W maps to
        // WINTER.
        CourseInfo info = new AtomParser().getCourseInfo(feed(
                "<atom:entry><atom:content><code>A1</code><homepage>http://example.org/a1\n</homepage>"
                + "<season>W</season></atom:content></atom:entry>"));

        assertEquals("A1", info.getCourseCode());
        assertEquals("http://example.org/a1 ", info.getHomepage());
        assertEquals(SeasonEnum.WINTER, info.getSeason());

        // "S,W" names both seasons and maps to BOTH. A missing homepage is expected as the empty
        // string, not null.
        CourseInfo both = new AtomParser().getCourseInfo(feed(
                "<atom:entry><atom:content><code>B1</code><season>S,W</season></atom:content></atom:entry>"));
        assertEquals("", both.getHomepage());
        assertEquals(SeasonEnum.BOTH, both.getSeason());
    }
}
