/*
 * Stand-in for the OpenID sign-in provider of the oauth profile; the provider itself is not
 * rebuilt. It signs in one user of the domain given at start, without asking anything:
 *
 *   java stubs/OAuthProvider.java [port] [domain]     (defaults: 9999 pivotal.io)
 *
 * GET  /authorize  redirects back to redirect_uri with a new code and the state
 * POST /token      exchanges a code it gave out for a bearer token
 * GET  /userinfo   answers the user of a token it gave out: name, email, email_verified and hd
 *
 * It listens on localhost only.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OAuthProvider {

    private static final Set<String> codes = ConcurrentHashMap.newKeySet();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9999;
        String domain = args.length > 1 ? args[1] : "pivotal.io";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        // Unlike a real authorization server, any redirect_uri is accepted, and client_id,
        // response_type and scope are ignored.
        server.createContext("/authorize", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String redirectUri = query.get("redirect_uri");
            if (redirectUri == null) {
                send(exchange, 400, "{\"error\":\"invalid_request\"}");
                return;
            }
            String code = UUID.randomUUID().toString();
            codes.add(code);
            String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code
                    + (query.containsKey("state") ? "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8) : "");
            exchange.getResponseHeaders().add("Location", location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });

        // Client credentials and redirect_uri go unchecked, where a real provider authenticates
        // the client first; a code still works only once, since remove fails on reuse.
        server.createContext("/token", exchange -> {
            Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"POST".equals(exchange.getRequestMethod()) || !codes.remove(String.valueOf(body.get("code")))) {
                send(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            // Tokens never expire here, though the answer claims 3600 seconds.
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            send(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":3600,"
                    + "\"scope\":\"openid email profile\"}");
        });

        server.createContext("/userinfo", exchange -> {
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (!authorization.regionMatches(true, 0, "Bearer ", 0, 7) || !tokens.contains(authorization.substring(7))) {
                send(exchange, 401, "{\"error\":\"invalid_token\"}");
                return;
            }
            send(exchange, 200, "{\"sub\":\"1\",\"name\":\"stand-in.user\",\"email\":\"stand-in.user@" + domain
                    + "\",\"email_verified\":true,\"hd\":\"" + domain + "\"}");
        });

        server.start();
        System.out.println("Stand-in sign-in provider for " + domain + " on http://localhost:" + port);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
