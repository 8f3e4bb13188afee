/*
 * Splits CSV text into a header line and data rows, storing each data cell under the header name
 * at the same position, and runs optional processors that can replace or drop each row. All
 * helpers share one read position in the data; each cell read moves it past the cell and its
 * delimiter or CR, and maybeNextLine steps over the line break that ends the row.
 */
package com.google.android.libraries.aplos.common;

import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.Iterator;
import java.util.List;

/**
 * A Parser for turning CSV-formatted strings into java Lists of Row objects. Handles multiline
 * values, escapes happen using "" or \".
 */
public class CsvParser {

  private static final char DELIMITER = ',';
  private String data;
  /**
   * This is never reset, so a second parseToRows call on the same instance starts at the end of
   * input and returns an empty list.
   */
  private int index = 0;

  public CsvParser(String data) {
    this.data = data;
  }

  public List<? extends Row> parseToRows() {
    return parseToRows(null);
  }

  public List<? extends Row> parseToRows(List<RowProcessor> processors) {
    List<MutableRow> result = Lists.newArrayList();

    List<String> headers = Lists.newArrayList();
    String nextCell;
    while ((nextCell = getNextCell()) != null) {
      headers.add(nextCell);
    }
    // On empty input no headers are read, this step moves index past the end, and an empty list is
    // returned.
    maybeNextLine();

    while (!isEndOfInput()) {
      MutableRow nextRow = new MutableRowImpl(headers.size());
      boolean hadValues = false;
      int i = 0;
      while ((nextCell = getNextCell()) != null) {
        // Cells beyond the header count are dropped; a blank line, or any line when there are no
        // headers, leaves hadValues false and the row is skipped.
        if (i < headers.size()) {
          nextRow.put(headers.get(i), nextCell);
          hadValues = true;
        }
        i++;
      }
      maybeNextLine();
      if (hadValues) {
        if (processors != null) {
          for (RowProcessor processor : processors) {
            // Processors run in list order, each getting the previous one's output; a null result
            // discards the row and skips the remaining processors.
            nextRow = processor.apply(nextRow);
            if (nextRow == null) {
              break;
            }
          }
        }
        if (nextRow != null) {
          result.add(nextRow);
        }
      }
    }
    return result;
  }

  private String getNextCell() {
    // A comma just before the line end is consumed with the previous cell, so it does not yield a
    // trailing empty cell.
    if (isEndOfLine()) {
      // Note: assumes no more commas in the line:
      return null;
    }

    if (data.charAt(index) == '\"') {
      return getQuotedCell();
    } else {
      return getNonquotedCell();
    }
  }

  private void maybeNextLine() {
    if (isEndOfLine()) {
      // Only one character is skipped; for CRLF the cell reader has already consumed the CR,
      // leaving index on the LF.
      index++;
    }
  }

  private boolean isEndOfLine() {
    return index >= data.length()
        || data.charAt(index) == '\n'
        || (data.charAt(index) == '\r'
            && index + 1 < data.length()
            && data.charAt(index + 1) == '\n');
  }

  private boolean isEndOfInput() {
    return index >= data.length();
  }

  private String getQuotedCell() {
    index++;
    int startIndex = index;

    boolean hasJsonEscapedDoubleQuotes = false;
    boolean hasEscapedQuotes = false;
    char currentChar;
    String retval;
    do {
      // With no closing quote, the rest of the data becomes the cell and index stays at the end,
      // which ends parsing; line breaks inside quotes are kept in the value.
      if (index >= data.length()) {
        return data.substring(startIndex);
      }
      currentChar = data.charAt(index);
      if (currentChar == '\"') {
        if (index > 0 && data.charAt(index - 1) == '\\') {
          hasEscapedQuotes = true;
          index += 1;
        } else if (index + 1 < data.length() && data.charAt(index + 1) == '\"') {
          // For the data "a""b",c the quotes at 2 and 3 are skipped, the quote at 5 closes the
          // cell, a""b becomes a"b, and the comma at 6 is consumed, leaving index at 7.
          hasJsonEscapedDoubleQuotes = true;
          index += 2;
        } else {
          retval = data.substring(startIndex, index);
          if (hasEscapedQuotes) {
            retval = retval.replace("\\\"", "\"");
          }
          if (hasJsonEscapedDoubleQuotes) {
            retval = retval.replace("\"\"", "\"");
          }
          index++;
          // Characters between the closing quote and the next delimiter or line break are
          // discarded.
          while (index < data.length()
              && (currentChar = data.charAt(index)) != 0
              && currentChar != DELIMITER
              && currentChar != '\r'
              && currentChar != '\n') {
            index++;
          }
          // If we encounter a delimiter or \r at index, move past:
          if (currentChar == DELIMITER || currentChar == '\r') {
            index++;
          }

          return retval;
        }
      } else {
        index++;
      }
    } while (true);
  }

  private String getNonquotedCell() {
    int startIndex = index;
    while (index < data.length()) {
      char currentChar = data.charAt(index);
      if (currentChar == DELIMITER || currentChar == '\r' || currentChar == '\n') {
        String retval = data.substring(startIndex, index);
        // LF is left in place so isEndOfLine ends the row.
        if (currentChar == DELIMITER || currentChar == '\r') {
          index++;
        }
        return retval;
      }
      index++;
    }
    return data.substring(startIndex);
  }
}
