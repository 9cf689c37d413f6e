package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-up backend, on 127.0.0.1. It answers POST GetOTP, VerifyOTP and
 * Registration under /Registration/ in the JSON that BaseResponse reads. The OTP goes out as an
 * SMS, which it prints and keeps for each number.
 * Run: java -cp ... backend.StubBackend PORT, then start the app with
 * -Dapi.base.url=http://127.0.0.1:PORT/Registration/
 */
public class StubBackend {

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> registrations = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        StubBackend backend = start(Integer.parseInt(args[0]));
        System.out.println("Backend on " + backend.baseUrl());
    }

    /** Starts the backend on the port; 0 takes a free one. */
    public static StubBackend start(int port) throws IOException {
        return new StubBackend(port);
    }

    private StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Registration/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Registration/";
    }

    public String lastSms(String mobile) {
        return lastSms.get(mobile);
    }

    public Map<String, JsonObject> registrations() {
        return Collections.unmodifiableMap(registrations);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            JsonElement parsed = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String path = exchange.getRequestURI().getPath().substring("/Registration/".length());
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply = failure("Use POST");
            } else if (path.equals("GetOTP")) {
                reply = getOtp(text(body, "MobileNo"));
            } else if (path.equals("VerifyOTP")) {
                reply = verifyOtp(text(body, "MobileNo"), text(body, "OTP"));
            } else if (path.equals("Registration")) {
                reply = register(exchange.getRequestHeaders().getFirst("AuthToken"), body.getAsJsonObject("Data"));
            } else {
                reply = failure("Unknown request " + path);
            }
        } catch (RuntimeException e) {
            reply = failure("Bad request: " + e.getMessage());
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject getOtp(String mobile) {
        if (mobile.isEmpty()) {
            return failure("Mobile number is required");
        }
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(mobile, otp);
        String sms = "<#> " + otp + " is your OTP to register your phone.";
        lastSms.put(mobile, sms);
        System.out.println("SMS to " + mobile + ": " + sms);
        return success("OTP sent to " + mobile);
    }

    private JsonObject verifyOtp(String mobile, String otp) {
        if (mobile.isEmpty()) {
            return failure("Mobile number is required");
        }
        if (otp.isEmpty() || !otp.equals(otps.get(mobile))) {
            return failure("The OTP is wrong");
        }
        otps.remove(mobile);
        String token = UUID.randomUUID().toString();
        tokens.put(token, mobile);
        JsonObject reply = success("Mobile number verified");
        reply.addProperty("ServiceToken", token);
        return reply;
    }

    private JsonObject register(String authToken, JsonObject data) {
        if (data == null || text(data, "Mobile").isEmpty()) {
            return failure("Mobile number is required");
        }
        String mobile = text(data, "Mobile");
        if (authToken == null || !mobile.equals(tokens.get(authToken))) {
            return failure("The session is not valid for " + mobile);
        }
        registrations.put(mobile, data);
        JsonObject result = new JsonObject();
        result.addProperty("URL", baseUrl() + "Home/" + mobile);
        JsonObject reply = success("Welcome, " + text(data, "FirstName") + "! Your phone is registered.");
        JsonArray results = new JsonArray();
        results.add(result);
        reply.add("Results", results);
        return reply;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static JsonObject success(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("IsSuccess", true);
        reply.addProperty("Message", message);
        return reply;
    }

    private static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("IsSuccess", false);
        reply.addProperty("Message", message);
        return reply;
    }
}
