/*
 * Runs the web app in an embedded Jetty server built from its own web.xml and fetches
 * /js/catalogExplorer.jsp over real HTTP. Each test calls start before anything else, and stop
 * shuts the server down after each test. The helper get records the status and the session cookie
 * in fields, and session uses that cookie to reach the server-side HttpSession. So session only
 * works after a get whose response set a cookie. The tests cover the served script, the session
 * context, the error status, and both stale checks of the compiled page.
 */
package jsp_servlet._js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpSession;

import com.ibm.ccd.common.context.AustinContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CatalogExplorerPageTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Server server;
  private WebAppContext webapp;
  /**
   * Both fields are overwritten by each get. The cookie keeps its last value when a response
   * carries no Set-Cookie header.
   */
  private int status;
  private String cookie;

  private void start(String resourceBase) throws Exception {
    webapp = new WebAppContext();
    webapp.setResourceBase(resourceBase);
    webapp.setDescriptor("src/main/webapp/WEB-INF/web.xml");
    webapp.setContextPath("/");
    // Port 0 lets the system pick a free port; get reads the actual port back from the first
    // connector.
    server = new Server(new InetSocketAddress("localhost", 0));
    server.setHandler(webapp);
    server.start();
  }

  @After
  public void stop() throws Exception {
    if (server != null) {
      server.stop();
    }
  }

  private String get(String sessionCookie) throws Exception {
    final int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    final HttpURLConnection connection =
      (HttpURLConnection) new URL("http://localhost:" + port + "/js/catalogExplorer.jsp").openConnection();
    if (sessionCookie != null) {
      connection.setRequestProperty("Cookie", sessionCookie);
    }
    status = connection.getResponseCode();
    final String setCookie = connection.getHeaderField("Set-Cookie");
    if (setCookie != null) {
      // Keeps only the name=value pair, dropping attributes such as Path, so the value can be sent
      // back as a Cookie header.
      cookie = setCookie.split(";")[0];
    }
    // HttpURLConnection throws from getInputStream on a 4xx or 5xx status, so the body is read
    // from the error stream instead. That stream may be null, which gives an empty string.
    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
      // ISO-8859-1 maps each byte to one char, so the body is compared byte for byte whatever
      // charset the page declares.
      return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
    }
  }

  private HttpSession session() {
    final SessionHandler sessions = webapp.getSessionHandler();
    // Takes the value after the equals sign and lets the id manager turn it into the id that the
    // session handler looks up.
    return sessions.getSession(sessions.getSessionIdManager().getId(cookie.split("=")[1]));
  }

  @Test
  public void servesTheWholeScriptAndKeepsTheSessionContext() throws Exception {
    start("src/main/webapp");
    final String script = get(null);
    assertEquals(200, status);
    assertTrue(script.startsWith("// Example Confidential\n"));
    assertTrue(script.contains(
      "CatalogExplorer.CATALOG_INFO_NO_ACCESSIBLE_HIERARCHIES_JS = \"You can\\'t see any hierarchy of this catalog.\";"));
    assertTrue(script.contains("tree.MAX_RESULT_COUNT = 500;"));
    assertTrue(script.contains("title='path: \" + escapeForHtml(fmtPath) + \"'"));
    assertTrue(script.contains(
      "modifyitemindataentryscreen_webaction\n\t\t   ( document.modifyitemindataentryscreen_webaction_form ,"));
    assertTrue(script.endsWith("    return buf.join(\"\\n\");    \n};\n\n\n\n\n\n\n"));

    final Object ctx = session().getAttribute("ctx");
    assertTrue(ctx instanceof AustinContext);
    // A second request in the same session must give the identical script. The next line then
    // proves the page reused the stored context rather than replacing it.
    assertEquals(script, get(cookie));
    assertSame(ctx, session().getAttribute("ctx"));
  }

  @Test
  public void answers500WhenThePageFails() throws Exception {
    start("src/main/webapp");
    get(null);
    // A value of the wrong type under ctx must make the page fail, and the failure has to reach
    // the client as status 500.
    session().setAttribute("ctx", "not a context");
    get(cookie);
    assertEquals(500, status);
  }

  @Test
  public void staticStaleCheckAsksForThePagesOwnSource() {
    // This checker answers true only for the page's own source path, compile time and version, so
    // the first assertion proves all three arguments. The second proves that the result is the
    // checker's answer.
    assertTrue(__catalogExplorer._staticIsStale((resource, compiledAt, version) ->
      resource.equals("/js/catalogExplorer.jsp") && compiledAt == 1142451733000L && version.equals("7.0.2.0")));
    assertFalse(__catalogExplorer._staticIsStale((resource, compiledAt, version) -> false));
  }

  @Test
  public void livePageIsStaleOnceANewerSourceIsInTheWebApp() throws Exception {
    // The resource base is an empty folder, so the page's source file does not exist yet.
    // File.lastModified gives 0 for a missing file, which is never newer than the compile time.
    start(folder.getRoot().getPath());
    final __catalogExplorer page = (__catalogExplorer)
      ((ServletHolder.Wrapper) webapp.getServletHandler().getServlet("catalogExplorer").getServlet()).getWrapped();
    assertFalse(page._isStale());

    final Path source = folder.newFolder("js").toPath().resolve("catalogExplorer.jsp");
    // The new file's modification time is later than the page's compile time, so the page turns
    // stale. The following request still gets 200, because a stale page is only logged.
    Files.writeString(source, "<%-- newer source --%>");
    assertTrue(page._isStale());
    get(null);
    assertEquals(200, status);
  }
}
