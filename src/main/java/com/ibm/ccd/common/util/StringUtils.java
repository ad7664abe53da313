/*
 * Escapes text for use inside a JavaScript string literal: backslash, both quote marks, carriage
 * return and line feed become backslash escapes, and every other character is copied unchanged.
 */
package com.ibm.ccd.common.util;

public final class StringUtils {
  private StringUtils() {
  }

  /**
   * Makes the text safe inside a double- or single-quoted JavaScript string.
   */
  public static String escapeForJS(String text) {
    // A null text throws NullPointerException here.
    final StringBuilder buf = new StringBuilder(text.length());
    for (final char c : text.toCharArray()) {
      switch (c) {
        case '\\': buf.append("\\\\"); break;
        case '"': buf.append("\\\""); break;
        case '\'': buf.append("\\'"); break;
        case '\r': buf.append("\\r"); break;
        case '\n': buf.append("\\n"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }
}
