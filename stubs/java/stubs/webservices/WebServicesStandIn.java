/*
 * Stand-in for the maker's web services (locator, sign-in, accounts, licence information, invite
 * and disconnect) that net.jalvovia.HttpService and com.galdetix.net.service call. A plain HTTP
 * server on 127.0.0.1 only; the accounts come from webservices-accounts.json on the class path
 * (stubs/data). It answers the JSON that com.galdetix.net.response and the net.jalvovia.handler
 * classes parse, and errors as {"C4ErrorResponse":{"code","subCode","message","details"}}.
 * Paths follow com.galdetix.net.UrlUtil:
 *   GET  /locator/locations            endpoints; ACCOUNT and CONNECTIONMANAGER only with a valid Bearer token
 *   GET  /locator/locations/account    the same, Bearer token required
 *   POST /authentication/rest[/init]   sign-in: user name (or common name) and password -> authToken
 *   GET  /account/accounts             Bearer: the token's account
 *   GET  /account/accounts/{name}/license  always refused (403)
 *   POST /connection/controllers/{commonName}/invite|bye|cancel  Bearer, the token's own controller
 *        (the invite answers host 127.0.0.1, the port asked for and a link key in hex; invites() lists them;
 *        while the controller is offline, setControllerOnline(false), an invite is refused with 503)
 *   POST /myhome/device.php            a device registration (XML); kept in registrations(),
 *        answered <RegDeviceResponse><Status>1</Status></RegDeviceResponse>
 */
package stubs.webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServicesStandIn {
    /** Sub-codes of the error answers. */
    public static final int BAD_CREDENTIALS = 1, NO_TOKEN = 2, LICENSE_REFUSED = 3, NOT_FOUND = 4, CONTROLLER_OFFLINE = 5;

    private final HttpServer server;
    private final JSONArray accounts;
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<String, JSONObject>();
    private final List<String> registrations = new CopyOnWriteArrayList<String>();
    private final List<String> invites = new CopyOnWriteArrayList<String>();
    private volatile boolean controllerOnline = true;

    /** Listens on 127.0.0.1 at the given port, or a free one for 0. */
    public WebServicesStandIn(int port) throws IOException, JSONException {
        InputStream in = WebServicesStandIn.class.getResourceAsStream("/webservices-accounts.json");
        try {
            accounts = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("accounts");
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The device registrations received, as sent. */
    public List<String> registrations() {
        return registrations;
    }

    /** The invites answered: "remoteServiceName port linkKey" each. */
    public List<String> invites() {
        return invites;
    }

    /** Whether the controller is connected to the connection manager, which can invite to it only then. */
    public void setControllerOnline(boolean online) {
        controllerOnline = online;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject account = account(exchange.getRequestHeaders().getFirst("Authorization"));
        try {
            if (path.equals("/myhome/device.php")) {
                registrations.add(body);
                byte[] reply = "<RegDeviceResponse><Status>1</Status></RegDeviceResponse>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            } else if (path.equals("/locator/locations") || (path.equals("/locator/locations/account") && account != null)) {
                answer(exchange, 200, locations(account));
            } else if (path.startsWith("/authentication/rest")) {
                signIn(exchange, new JSONObject(body));
            } else if (account == null) {
                error(exchange, 401, NO_TOKEN, "A valid Bearer token is required");
            } else if (path.equals("/account/accounts")) {
                JSONObject item = new JSONObject()
                        .put("@controllerCommonName", account.getString("controllerCommonName"))
                        .put("@name", account.getString("name"))
                        .put("@href", base() + "/account/accounts/" + account.getString("name"));
                answer(exchange, 200, new JSONObject().put("accounts", new JSONObject().put("@count", "1")
                        .put("@next", "").put("@startIndex", "0").put("@totalCount", "1").put("account", item)));
            } else if (path.matches("/account/accounts/[^/]+/license")) {
                error(exchange, 403, LICENSE_REFUSED, "Licence information is not available");
            } else if (path.matches("/connection/controllers/[^/]+/invite") && !controllerOnline) {
                error(exchange, 503, CONTROLLER_OFFLINE, "The controller is not connected");
            } else if (path.matches("/connection/controllers/[^/]+/(invite|bye|cancel)")
                    && path.split("/")[3].equals(account.getString("controllerCommonName"))) {
                JSONObject reply = new JSONObject();
                if (path.endsWith("/invite")) {
                    JSONObject invite = new JSONObject(body).getJSONObject("InviteRequest");
                    String linkKey = UUID.randomUUID().toString().replace("-", "");
                    invites.add(invite.getString("remoteServiceName") + " " + invite.getString("remoteServicePort") + " " + linkKey);
                    reply.put("inviteAnswer", new JSONObject().put("host", "127.0.0.1")
                            .put("port", Integer.parseInt(invite.getString("remoteServicePort"))).put("linkKey", linkKey));
                }
                answer(exchange, 200, reply);
            } else {
                error(exchange, 404, NOT_FOUND, "No such service or controller: " + path);
            }
        } catch (JSONException | RuntimeException e) {
            error(exchange, 400, 0, "Bad request: " + e);
        }
    }

    /** The locator's endpoint list; the account's services only once a valid token was sent. */
    private JSONObject locations(JSONObject account) throws JSONException {
        JSONArray list = new JSONArray().put(endpoint("AUTHENTICATION", "/authentication"));
        if (account != null) {
            list.put(endpoint("ACCOUNT", "/account"));
            list.put(endpoint("CONNECTIONMANAGER", "/connection").put("realm", "home.test"));
        }
        return new JSONObject().put("c4ServerEndpoint", list);
    }

    private JSONObject endpoint(String name, String path) throws JSONException {
        return new JSONObject().put("serviceName", name).put("endPointURL", base() + path);
    }

    /** Sign-in (clientInfo.userInfo) and its init form (initInfo.controllerInfo with the name as common name). */
    private void signIn(HttpExchange exchange, JSONObject request) throws IOException, JSONException {
        JSONObject user = request.has("clientInfo") ? request.getJSONObject("clientInfo").getJSONObject("userInfo")
                : request.getJSONObject("initInfo").getJSONObject("controllerInfo");
        String name = user.optString("userName", user.optString("commonName"));
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("userName").equals(name) && account.getString("password").equals(user.getString("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, account);
                answer(exchange, 200, new JSONObject().put("authToken", new JSONObject()
                        .put("token", token).put("secret", UUID.randomUUID().toString()).put("validSeconds", 3600)));
                return;
            }
        }
        error(exchange, 401, BAD_CREDENTIALS, "Invalid user name or password");
    }

    private JSONObject account(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return tokens.get(authorization.substring("Bearer ".length()));
    }

    private String base() {
        return "http://127.0.0.1:" + getPort();
    }

    private static void error(HttpExchange exchange, int status, int subCode, String message) throws IOException {
        try {
            answer(exchange, status, new JSONObject().put("C4ErrorResponse", new JSONObject().put("code", status)
                    .put("subCode", subCode).put("message", message).put("details", "")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
