package cz.bririlor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.bririlor.KosApiStandIn;
import cz.bririlor.bo.Admin;
import cz.bririlor.bo.StudyPlan;
import cz.bririlor.dao.Dao;
import cz.bririlor.dto.CourseInfo;
import cz.bririlor.dto.ProgrammeSettingsDTO;
import cz.bririlor.dto.StudyPlanSettingsDTO;
import cz.bririlor.dto.StudyPlanShown;
import cz.bririlor.enums.SeasonEnum;
import cz.bririlor.generator.NodePositionInfo;
import cz.bririlor.kosapi.DataSourceConnection;
import cz.bririlor.kosapi.requests.KOSapiStudyPlansRequest;
import cz.bririlor.oauth.ConnectionLogin;
import cz.bririlor.rest.ImageController;
import cz.bririlor.support.HashProvider;
import cz.bririlor.timer.AutoUpdate;
import cz.bririlor.timer.StartUpBean;
import cz.bririlor.viewbb.AdministrationViewBB;
import cz.bririlor.viewbb.GraphAccessBB;
import cz.bririlor.viewbb.LogBB;
import cz.bririlor.xlsTransformer.PrerequisitesParserTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPart;
import org.springframework.mock.web.MockServletContext;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The application's own Spring XML with test settings, against the KOSapi stand-in: one test a
 * job of the administration, the pages' data, the image endpoint, the login and the start.
 */
public class ApplicationJobsTest {

    /**
     * Set once in startContext and shared by every test. Nothing here is reset between tests.
     */
    private static XmlWebApplicationContext context;
    private static Path dir;
    private static VisualisationService service;
    private static Dao dao;
    private static TransactionTemplate transactions;

