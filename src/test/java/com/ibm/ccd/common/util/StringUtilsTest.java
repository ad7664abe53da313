/*
 * Checks that escapeForJS escapes both quote marks, a backslash and a CR-LF pair within one
 * string.
 */
package com.ibm.ccd.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {
  @Test
  public void escapeForJSKeepsTheTextInsideAJavaScriptString() {
    assertEquals("say \\\"hi\\\", it\\'s C:\\\\dir\\r\\nnext",
      StringUtils.escapeForJS("say \"hi\", it's C:\\dir\r\nnext"));
  }
}
