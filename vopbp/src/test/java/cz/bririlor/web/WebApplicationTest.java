/*
 * Boots the web application in an embedded Jetty server once per class, seeds one administrator
 * through the application's own Spring beans, and then drives the site over HTTP as a browser
 * would. The single test walks the plan list, the graph page, the PNG endpoint, the login form and
 * a JSF settings postback, then checks the saved change both in the HTML and in the database.
 */
package cz.bririlor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.bririlor.KosApiStandIn;
import cz.bririlor.bo.Admin;
import cz.bririlor.bo.StudyPlan;
import cz.bririlor.dao.Dao;
import cz.bririlor.support.HashProvider;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Starts the web application in Jetty against the KOSapi stand-in and uses it over HTTP.
 */
public class WebApplicationTest {

    private static Server server;
    private static String base;
    private static WebApplicationContext spring;
    /**
     * The cookie manager carries the session cookie from the login post into the settings post,
     * and following redirects makes uri() report the page finally reached, which the path
     * assertions rely on.
     */
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    @BeforeClass
    public static void startJetty() throws Exception {
        KosApiStandIn.configure("web", true);
        // Port 0 lets the OS pick a free port, which is read back from the first connector to
        // build base.
        server = new Server(0);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // Parent-first class loading makes the web application use classes from the test
        // classpath, so it shares the static configuration set just above.
        webapp.setParentLoaderPriority(true);
        // under jetty:run the faces jar's own initializer registers this listener and Jetty's JSP
        // support names the EL implementation
        webapp.addEventListener(new com.sun.faces.config.ConfigureListener());
        webapp.setInitParameter("com.sun.faces.expressionFactory", "org.apache.el.ExpressionFactoryImpl");
        server.setHandler(webapp);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
        spring = WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext());

        Admin admin = new Admin();
        admin.setEmail("admin@example.org");
        admin.setSalt("sul");
        admin.setPass(new HashProvider().getHashedHexPassword("tajne", "sul"));
        // The password is hashed with the same salt stored on the account, so a login with tajne
        // succeeds and one with spatne fails; the save runs inside the application's transaction
        // template.
        spring.getBean(TransactionTemplate.class).executeWithoutResult(status -> spring.getBean(Dao.class).saveOrUpdate(admin));
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    private HttpResponse<String> get(String path) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private HttpResponse<String> post(String path, Map<String, String> form) throws Exception {
        // Fields are joined in the map's iteration order, so a LinkedHashMap sends them in
        // insertion order.
        String body = form.entrySet().stream().map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
                + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
        return client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String find(String regex, String text) {
        // DOTALL lets .*? span line breaks in the HTML; a missing match fails the test with the
        // pattern in the message, and each regex needs one capturing group.
        Matcher matcher = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        assertTrue("nenalezeno: " + regex, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void pagesLoginAndSettingsWorkOverHttp() throws Exception {
        String index = get("").body();
        // The plan's id is taken from its link on the index page and reused in the graph URL.
        String plan = find("href=\"graf.xhtml\\?plan=(\\d+)\">Softwarové systémy<", index);
        assertTrue(index.contains(">Softwarové systémy, kombinované studium<"));

        String graph = get("graf.xhtml?plan=" + plan).body();
        assertTrue(graph.contains("<img src=\"rest/graph?programme=B-INF&amp;studyplan=B-INF-SW\""));
        // Splitting on "<area " gives one piece more than there are occurrences, so 8 pieces means
        // 7 areas.
        assertEquals(7, graph.split("<area ").length - 1);
        assertTrue(get("graf.xhtml?plan=neznamy").uri().getPath().endsWith("/index.xhtml"));

        HttpResponse<byte[]> image = client.send(HttpRequest.newBuilder(URI.create(base + "rest/graph?programme=B-INF&studyplan=B-INF-SW")).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, image.statusCode());
        assertEquals("image/png", image.headers().firstValue("Content-Type").orElse(""));

        assertTrue(get("administrace.xhtml").uri().getPath().endsWith("/login.xhtml"));
        HttpResponse<String> refused = post("login", Map.of("username", "admin@example.org", "password", "spatne"));
        assertTrue(refused.body().contains("Neplatné údaje"));
        HttpResponse<String> admitted = post("login", Map.of("username", "admin@example.org", "password", "tajne"));
        assertTrue(admitted.uri().getPath().endsWith("/administrace.xhtml"));

        // save the settings with the part-time plan no longer shown
        String page = admitted.body();
        Map<String, String> form = new LinkedHashMap<>();
        // Checked boxes without a value attribute are submitted as "on" and unchecked ones are
        // left out, so rebuilding the form from the checked boxes reproduces the current settings.
        Matcher checked = Pattern.compile("name=\"(settingsForm:programmeCycle:[^\"]+)\" checked").matcher(page);
        while (checked.find()) {
            form.put(checked.group(1), "on");
        }
        String partTime = find("<td>B-INF-K</td>.*?name=\"(settingsForm:programmeCycle:\\d+:studyPlanCycle:\\d+:show)\"", page);
        // Removing the part-time plan's show box from the form is what unchecks it; the assertion
        // also proves it was checked before.
        assertEquals("on", form.remove(partTime));
        form.put("settingsForm", "settingsForm");
        form.put("settingsForm:save", "Uložit nastavení");
        // The form id, the pressed button's name and the view state copied from the rendered page
        // let JSF treat the request as this form's save submission.
        form.put("javax.faces.ViewState", find("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]+)\"", page));
        HttpResponse<String> saved = post("administrace.xhtml", form);

        assertTrue(saved.uri().getPath().endsWith("/administrace.xhtml"));
        assertFalse(saved.body().contains("name=\"" + partTime + "\" checked"));
        assertFalse(get("").body().contains("kombinované studium"));
        StudyPlan stored = spring.getBean(TransactionTemplate.class).execute(
                status -> spring.getBean(Dao.class).getUniqueByProperty("code", "B-INF-K", StudyPlan.class));
        assertFalse(stored.isShow());
        assertTrue(stored.isGenerate());
    }
}
