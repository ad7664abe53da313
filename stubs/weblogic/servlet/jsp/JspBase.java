/*
 * Stand-in for the WebLogic server's JSP runtime: the base servlet of a compiled page.
 * It gives the page a servlet context that is also a StaleChecker, logs a stale page,
 * and makes the JSP factory hand out this runtime's page contexts.
 */
package weblogic.servlet.jsp;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspApplicationContext;
import javax.servlet.jsp.JspEngineInfo;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

public abstract class JspBase extends HttpServlet {
  private static final JspFactory FACTORY = new Factory();

  public void init(final ServletConfig config) throws ServletException {
    final ServletContext context = config.getServletContext();
    final StaleChecker checker = (resource, compiledAt, version) -> {
      final String path = context.getRealPath(resource);
      return path != null && new File(path).lastModified() > compiledAt;
    };
    final Object staleCheckingContext = Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] {ServletContext.class, StaleChecker.class},
      (proxy, method, args) -> invoke(method, method.getDeclaringClass() == StaleChecker.class ? checker : context, args));
    super.init((ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ServletConfig.class},
      (proxy, method, args) -> method.getName().equals("getServletContext") ? staleCheckingContext : invoke(method, config, args)));
  }

  private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  protected void service(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    // A stale page is only logged and then served as compiled, whereas WebLogic's own runtime
    // recompiles a page whose source changed.
    if (this instanceof StaleIndicator && ((StaleIndicator) this)._isStale()) {
      log(getClass().getName() + " is older than its source and cannot be recompiled here");
    }
    // The container's own JSP engine may have set its factory at start-up.
    JspFactory.setDefaultFactory(FACTORY);
    _jspService(request, response);
  }

  public abstract void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException;

  private static final class Factory extends JspFactory {
    public PageContext getPageContext(Servlet servlet, ServletRequest request, ServletResponse response,
      String errorPageURL, boolean needsSession, int bufferSize, boolean autoFlush)
    {
      final PageContextImpl pageContext = new PageContextImpl();
      pageContext.initialize(servlet, request, response, errorPageURL, needsSession, bufferSize, autoFlush);
      return pageContext;
    }

    public void releasePageContext(PageContext pageContext) {
      pageContext.release();
    }

    public JspEngineInfo getEngineInfo() {
      // Both of these methods throw in this stub, whereas a container's JspFactory returns its
      // engine info and the application's JSP context.
      throw new UnsupportedOperationException();
    }

    public JspApplicationContext getJspApplicationContext(ServletContext context) {
      throw new UnsupportedOperationException();
    }
  }
}
