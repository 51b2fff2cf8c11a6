/*
 * Runs two graph generators on a small plan of four courses and five prerequisite entries. The
 * hierarchy generator is expected to write a decodable PNG and a tab-separated node file, and to
 * build a ranked graph whose long edges are split. The other generator is only checked for a
 * readable image. courses() and prerequisites() build fresh objects on each call, so no test can
 * alter another's input. The TemporaryFolder rule gives each test its own output directory, which
 * is set as the generator's graph path before generating.
 */
package cz.bririlor.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.bririlor.bo.Programme;
import cz.bririlor.dto.Course;
import cz.bririlor.dto.CourseInfo;
import cz.bririlor.dto.Prerequisite;
import cz.bririlor.enums.CourseTypeEnum;
import cz.bririlor.enums.PrerequisiteTypeEnum;
import cz.bririlor.enums.ProgrammeTypeEnum;
import cz.bririlor.enums.SeasonEnum;
import cz.bririlor.support.MultiValueMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dorvaVan.Node;

public class GraphGeneratorsTest {

    /**
     * A new directory for each test, removed afterwards, so files written by one test cannot
     * satisfy another test's existence checks.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Keyed by course code. The semesters are A1=1, B2=2, C4=4 and D2=2, so A1 and C4 lie three
     * semesters apart, which the edge-splitting test relies on.
     */
    private static Map<String, Course> courses() {
        Map<String, Course> courses = new HashMap<>();
        // Each row holds code, semester and type. The casts below depend on this order.
        Object[][] data = {{"A1", 1, CourseTypeEnum.COMPULSORY}, {"B2", 2, CourseTypeEnum.COMPULSORY_ELECTIVE},
                {"C4", 4, CourseTypeEnum.COMPULSORY}, {"D2", 2, CourseTypeEnum.ELECTIVE}};
        for (Object[] row : data) {
            Course course = new Course();
            course.setCode((String) row[0]);
            course.setName("Předmět " + row[0]);
            course.setSemester((Integer) row[1]);
            course.setType((CourseTypeEnum) row[2]);
            courses.put(course.getCode(), course);
        }
        return courses;
    }

    /**
     * Keyed by the dependent course: B2 needs A1, C4 needs A1 twice (types A and P), D2 needs B2
     * and Z9 needs A1. Since Z9 is not in courses(), four course nodes are expected.
     */
    private static MultiValueMap<String, Prerequisite> prerequisites() {
        MultiValueMap<String, Prerequisite> prerequisites = new MultiValueMap<>();
        prerequisites.put("B2", new Prerequisite("B2", "A1", PrerequisiteTypeEnum.Z));
        prerequisites.put("C4", new Prerequisite("C4", "A1", PrerequisiteTypeEnum.A));
        prerequisites.put("D2", new Prerequisite("D2", "B2", PrerequisiteTypeEnum.K));
        // the same pair again, with another type: one connector only
        prerequisites.put("C4", new Prerequisite("C4", "A1", PrerequisiteTypeEnum.P));
        // a course that the plan does not hold is left out
        prerequisites.put("Z9", new Prerequisite("Z9", "A1", PrerequisiteTypeEnum.A));
        return prerequisites;
    }

    @Test
    public void hierarchyGeneratorWritesImageAndNodeMetadata() throws Exception {
        // Programme code "B16" and plan code "P/01" are expected to give the file name
        // "B16P_01.png": the codes are joined and the slash becomes an underscore. The graph name
        // is expected to be the programme name, " - ", then the plan name. Only A1 has course
        // info, so the other courses are generated without it.
        HierarchyGraphGeneratorImpl generator = new HierarchyGraphGeneratorImpl();
        generator.setGraphPath(folder.getRoot().getAbsolutePath());
        Programme programme = new Programme();
        programme.setCode("B16");
        programme.setName("Informatika");
        programme.setType(ProgrammeTypeEnum.BACHELOR);
        Map<String, CourseInfo> infos = new HashMap<>();
        CourseInfo winter = new CourseInfo();
        winter.setSeason(SeasonEnum.WINTER);
        infos.put("A1", winter);

        Graph graph = generator.generateGraph(programme, "P/01", "Plán", courses(), prerequisites(), infos);

        assertNotNull(graph);
        assertEquals("B16P_01.png", graph.getGraphPath());
        assertEquals("Informatika - Plán", graph.getGraphName());
        assertEquals(4, graph.getPointCount());
        // ImageIO.read returns null for bytes it cannot decode, so this proves a real image and
        // not just a file.
        assertNotNull(ImageIO.read(new File(folder.getRoot(), "B16P_01.png")));
        // The label is the text before the first tab. Lines whose label is the text "null" are
        // dropped, and the rest are sorted so that file order does not matter.
        List<String> labels = Files.readAllLines(new File(folder.getRoot(), "B16P_01.txt").toPath(), StandardCharsets.UTF_8)
                .stream().map(line -> line.split("\t")[0]).filter(label -> !"null".equals(label)).sorted().collect(Collectors.toList());
        assertEquals(List.of("A1", "B2", "C4", "D2"), labels);
    }

    @Test
    public void hierarchyGraphJoinsEqualPrerequisitesAndSplitsLongEdges() {
        // createGraph is called directly, with empty course info, so the layout model can be
        // inspected without writing a file.
        dorvaVan.Graph graph = new HierarchyGraphGeneratorImpl().createGraph(courses(), prerequisites(), new HashMap<>());

        Map<String, Node> nodes = new HashMap<>();
        for (Node node : graph.getNodes()) {
            nodes.put(node.getLabel(), node);
        }
        // Rank follows the semester: A1 (semester 1) gets rank 1 and C4 (semester 4) gets rank 4.
        assertEquals(1, nodes.get("A1").getRank());
        assertEquals(4, nodes.get("C4").getRank());
        // the A1 -> C4 edge over three ranks is carried by two volatile nodes
        assertEquals(4, graph.getNonVolatileNodeCount());
        assertEquals(6, graph.getNodes().size());
        // Despite the two A1 entries for C4, C4 has exactly one parent link. That link starts at a
        // volatile node, not at A1.
        assertEquals(1, nodes.get("C4").getParents().size());
        assertTrue(nodes.get("C4").getParents().get(0).getParent().isVolatileNode());
        // A1, compulsory, comes in only as a requested course
        assertTrue(nodes.get("A1").isMandatory());
        // a node of the same id is found in a hash set
        assertTrue(new HashSet<>(graph.getNodes()).contains(new Node("A1", 1)));
    }

    @Test
    public void jgraphxGeneratorWritesImage() throws Exception {
        // This generator takes codes and names as plain strings. The test opens whatever path the
        // graph reports, so it fixes no naming rule for this generator.
        GraphGeneratorImpl generator = new GraphGeneratorImpl();
        generator.setGraphPath(folder.getRoot().getAbsolutePath());

        Graph graph = generator.generateGraph("B16", "P1", "Informatika", "Plán", courses(), prerequisites());

        assertNotNull(graph);
        assertEquals(4, graph.getPointCount());
        assertNotNull(ImageIO.read(new File(folder.getRoot(), graph.getGraphPath())));
    }
}
