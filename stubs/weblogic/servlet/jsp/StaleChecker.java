/*
 * Stand-in for the WebLogic server's JSP runtime: what a compiled page asks whether
 * its source changed after it was compiled.
 */
package weblogic.servlet.jsp;

public interface StaleChecker {
  boolean isResourceStale(String resource, long compiledAt, String version);
}