    @BeforeClass
    public static void startContext() throws Exception {
        dir = KosApiStandIn.configure("jobs", false);
        context = new XmlWebApplicationContext();
        // A MockServletContext lets a web application context refresh outside a servlet container.
        context.setServletContext(new MockServletContext());
        context.setConfigLocation("classpath:applicationContext.xml");
        context.refresh();
        service = context.getBean(VisualisationService.class);
        dao = context.getBean(Dao.class);
        transactions = context.getBean(TransactionTemplate.class);
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Before
    public void bindRequest() {
        // Binds a fresh mock request to the current thread before each test, so request-scoped
        // lookups during the test find a request.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
    }

    private static StudyPlan plan(String code) {
        // A new lookup inside its own transaction on every call, so assertions see what is stored
        // at that moment and not an object held over from an earlier step.
        return transactions.execute(status -> dao.getUniqueByProperty("code", code, StudyPlan.class));
    }

    private static void changePlan(String code, Consumer<StudyPlan> change) {
        // The plan is loaded and changed in one transaction, with no explicit save. The tests rely
        // on the change being stored when the transaction commits.
        transactions.executeWithoutResult(status -> change.accept(dao.getUniqueByProperty("code", code, StudyPlan.class)));
    }

    /**
     * The order matters: programmes, then the plans of those programmes, then course details, then
     * graphs. Each step uses what the one before it stored.
     */
    private static void generateGraphs() throws Exception {
        service.updateProgrammes();
        service.updateStudyPlans();
        service.updateCourseInfo();
        service.generateGeneratedGraphs();
    }

    @Test
    public void checkKosAddsOpenPlansAndKeepsAdminFlags() {
        AdministrationViewBB administration = context.getBean(AdministrationViewBB.class);
        // The five expected codes are checked below. New open plans get generate and show.
        // N-INF-OLD and M-ELE-SI get neither.
        administration.checkKos();

        List<String> plans = service.getProgrammeSettingsDTO().stream().flatMap(p -> p.getStudyPlans().stream())
                .map(StudyPlanSettingsDTO::getCode).sorted().collect(Collectors.toList());
        // the individual plan and the other faculty's programme are left out
        assertEquals(Arrays.asList("B-INF-K", "B-INF-SW", "M-ELE-SI", "N-INF-AI", "N-INF-OLD"), plans);
        assertTrue(plan("B-INF-SW").isGenerate() && plan("B-INF-SW").isShow());
        assertFalse(plan("N-INF-OLD").isGenerate() || plan("N-INF-OLD").isShow());
        assertFalse(plan("M-ELE-SI").isGenerate() || plan("M-ELE-SI").isShow());

        // Simulates an administrator hiding the plan. A second checkKos must keep show false but
        // set active back to true, since the plan is still in KOSapi. It must not add a sixth
        // plan. Show is restored at the end for later tests.
        changePlan("B-INF-SW", p -> {
            p.setShow(false);
            p.setActive(false);
        });
        administration.checkKos();
        assertFalse(plan("B-INF-SW").isShow());
        assertTrue(plan("B-INF-SW").isGenerate());
        assertTrue(plan("B-INF-SW").isActive());
        assertEquals(5, service.getDBStudyPlans().size());
        changePlan("B-INF-SW", p -> p.setShow(true));
    }

    @Test
    public void updateCoursesReadsCourseDetails() {
        context.getBean(AdministrationViewBB.class).checkCourses();

        Map<String, CourseInfo> infos = context.getBean(CourseInfoHolder.class).getCoursesInfo();
        assertEquals(10, infos.size());
        assertEquals("https://courses.example.org/DBS", infos.get("DBS").getHomepage());
        assertEquals(SeasonEnum.SUMMER, infos.get("DBS").getSeason());
        assertEquals(SeasonEnum.BOTH, infos.get("ALG").getSeason());
    }

    @Test
    public void regenerateWritesGraphAndStoresIt() throws Exception {
        service.updateProgrammes();
        service.updateStudyPlans();
        // before the course details are read, as with startInit=false
        context.getBean(CourseInfoHolder.class).setCoursesInfo(null);
        // Regeneration without course details still stores a graph location. The file name joins
        // programme and plan code: "B-INF" + "B-INF-SW" gives "B-INFB-INF-SW.png".
        context.getBean(AdministrationViewBB.class).regenerate();
        assertEquals("B-INFB-INF-SW.png", plan("B-INF-SW").getGraphLocation());
        service.updateCourseInfo();
        context.getBean(AdministrationViewBB.class).regenerate();

        StudyPlan plan = plan("B-INF-SW");
        assertEquals("B-INFB-INF-SW.png", plan.getGraphLocation());
        // After the details are read, the second regeneration is expected to store 8 points, a
        // positive update time, a decodable image and a metadata file with an "OSY" line.
        assertEquals(Integer.valueOf(8), plan.getGraphPoints());
        assertTrue(plan.getLastUpdated().getTimeInMillis() > 0);
        assertNotNull(ImageIO.read(dir.resolve("graphs/B-INFB-INF-SW.png").toFile()));
        assertTrue(Files.readString(dir.resolve("graphs/B-INFB-INF-SW.txt")).contains("OSY\t"));
        // a plan that is not generated gets no graph
        assertEquals(Integer.valueOf(-1), plan("N-INF-OLD").getGraphPoints());
    }

    @Test
    public void regenerateKeepsPlansWhenKosapiFails() throws Exception {
        generateGraphs();
        String address = System.getProperty("kosapi.address");
        System.setProperty("kosapi.address", address + "chybna/");
        try {
            context.getBean(AdministrationViewBB.class).regenerate();
        } finally {
            System.setProperty("kosapi.address", address);
        }
        assertEquals("B-INFB-INF-SW.png", plan("B-INF-SW").getGraphLocation());
        assertEquals(Integer.valueOf(8), plan("B-INF-SW").getGraphPoints());
    }

    @Test
    public void savingSettingsGeneratesPlanSwitchedToShown() throws Exception {
        generateGraphs();
        // The plan starts hidden, not generated and without a graph. Saving settings with show
        // switched on must produce a graph, even though generate stays false.
        changePlan("B-INF-K", p -> {
            p.setShow(false);
            p.setGenerate(false);
            p.setGraphLocation(null);
        });

        List<ProgrammeSettingsDTO> settings = service.getProgrammeSettingsDTO();
        for (ProgrammeSettingsDTO programme : settings) {
            for (StudyPlanSettingsDTO plan : programme.getStudyPlans()) {
                if (plan.getCode().equals("B-INF-K")) plan.setShow(true);
            }
        }
        service.updateSettings(settings);

        StudyPlan plan = plan("B-INF-K");
        assertTrue(plan.isShow());
        assertFalse(plan.isGenerate());
        assertEquals("B-INFB-INF-K.png", plan.getGraphLocation());
        assertTrue(plan.getGraphPoints() > 0);
    }

    @Test
    public void uploadReplacesPrerequisitesOnlyWhenTheyHoldRows() throws Exception {
        // The uploaded file replaces the shared prerequisites workbook. The original bytes are
        // kept so the finally block can restore them for later tests.
        Path prerequisites = dir.resolve("prerequisites.xls");
        byte[] sample = Files.readAllBytes(prerequisites);
        File other = PrerequisitesParserTest.writeWorkbook(dir.resolve("other.xls").toFile(),
                new String[] {"Podmiňovaný", "Podmiňující", "Typ"}, new String[] {"OSY", "PRG2", "Z"});
        try {
            // The workbook with a header and one row is expected to return 2, and its bytes
            // replace the stored file exactly. The header-only workbook returns 0 and leaves the
            // stored file as it was.
            assertEquals(2, service.updatePrerequisiteFile(new MockPart("file", "other.xls", Files.readAllBytes(other.toPath()))));
            assertTrue(Arrays.equals(Files.readAllBytes(other.toPath()), Files.readAllBytes(prerequisites)));

            File empty = PrerequisitesParserTest.writeWorkbook(dir.resolve("empty.xls").toFile(), new String[] {"Podmiňovaný", "Podmiňující", "Typ"});
            assertEquals(0, service.updatePrerequisiteFile(new MockPart("file", "empty.xls", Files.readAllBytes(empty.toPath()))));
            assertTrue(Arrays.equals(Files.readAllBytes(other.toPath()), Files.readAllBytes(prerequisites)));
        } finally {
            Files.write(prerequisites, sample);
        }
    }

    @Test
    public void indexListsShownPlansByProgramme() throws Exception {
        generateGraphs();
        GraphAccessBB index = context.getBean(GraphAccessBB.class);
        // init builds the index from the stored plans. Only programmes with a shown plan appear.
        // The address of a shown plan has the form rest/graph?programme=<programme
        // code>&studyplan=<plan code>.
        index.init();

        assertEquals(Arrays.asList("Informatika a výpočetní technika", "Softwarové inženýrství"),
                index.getProgrammeNames().stream().sorted().collect(Collectors.toList()));
        List<StudyPlanShown> plans = index.getStudyPlansShown("Softwarové inženýrství");
        assertEquals(1, plans.size());
        assertEquals("Umělá inteligence", plans.get(0).getName());
        assertEquals("rest/graph?programme=N-INF&studyplan=N-INF-AI", plans.get(0).getAddress());
    }

    @Test
    public void graphPageHasAreasForCoursesWithHomepage() throws Exception {
        generateGraphs();
        // The shown plan is looked up by database id, while the metadata is looked up by plan
        // code.
        StudyPlanShown shown = service.getShownStudyPlan(plan("B-INF-SW").getId());

        assertEquals("Softwarové systémy", shown.getName());
        List<NodePositionInfo> areas = service.getGraphMetadata(shown.getCode());
        List<String> links = new ArrayList<>();
        // Each area has width 100. The expected count of 7 and the absence of empty links mean an
        // area is made only for a course with a homepage.
        for (NodePositionInfo area : areas) {
            links.add(area.getLink());
            assertEquals(100, area.getWidth());
        }
        // eight courses, WEB has no homepage
        assertEquals(7, links.size());
        assertTrue(links.contains("https://courses.example.org/ALG"));
        assertFalse(links.contains(""));
    }

    @Test
    public void checkGraphsResetsPlanWhoseFileIsGone() throws Exception {
        generateGraphs();
        // With the image of N-INF-AI deleted, checkGraphs must reset that plan to location "" and
        // -1 points, and leave B-INF-SW untouched.
        Files.delete(dir.resolve("graphs/N-INFN-INF-AI.png"));

        service.checkGraphs();

        assertEquals("", plan("N-INF-AI").getGraphLocation());
        assertEquals(Integer.valueOf(-1), plan("N-INF-AI").getGraphPoints());
        assertEquals("B-INFB-INF-SW.png", plan("B-INF-SW").getGraphLocation());
    }

    @Test
    public void imageControllerServesGraphOrNotFound() throws Exception {
        generateGraphs();
        // A child context is built from the REST servlet XML with the application context as its
        // parent, so the controller can reach the service beans defined in the parent.
        XmlWebApplicationContext rest = new XmlWebApplicationContext();
        rest.setParent(context);
        rest.setServletContext(new MockServletContext());
        rest.setConfigLocation("file:src/main/webapp/WEB-INF/rest-servlet.xml");
        rest.refresh();
        ImageController controller = rest.getBean(ImageController.class);

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("studyplan", "B-INF-SW");
        MockHttpServletResponse response = new MockHttpServletResponse();
        controller.getImage(request, response);
        // A known plan returns 200, the type image/png and exactly the bytes of the stored file.
        // An unknown plan code returns 404.
        assertEquals(200, response.getStatus());
        assertEquals("image/png", response.getContentType());
        assertTrue(Arrays.equals(Files.readAllBytes(dir.resolve("graphs/B-INFB-INF-SW.png")), response.getContentAsByteArray()));

        request.setParameter("studyplan", "NEZNAMY");
        response = new MockHttpServletResponse();
        controller.getImage(request, response);
        assertEquals(404, response.getStatus());
        rest.close();
    }

    @Test
    public void authenticationAdmitsOnlyTheRightPassword() throws Exception {
        // The password is stored as a salted hash. Login with a differently cased email is
        // expected to succeed, and the name it reports is in lower case.
        Admin admin = new Admin();
        admin.setEmail("spravce@example.org");
        admin.setSalt("sul");
        admin.setPass(new HashProvider().getHashedHexPassword("heslo", "sul"));
        transactions.executeWithoutResult(status -> dao.saveOrUpdate(admin));
        AuthenticationProvider provider = context.getBean(AuthenticationProvider.class);

        Authentication result = provider.authenticate(new UsernamePasswordAuthenticationToken("Spravce@Example.org", "heslo"));
        assertEquals("spravce@example.org", result.getName());
        assertEquals("ROLE_ADMIN", result.getAuthorities().iterator().next().getAuthority());

        // A wrong password and an unknown email are both expected to end in
        // BadCredentialsException with the same message, "Neplatné údaje".
        for (String[] wrong : new String[][] {{"spravce@example.org", "spatne"}, {"nikdo@example.org", "heslo"}}) {
            try {
                provider.authenticate(new UsernamePasswordAuthenticationToken(wrong[0], wrong[1]));
                fail("přihlášení mělo selhat");
            } catch (BadCredentialsException expected) {
                assertEquals("Neplatné údaje", expected.getMessage());
            }
        }
    }

    @Test
    public void startUpInitializesAndLogShowsIt() {
        StartUpBean start = context.getBean(StartUpBean.class);
        // Switching startInit on before init runs the full initialization. The LogBB messages are
        // then expected to include the start-up entry with level and logger name, and the
        // initialization entry, and a graph must exist for B-INF-SW.
        start.setStartInit(true);
        start.init();

        List<String> messages = context.getBean(LogBB.class).getMessages();
        assertTrue(messages.stream().anyMatch(m -> m.contains("INFO [cz.bririlor.timer.StartUpBean] Spuštění aplikace dokončeno")));
        assertTrue(messages.stream().anyMatch(m -> m.contains("Inicializace aplikace dokončena.")));
        assertEquals("B-INFB-INF-SW.png", plan("B-INF-SW").getGraphLocation());
    }

    @Test
    public void logShowsTheExceptionOfAFailedAutoUpdate() throws Exception {
        Path prerequisites = dir.resolve("prerequisites.xls");
        // With the prerequisites file moved aside, the automatic update fails. The last log
        // message must name FileNotFoundException and the missing path. The finally block moves
        // the file back for later tests.
        Path aside = Files.move(prerequisites, dir.resolve("aside.xls"));
        try {
            context.getBean(AutoUpdate.class).updateGraphs();
        } finally {
            Files.move(aside, prerequisites);
        }
        List<String> messages = context.getBean(LogBB.class).getMessages();
        assertTrue(messages.get(messages.size() - 1), messages.get(messages.size() - 1)
                .contains("Chyba při automatickém generování grafů java.io.FileNotFoundException: " + prerequisites));
    }

    @Test
    public void kosapiErrorStatusIsReportedNotParsed() throws Exception {
        String token = context.getBean(ConnectionLogin.class).getAccessToken();
        try {
            context.getBean(DataSourceConnection.class).getRequestResult(new KOSapiStudyPlansRequest("NEZNAMY"), token);
            fail("neznámý program měl skončit chybou");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("404"));
        }
    }

    @Test
    public void timersRunOnTheirSchedules() throws Exception {
        List<CronTask> tasks = new ArrayList<>();
        // Every scheduled task is expected to be a cron task, so the cast holds. Tasks come in
        // registration order: the 3:00 task first, then the 2:00 task.
        for (ScheduledTask task : context.getBean(ScheduledTaskHolder.class).getScheduledTasks()) {
            tasks.add((CronTask) task.getTask());
        }
        assertEquals(Arrays.asList("0 0 3 * * *", "0 0 2 * * *"), tasks.stream().map(CronTask::getExpression).collect(Collectors.toList()));
        // the course details first, as their earlier hour has them
        tasks.get(1).getRunnable().run();
        tasks.get(0).getRunnable().run();
        assertEquals(10, context.getBean(CourseInfoHolder.class).getCoursesInfo().size());
        assertEquals("B-INFB-INF-SW.png", plan("B-INF-SW").getGraphLocation());
    }
}
