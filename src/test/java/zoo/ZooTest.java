/*
 * Runs the webapp in an embedded Jetty server on a free port and drives its pages over HTTP as a
 * browser would. Each HttpClient keeps its own cookies and therefore its own server session. Setup
 * logs a shared client in and adds an animal whose name holds markup; most tests then read pages
 * through that client and pull values out of the HTML with regular expressions. Several tests
 * change database rows, so their expectations rest on the data the database held before the run
 * together with these changes.
 */
package zoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The deployed app as a browser uses it, on the database that stubs/zoodb.sh has just filled. */
public class ZooTest {
    static Server server;
    static String base;
    /**
     * Logged in once in start and reused by most tests; newClient gives a separate session.
     */
    static HttpClient session;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 asks for any free port; the port actually bound is read back after start to build
        // base.
        server = new Server(0);
        WebAppContext app = new WebAppContext("src/main/webapp", "/");
        // Lets the webapp load classes from the test's classpath first, so the servlets and the
        // test share one set of JDBC driver classes.
        app.setParentLoaderPriority(true);
        server.setHandler(app);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
        session = newClient();
        // The login must come before the post because the pages read their credentials from the
        // session; later tests look for the added animal's name as SHOWN.
        post(session, "IndexAction", "login", "zoo", "pwd", "zoo");
        post(session, "AddAnimalAction", "aname", MARKUP, "birthdate", "2020-02-02", "sex", "male", "type", "chien",
             "country", "France", "nocage", "1");
    }

    /** An animal name that holds markup, and how a page must show it. */
    static final String MARKUP = "Rex <le \"Roi\">", SHOWN = "Rex &lt;le &#34;Roi&#34;&gt;";

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static HttpClient newClient() {
        // A fresh CookieManager for each client keeps each client's session cookie apart.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    static String get(HttpClient client, String page) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + page)).build(),
                           HttpResponse.BodyHandlers.ofString()).body();
    }

    static String post(HttpClient client, String page, String... fields) throws Exception {
        StringJoiner form = new StringJoiner("&");
        // fields alternate name and value, so an odd count throws at fields[i + 1]. Only values
        // are URL-encoded; for example, "pwd", "a b" becomes pwd=a+b.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i] + "=" + URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        return client.send(HttpRequest.newBuilder(URI.create(base + page))
                           .header("Content-Type", "application/x-www-form-urlencoded")
                           .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(),
                           HttpResponse.BodyHandlers.ofString()).body();
    }

    /** The first group of each match of regex in html. */
    static List<String> all(String regex, String html) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(html);
        while (m.find()) {
            found.add(m.group(1));
        }
        return found;
    }

    /** Makes the calls of n users at once. */
    static void together(int n, IntFunction<Callable<String>> call) throws Exception {
        ExecutorService users = Executors.newFixedThreadPool(n);
        List<Callable<String>> calls = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            calls.add(call.apply(i));
        }
        // invokeAll starts every call and waits for all of them; get rethrows a call's exception,
        // so one failing request fails the test.
        for (Future<String> page : users.invokeAll(calls)) {
            page.get();
        }
        users.shutdown();
    }

    /** Fails when a page has left a database connection open; a closed one may take a moment to go. */
    static void assertNoConnectionLeftOpen() throws Exception {
        int open = 0;
        // Polls up to 50 times, 20 ms apart (about one second), and fails with the last count it
        // saw.
        for (int wait = 0; wait < 50; wait++) {
            // Counts other backends on the same PostgreSQL database; its own connection is
            // excluded by pid and is closed before the next poll.
            try (Connection conn = DriverManager.getConnection(System.getProperty("zoo.url"), "zoo", "zoo");
                 ResultSet rs = conn.createStatement().executeQuery("select count(*) from pg_stat_activity"
                     + " where datname = current_database() and pid <> pg_backend_pid()")) {
                rs.next();
                open = rs.getInt(1);
            }
            if (open == 0) {
                return;
            }
            Thread.sleep(20);
        }
        assertEquals("connections left open", 0, open);
    }

    static List<String> cells(String html) {
        // The pattern is non-greedy and works within a single line: "<TD>1</TD><TD>3</TD>" gives
        // [1, 3], which suits the servlets because each prints a cell on one line.
        return all("<TD>(.*?)</TD>", html);
    }

    static List<String> options(String html) {
        return all("<OPTION VALUE=\"(.*?)\">", html);
    }

    static final String OK = "Transaction succeeded", FAILED = "Transaction failed";

    @Test
    public void logsInWithTheRightPasswordOnly() throws Exception {
        HttpClient client = newClient();
        assertTrue(get(client, "Index").contains("ACTION=\"IndexAction\""));
        assertTrue(post(client, "IndexAction", "login", "zoo", "pwd", "wrong").contains("Pas de connection"));
        assertTrue(get(client, "UpdateDisease").contains("Pas de connection"));
        assertTrue(post(client, "IndexAction", "login", "zoo", "pwd", "zoo").contains("Connection stated for zoo"));
        assertTrue(options(get(client, "UpdateDisease")).contains("Milou"));
        HttpClient[] users = Stream.generate(ZooTest::newClient).limit(20).toArray(HttpClient[]::new);
        // Even-numbered users log in with the right password and odd-numbered ones with a wrong
        // one, all at once, to show that the sessions do not mix.
        together(users.length, i -> () -> post(users[i], "IndexAction", "login", "zoo", "pwd", i % 2 == 0 ? "zoo" : "wrong"));
        for (int i = 0; i < users.length; i++) {
            // User 3, for example, sent the wrong password and so must still get "Pas de
            // connection".
            assertEquals(i % 2 == 1, get(users[i], "UpdateDisease").contains("Pas de connection"));
        }
    }

    @Test
    public void menuLinksThePages() throws Exception {
        String menu = get(session, "Menu");
        // Order matters: the links must appear in this sequence, and only hrefs made of word
        // characters are collected.
        assertEquals(Arrays.asList("Table", "Scholl", "EmployeeDuty", "Milou", "AnimalDetails", "EmptyCages",
                                   "GuardsSupervisors", "UpdateDisease", "UpdateAssignment", "AddAnimal", "Index"),
                     all("<a href=\"(\\w+)\">", menu));
    }

    @Test
    public void milouGetsToothacheOnce() throws Exception {
        assertTrue(get(session, "Milou").contains(OK));
        // The same request a second time must report failure.
        assertTrue(get(session, "Milou").contains(FAILED));
        assertNoConnectionLeftOpen();
    }

    @Test
    public void updateDiseaseRecordsTheDisease() throws Exception {
        assertTrue(options(get(session, "UpdateDisease")).containsAll(Arrays.asList("Charly", SHOWN)));
        assertTrue(post(session, "UpdateDiseaseAction", "Aname", "Charly", "disease", "rage").contains(OK));
        assertTrue(post(session, "UpdateDiseaseAction", "Aname", "Charly", "disease", "rage").contains(FAILED));
        assertNoConnectionLeftOpen();
    }

    @Test
    public void updateAssignmentMovesAGuardToAnExistingCage() throws Exception {
        assertTrue(options(get(session, "UpdateAssignment")).contains("G;Dupont;5"));
        // A move to cage 99 must fail, and the failing path must still release its connection.
        assertTrue(post(session, "UpdateAssignmentAction", "record", "G;Dupont;5", "newvalue", "99").contains(FAILED));
        assertNoConnectionLeftOpen();
        assertTrue(post(session, "UpdateAssignmentAction", "record", "G;Dupont;5", "newvalue", "4").contains(OK));
        List<String> records = options(get(session, "UpdateAssignment"));
        assertTrue(records.contains("G;Dupont;4"));
        assertFalse(records.contains("G;Dupont;5"));
    }

    @Test
    public void addAnimalNeedsAKnownCageAndADate() throws Exception {
        assertTrue(options(get(session, "AddAnimal")).containsAll(Arrays.asList("1", "2", "3", "4", "5")));
        String[] kiki = {"aname", "Kiki", "birthdate", "2020-02-02", "sex", "male", "type", "chat",
                         "country", "France", "nocage", "99"};
        assertTrue(post(session, "AddAnimalAction", kiki).contains(FAILED));
        // kiki[11] is the nocage value and kiki[3] the birthdate value; a known cage with an
        // unparseable date must still fail.
        kiki[11] = "2";
        kiki[3] = "hier";
        assertTrue(post(session, "AddAnimalAction", kiki).contains(FAILED));
        assertNoConnectionLeftOpen();
        kiki[3] = "2020-02-02";
        assertTrue(post(session, "AddAnimalAction", kiki).contains(OK));
        assertTrue(options(get(session, "AnimalDetails")).contains("Kiki"));
    }

    @Test
    public void tableListsTheUsersTables() throws Exception {
        // The table names come back in lower case on the test database.
        assertEquals(Arrays.asList("lesanimaux", "lescages", "lesgardiens", "lesmaladies", "lesresponsables"),
                     cells(get(session, "Table")));
    }

    @Test
    public void schollGuardsHisCages() throws Exception {
        assertEquals(Arrays.asList("1", "3"), cells(get(session, "Scholl")));
    }

    @Test
    public void employeeDutyListsTheChosenGuardsCages() throws Exception {
        assertTrue(options(get(session, "EmployeeDuty")).contains("Lambert"));
        // The POST goes to EmployeeDuty itself, just as its GET form does.
        assertEquals(Arrays.asList("2", "3"), cells(post(session, "EmployeeDuty", "ename", "Lambert")));
    }

    @Test
    public void emptyCagesHaveNoAnimal() throws Exception {
        assertEquals(Arrays.asList("4", "5"), cells(get(session, "EmptyCages")));
    }

    @Test
    public void menuPagesNeedALogin() throws Exception {
        HttpClient stranger = newClient();
        // Each page is fetched with a client that never logged in, so its session holds no login
        // or password.
        for (String page : new String[] {"Table", "Scholl", "EmployeeDuty", "EmptyCages"}) {
            assertTrue(page, get(stranger, page).contains("Pas de connection"));
        }
    }

    @Test
    public void animalDetailsShowTheChosenAnimal() throws Exception {
        assertTrue(options(get(session, "AnimalDetails")).contains("Nina"));
        assertEquals(Arrays.asList("Nina", "femelle", "girafe", "Tanzanie", "2007-06-15", "3"),
                     cells(post(session, "AnimalDetailsAction", "Aname", "Nina")));
        assertTrue(options(get(session, "AnimalDetails")).contains(SHOWN));
        // The name with markup, posted raw, must come back escaped in the first cell.
        assertEquals(SHOWN, cells(post(session, "AnimalDetailsAction", "Aname", MARKUP)).get(0));
    }

    @Test
    public void guardsSupervisorsShowWhoLooksAfterTheAnimal() throws Exception {
        assertTrue(options(get(session, "GuardsSupervisors")).containsAll(Arrays.asList("Nina", SHOWN)));
        // Rows sort by role and then by name, so both guards come before the supervisor.
        assertEquals(Arrays.asList("Guard", "Lambert", "Guard", "Scholl", "Supervisor", "Morand"),
                     cells(post(session, "GuardsSupervisorsAction", "Aname", "Nina")));
    }
}
