import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the organisation server (not reachable here), run with
 * `java stubs/OrgServer.java PORT` from the project folder. POST /register records the
 * registration and answers with device info made from it; GET /urls?org_code=CODE serves that
 * organisation's streams from stubs/org-streams.json; GET /update serves stubs/update.json.
 */
public class OrgServer {
    static final List<Map<String, String>> registrations = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/register", exchange -> {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            registrations.add(form);
            System.out.println("registration " + registrations.size() + ": " + form);
            answer(exchange, 200, "{\"org_name\":\"" + form.get("org_name") + "\",\"org_code\":\"" + form.get("org_code")
                    + "\",\"device_id\":\"" + form.get("device_id") + "\"}");
        });
        server.createContext("/urls", exchange -> {
            String code = form(exchange.getRequestURI().getRawQuery()).get("org_code");
            String streams = code == null ? null : array(Files.readString(Path.of("stubs/org-streams.json")), code);
            answer(exchange, streams == null ? 404 : 200, streams == null ? "unknown org_code" : streams);
        });
        server.createContext("/update", exchange -> answer(exchange, 200, Files.readString(Path.of("stubs/update.json"))));
        server.start();
        System.out.println("OrgServer on http://127.0.0.1:" + args[0]);
    }

    static Map<String, String> form(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    /** The JSON array under "code" in the file's object, or null; brackets inside strings are skipped. */
    static String array(String json, String code) {
        int key = json.indexOf("\"" + code + "\"");
        int start = key < 0 ? -1 : json.indexOf('[', key);
        if (start < 0) {
            return null;
        }
        boolean quoted = false;
        int depth = 0;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"' && json.charAt(i - 1) != '\\') {
                quoted = !quoted;
            } else if (!quoted && c == '[') {
                depth++;
            } else if (!quoted && c == ']' && --depth == 0) {
                return json.substring(start, i + 1);
            }
        }
        return null;
    }

    static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
