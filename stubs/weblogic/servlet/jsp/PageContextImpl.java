/*
 * Stand-in for the WebLogic server's JSP runtime: the page context that JspBase's factory
 * hands out. It holds only what a compiled page uses: the request, the response, an
 * unbuffered writer and the page's exception handling. The rest is not supported.
 */
package weblogic.servlet.jsp;

import java.io.IOException;
import java.util.Enumeration;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

public class PageContextImpl extends PageContext {
  private Servlet servlet;
  private ServletRequest request;
  private ServletResponse response;
  private JspWriter out;

  public void initialize(Servlet servlet, ServletRequest request, ServletResponse response,
    String errorPageURL, boolean needsSession, int bufferSize, boolean autoFlush)
  {
    this.servlet = servlet;
    this.request = request;
    this.response = response;
    // The errorPageURL, needsSession, bufferSize and autoFlush arguments are ignored, and the
    // writer is always unbuffered. Under the JSP contract, bufferSize sizes the buffer of the
    // page's out writer.
    this.out = new ResponseWriter(response);
  }

  /**
   * Does nothing and keeps every reference, whereas PageContext.release resets the context's
   * internal state and drops its references.
   */
  public void release() {
  }

  public JspWriter getOut() {
    return out;
  }

  // There is no error page here: the exception goes on to the container.
  public void handlePageException(Throwable t) throws ServletException, IOException {
    if (t instanceof IOException) {
      throw (IOException) t;
    }
    throw t instanceof ServletException ? (ServletException) t : new ServletException(t);
  }

  public void handlePageException(Exception e) throws ServletException, IOException {
    handlePageException((Throwable) e);
  }

  public HttpSession getSession() {
    return ((HttpServletRequest) request).getSession();
  }

  public Object getPage() {
    return servlet;
  }

  public ServletRequest getRequest() {
    return request;
  }

  public ServletResponse getResponse() {
    return response;
  }

  public Exception getException() {
    return (Exception) request.getAttribute(EXCEPTION);
  }

  public ServletConfig getServletConfig() {
    return servlet.getServletConfig();
  }

  public ServletContext getServletContext() {
    return getServletConfig().getServletContext();
  }

  public void forward(String relativeUrlPath) {
    throw new UnsupportedOperationException();
  }

  public void include(String relativeUrlPath) {
    throw new UnsupportedOperationException();
  }

  public void include(String relativeUrlPath, boolean flush) {
    throw new UnsupportedOperationException();
  }

  /**
   * All attribute methods throw UnsupportedOperationException, whereas PageContext stores and
   * looks up attributes in page, request, session and application scope.
   */
  public void setAttribute(String name, Object value) {
    throw new UnsupportedOperationException();
  }

  public void setAttribute(String name, Object value, int scope) {
    throw new UnsupportedOperationException();
  }

  public Object getAttribute(String name) {
    throw new UnsupportedOperationException();
  }

  public Object getAttribute(String name, int scope) {
    throw new UnsupportedOperationException();
  }

  public Object findAttribute(String name) {
    throw new UnsupportedOperationException();
  }

  public void removeAttribute(String name) {
    throw new UnsupportedOperationException();
  }

  public void removeAttribute(String name, int scope) {
    throw new UnsupportedOperationException();
  }

  public int getAttributesScope(String name) {
    throw new UnsupportedOperationException();
  }

  public Enumeration<String> getAttributeNamesInScope(int scope) {
    throw new UnsupportedOperationException();
  }

  @SuppressWarnings("deprecation")
  public ExpressionEvaluator getExpressionEvaluator() {
    throw new UnsupportedOperationException();
  }

  @SuppressWarnings("deprecation")
  public VariableResolver getVariableResolver() {
    throw new UnsupportedOperationException();
  }

  /**
   * The EL accessors throw here, whereas a JSP 2.1 PageContext returns the ELContext that pages
   * use to evaluate expressions.
   */
  public ELContext getELContext() {
    throw new UnsupportedOperationException();
  }

  // Writes straight through to the response: the page never releases its context,
  // so nothing may wait in a buffer of this writer's own.
  private static final class ResponseWriter extends JspWriter {
    private final ServletResponse response;

    ResponseWriter(ServletResponse response) {
      super(NO_BUFFER, true);
      this.response = response;
    }

    public void write(char[] chars, int offset, int length) throws IOException {
      response.getWriter().write(chars, offset, length);
    }

    public void print(String s) throws IOException {
      write(String.valueOf(s));
    }

    public void print(Object o) throws IOException {
      print(String.valueOf(o));
    }

    public void print(boolean b) throws IOException {
      print(String.valueOf(b));
    }

    public void print(char c) throws IOException {
      print(String.valueOf(c));
    }

    public void print(int i) throws IOException {
      print(String.valueOf(i));
    }

    public void print(long l) throws IOException {
      print(String.valueOf(l));
    }

    public void print(float f) throws IOException {
      print(String.valueOf(f));
    }

    public void print(double d) throws IOException {
      print(String.valueOf(d));
    }

    public void print(char[] s) throws IOException {
      print(String.valueOf(s));
    }

    public void newLine() throws IOException {
      write(System.lineSeparator());
    }

    public void println() throws IOException {
      newLine();
    }

    public void println(String s) throws IOException {
      print(s);
      newLine();
    }

    public void println(Object o) throws IOException {
      println(String.valueOf(o));
    }

    public void println(boolean b) throws IOException {
      println(String.valueOf(b));
    }

    public void println(char c) throws IOException {
      println(String.valueOf(c));
    }

    public void println(int i) throws IOException {
      println(String.valueOf(i));
    }

    public void println(long l) throws IOException {
      println(String.valueOf(l));
    }

    public void println(float f) throws IOException {
      println(String.valueOf(f));
    }

    public void println(double d) throws IOException {
      println(String.valueOf(d));
    }

    public void println(char[] s) throws IOException {
      println(String.valueOf(s));
    }

    public void clear() throws IOException {
      throw new IOException("This writer has no buffer to clear");
    }

    public void clearBuffer() {
    }

    public void flush() throws IOException {
      response.getWriter().flush();
    }

    public void close() throws IOException {
      response.getWriter().close();
    }

    public int getRemaining() {
      return 0;
    }
  }
}
