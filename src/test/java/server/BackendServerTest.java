/*
 * Exercises the backend server over real HTTP against the default seed data. A fresh server starts
 * before each test and stops after it, and call opens one connection per request. Login, the
 * employee list, the live ticker and a project filter are checked through status codes and JSON
 * bodies. The login test and bearer() use the same flow: client credentials in a Basic header plus
 * a user's password in the JSON body return an access token, which later requests carry as a
 * Bearer header.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendServerTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Port 0 leaves the choice of port to the server start, so every request is built from
        // server.url() rather than from a fixed address.
        server = BackendServer.start(Paths.get(BackendServer.DEFAULT_SEED), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Fetching the output stream already connects and sends the body; without a body nothing goes
     * out until the caller reads the response code or stream. A null auth or body leaves out that
     * header or body, which is how the tests make unauthenticated calls and plain GETs.
     */
    private HttpURLConnection call(String method, String path, String auth, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (auth != null) c.setRequestProperty("Authorization", auth);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    @Test
    public void loginIssuesTokenThatLaterCallsMustCarry() throws Exception {
        // The Basic header carries only client credentials, and the user's password travels in the
        // JSON body; the rejected and the accepted login differ only in that password.
        String client = "Basic " + Base64.getEncoder().encodeToString("API_USERNAME:API_PASSWORD".getBytes(StandardCharsets.UTF_8));
        String login = "{\"grant_type\":\"password\",\"username\":\"mmueller\",\"password\":\"%s\"}";

        assertEquals(401, call("POST", "login", client, String.format(login, "wrong")).getResponseCode());

        HttpURLConnection ok = call("POST", "login", client, String.format(login, "geheim1"));
        assertEquals(200, ok.getResponseCode());
        JsonObject token;
        try (InputStream in = ok.getInputStream()) {
            token = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The token response also identifies the user by personal number 1001, which the employee
        // list below must then contain as employeeNo.
        assertEquals(1001, token.getAsJsonObject("userInfo").get("personalNo").getAsInt());
        String bearer = "Bearer " + token.getAsJsonObject("oauth").get("access_token").getAsString();

        HttpURLConnection employees = call("GET", "v3/employees", bearer, null);
        assertEquals(200, employees.getResponseCode());
        try (InputStream in = employees.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The list must contain the logged-in employee and must not echo the password that was
            // sent at login.
            assertTrue(body.contains("\"employeeNo\":1001") && !body.contains("geheim1"));
        }

        // Both a missing header and an unknown token give 401, so only the token from login opens
        // this endpoint.
        assertEquals(401, call("GET", "v3/employees", null, null).getResponseCode());
        assertEquals(401, call("GET", "v3/employees", "Bearer not-a-token", null).getResponseCode());
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Unlike the login test, this body has no grant_type, so every test using it depends on login
     * succeeding without that field.
     */
    private String bearer() throws Exception {
        String client = "Basic " + Base64.getEncoder().encodeToString("API_USERNAME:API_PASSWORD".getBytes(StandardCharsets.UTF_8));
        JsonObject token = JsonParser.parseString(read(call("POST", "login", client, "{\"username\":\"mmueller\",\"password\":\"geheim1\"}"))).getAsJsonObject();
        return "Bearer " + token.getAsJsonObject("oauth").get("access_token").getAsString();
    }

    @Test
    public void aBookingsTickerEntryNamesItsEmployeeAndTheProjectsCustomer() throws Exception {
        String bearer = bearer();
        // A work-state event from sender 1001 on project 7002 creates the booking that the ticker
        // is expected to list first.
        assertEquals(200, call("POST", "v3/hours/state", bearer,
                "{\"eventTime\":\"2024-06-10T08:00:00Z\",\"state\":\"work\",\"sender\":1001,\"project\":7002,\"workingOrder\":1}").getResponseCode());

        // The entry must resolve the sender number into the employee's display name and the
        // project into its customer's search name.
        JsonObject entry = JsonParser.parseString(read(call("GET", "reports/liveTicker", bearer, null))).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Max Müller", entry.getAsJsonObject("employee").get("employeeDisplayName").getAsString());
        assertEquals("WOHNBAU SUED", entry.getAsJsonObject("customer").get("searchName").getAsString());
    }

    @Test
    public void theSeedHasAnExternalProjectForTheInvoiceFormsChooser() throws Exception {
        // the external projects (type 3), as the invoice form offers them
        String external = read(call("GET", "v3/projects?filter%5BprojectType%5D%5Beq%5D=3", bearer(), null));
        // The query is the URL-encoded form of filter[projectType][eq]=3. Passing the body as the
        // assertion message shows what came back if the check fails.
        assertTrue(external, external.contains("Speicherstadt Fassade"));
    }
}
