// A small stand-in for the app's backend, which can't be had here. Start: java stubs/Backend.java [port]
// POST /token (form: grant_type=password, username, password) checks the pair against stubs/users.txt and
// issues a random bearer token; POST /api/status (JSON dose, "Authorization: bearer TOKEN") records the dose
// and answers {"Exception": false/true, "Data": message}.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    private final Map<String, String> users = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Set<String> doses = new HashSet<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
    }

    /** Serves on localhost:port; returns quietly when a stand-in already serves there. */
    public static void start(int port) throws IOException {
        Backend backend = new Backend();
        for (String line : Files.readAllLines(Paths.get("stubs/users.txt"))) {
            String[] pair = line.trim().split("\\s+");
            if (pair.length == 2 && !line.startsWith("#")) {
                backend.users.put(pair[0], pair[1]);
            }
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/token", backend::token);
        server.createContext("/api/status", backend::status);
        server.start();
    }

    private synchronized void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : read(exchange).split("&")) {
            String[] kv = field.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String password = users.get(form.get("username"));
        if (!"password".equals(form.get("grant_type")) || password == null || !password.equals(form.get("password"))) {
            send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"The user name or password is incorrect.\"}");
            return;
        }
        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        StringBuilder token = new StringBuilder();
        for (byte b : random) {
            token.append(String.format("%02x", b));
        }
        tokens.add(token.toString());
        send(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":86400}");
    }

    private synchronized void status(HttpExchange exchange) throws IOException {
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!authorization.toLowerCase().startsWith("bearer ") || !tokens.contains(authorization.substring(7))) {
            send(exchange, 401, "{\"Message\":\"Authorization has been denied for this request.\"}");
            return;
        }
        String dose = read(exchange);
        String cnic = field(dose, "CNIC"), dosage = field(dose, "Dosage"), vaccine = field(dose, "Vaccine");
        if (cnic.isEmpty() || dosage.isEmpty()) {
            answer(exchange, true, "The dose has no CNIC or dosage");
        } else if (!doses.add(cnic + "|" + vaccine + "|" + dosage)) {
            answer(exchange, true, "Dose " + dosage + " of " + vaccine + " is already recorded for CNIC " + cnic);
        } else {
            answer(exchange, false, "Dose " + dosage + " of " + vaccine + " recorded for " + field(dose, "Name") + " (CNIC " + cnic + ")");
        }
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1).trim() : "";
    }

    private static void answer(HttpExchange exchange, boolean exception, String data) throws IOException {
        send(exchange, 200, "{\"Exception\":" + exception + ",\"Data\":\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
