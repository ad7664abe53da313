package com.ibm.ccd.common.context;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A user's context, kept in the session: it gives the messages in the user's locale.
 */
public class AustinContext {
  private static final String MESSAGES = "com.ibm.ccd.common.locale.messages";

  private final Locale locale = Locale.getDefault();

  public String getMessage(String key, Object[] args) {
    final String message = ResourceBundle.getBundle(MESSAGES, locale).getString(key);
    return args == null ? message : new MessageFormat(message, locale).format(args);
  }
}
