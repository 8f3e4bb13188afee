package com.google.android.libraries.aplos.common;

/**
 * In CsvParser a null return drops the row and stops later processors from running.
 */
public interface RowProcessor {
  /**
   * Transform or modify the row.  Return null to have your row thrown away.
   */
  public MutableRow apply(MutableRow row);
}
