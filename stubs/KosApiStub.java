/*
 * Stand-in for the university's KOSapi server and its OAuth2 token server, for running and
 * testing the application on this machine. It is not the real service: it serves only the
 * requests that the application makes, answered from the data file beside it.
 *
 * Run: java stubs/KosApiStub.java [port] [data file]   (defaults: 8090, stubs/kosapi-data.txt;
 * port 0 takes a free port). It prints the address it listens on.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class KosApiStub {

    private static final String API = "/api/3/";

    /** Records of the data file by kind: client, programme, plan, group, course. */
    private final Map<String, List<String[]>> data = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/kosapi-data.txt");
        KosApiStub stub = new KosApiStub();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split("\\|", -1);
            stub.data.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oauth/token", stub::token);
        server.createContext(API, stub::api);
        server.start();
        System.out.println("KOSapi stand-in listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private List<String[]> records(String kind) {
        return data.getOrDefault(kind, List.of());
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = parameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // Client credentials are read only from the form body. A client that sends them in an HTTP
        // Basic Authorization header gets 401 here, whereas OAuth2 token servers must accept Basic
        // authentication for clients with a secret.
        boolean known = "POST".equals(exchange.getRequestMethod()) && "client_credentials".equals(form.get("grant_type"))
                && records("client").stream().anyMatch(c -> c[1].equals(form.get("client_id")) && c[2].equals(form.get("client_secret")));
        if (!known) {
            send(exchange, 401, "application/json", "{\"error\":\"invalid_client\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        // Tokens issued here stay valid for as long as the process runs. This stub never expires
        // them, although the response reports expires_in of 3600. An OAuth2 server treats
        // expires_in as the token's lifetime in seconds.
        tokens.add(token);
        send(exchange, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
    }

    private void api(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the exact prefix "Bearer " is stripped. A header such as "bearer x" is rejected
        // here, though HTTP treats the scheme name as case-insensitive.
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            send(exchange, 401, "text/plain", "missing or unknown token");
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring(API.length()).split("/");
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 10;
        String body = null;
        if (path.length == 1 && path[0].equals("programmes")) {
            body = feed(programmes(query.getOrDefault("query", "")), limit);
        } else if (path.length == 3 && path[0].equals("programmes") && path[2].equals("studyPlans") && find("programme", 2, path[1]) != null) {
            body = feed(studyPlans(path[1]), limit);
        } else if (path.length == 3 && path[0].equals("studyPlans") && path[2].equals("coursesGroups") && find("plan", 2, path[1]) != null) {
            body = feed(courseGroups(path[1]), limit);
        } else if (path.length == 2 && path[0].equals("courses") && find("course", 1, path[1]) != null) {
            String[] course = find("course", 1, path[1]);
            body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<atom:entry " + NAMESPACES + ">" + content(course[1], "<code>" + esc(course[1])
                    + "</code><name xml:lang=\"cs\">" + esc(course[4]) + "</name><homepage>" + esc(course[2])
                    + "</homepage><season>" + esc(course[3]) + "</season>") + "</atom:entry>\n";
        }
        if (body == null) {
            send(exchange, 404, "text/plain", "not found");
        } else {
            send(exchange, 200, "application/atom+xml;charset=UTF-8", body);
        }
    }

    /** Programmes matching every field=value condition of the query, joined by ';'. */
    private List<String> programmes(String query) {
        List<String> entries = new ArrayList<>();
        for (String[] p : records("programme")) {
            Map<String, String> fields = Map.of("faculty", p[1], "code", p[2], "type", p[3], "openForAdmission", p[4]);
            boolean matches = true;
            for (String condition : query.split(";")) {
                String[] pair = condition.split("=", 2);
                if (pair.length == 2 && !pair[1].equals(fields.get(pair[0]))) matches = false;
            }
            if (matches) {
                entries.add(content(p[2], "<code>" + esc(p[2]) + "</code>" + names(p[5], p[6]) + "<type>" + p[3]
                        + "</type><openForAdmission>" + p[4] + "</openForAdmission><faculty>" + p[1] + "</faculty>"));
            }
        }
        return entries;
    }

    private List<String> studyPlans(String programme) {
        List<String> entries = new ArrayList<>();
        for (String[] p : records("plan")) {
            if (p[1].equals(programme)) {
                entries.add(content(p[2], "<code>" + esc(p[2]) + "</code>" + names(p[6], p[7]) + "<studyForm>" + p[3]
                        + "</studyForm><individual>" + p[4] + "</individual><approved>" + p[5] + "</approved>"));
            }
        }
        return entries;
    }

    /** Groups of a plan; each course is written code or code:semester in the data. */
    private List<String> courseGroups(String plan) {
        List<String> entries = new ArrayList<>();
        for (String[] g : records("group")) {
            if (!g[1].equals(plan)) continue;
            StringBuilder courses = new StringBuilder();
            for (String item : g[3].trim().split("\\s+")) {
                String[] course = item.split(":", 2);
                String[] known = find("course", 1, course[0]);
                courses.append("<course xlink:href=\"courses/").append(esc(course[0])).append("/\"")
                        .append(course.length > 1 ? " recommendedSemester=\"" + esc(course[1]) + "\"" : "")
                        .append(">").append(esc(known != null ? known[4] : course[0])).append("</course>");
            }
            entries.add(content(plan + "-" + g[2], "<role>" + esc(g[2]) + "</role>" + courses));
        }
        return entries;
    }

    private String[] find(String kind, int index, String value) {
        return records(kind).stream().filter(r -> r[index].equals(value)).findFirst().orElse(null);
    }

    private static final String NAMESPACES = "xmlns:atom=\"http://www.w3.org/2005/Atom\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"";

    private static String feed(List<String> entries, int limit) {
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<atom:feed " + NAMESPACES + ">\n");
        entries.stream().limit(limit).forEach(e -> feed.append("<atom:entry>").append(e).append("</atom:entry>\n"));
        return feed.append("</atom:feed>\n").toString();
    }

    private static String content(String id, String inner) {
        return "<atom:id>" + esc(id) + "</atom:id><atom:content atom:type=\"xml\">" + inner + "</atom:content>";
    }

    private static String names(String cs, String en) {
        return "<name xml:lang=\"cs\">" + esc(cs) + "</name><name xml:lang=\"en\">" + esc(en) + "</name>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parameters(String encoded) {
        Map<String, String> result = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return result;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
