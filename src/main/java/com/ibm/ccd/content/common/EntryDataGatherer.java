package com.ibm.ccd.content.common;

public final class EntryDataGatherer {
  /** The default row limit of the catalog tree. */
  public static final int DEFAULT_MAX_ITEM_ROW_LIMIT = 500;

  private EntryDataGatherer() {
  }
}
