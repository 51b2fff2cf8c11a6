package cz.bririlor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Starts the KOSapi and OAuth stand-in from stubs/ once for all tests and gives the settings that
 * point the application at it, with an in-memory database and temporary directories.
 */
public final class KosApiStandIn {

    private static Process process;
    private static int port;

    private KosApiStandIn() {
    }

    public static synchronized int port() throws Exception {
        if (process == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            process = new ProcessBuilder(java, "../stubs/KosApiStub.java", "0", "../stubs/kosapi-data.txt")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
            port = Integer.parseInt(line.replaceAll(".*:(\\d+)/$", "$1"));
        }
        return port;
    }

    /**
     * Sets the application's settings as system properties; the prerequisites file starts as the
     * sample workbook of stubs/. Returns the temporary directory that holds the files.
     */
    public static Path configure(String database, boolean startInit) throws Exception {
        Path dir = Files.createTempDirectory("vopbp");
        Files.copy(Path.of("../stubs/prerequisites.xls"), dir.resolve("prerequisites.xls"), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("kosapi.address", "http://localhost:" + port() + "/api/3/");
        System.setProperty("oauth.address", "http://localhost:" + port() + "/oauth/token");
        System.setProperty("db.url", "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
        System.setProperty("graph.path", dir.resolve("graphs").toString());
        System.setProperty("prerequisites.file", dir.resolve("prerequisites.xls").toString());
        System.setProperty("startInit", Boolean.toString(startInit));
        return dir;
    }
}
