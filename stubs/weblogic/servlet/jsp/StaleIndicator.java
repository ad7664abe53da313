/*
 * Stand-in for the WebLogic server's JSP runtime: a compiled page that tells whether it is stale.
 */
package weblogic.servlet.jsp;

public interface StaleIndicator {
  boolean _isStale();
}
