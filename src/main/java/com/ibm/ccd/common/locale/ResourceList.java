package com.ibm.ccd.common.locale;

/**
 * The keys of the messages in the message bundle.
 */
public final class ResourceList {
  public static final String CATALOG_INFO_NO_ACCESSIBLE_HIERARCHIES = "CATALOG_INFO_NO_ACCESSIBLE_HIERARCHIES";

  private ResourceList() {
  }
}
