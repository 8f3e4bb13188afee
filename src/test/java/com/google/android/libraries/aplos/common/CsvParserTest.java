/*
 * Runs CSV text through CsvParser into rows keyed by the header names, with optional row
 * processors applied along the way, and then turns parsed rows into a numeric series. Robolectric
 * runs the tests.
 */
package com.google.android.libraries.aplos.common;

import static org.junit.Assert.assertEquals;

import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsvParserTest {
  @Test
  public void headerNamesTheFieldsOfEachRow() {
    // The input mixes CRLF and LF endings, a quoted comma, a blank line, doubled quotes inside a
    // quoted field, and a row with one field more than the header.
    List<? extends Row> rows =
        new CsvParser("day,rtt\r\nmon,\"1,5\"\r\n\ntue,\"say \"\"hi\"\"\",extra\n").parseToRows();
    // The bare "\n" between the rows yields no row, so only mon and tue remain.
    assertEquals(2, rows.size());
    assertEquals(Arrays.asList("day", "rtt"), Arrays.asList(rows.get(0).getKeys().toArray()));
    assertEquals("mon", rows.get(0).get("day"));
    assertEquals("1,5", rows.get(0).get("rtt"));
    // A doubled quote inside a quoted field reads back as a single quote character.
    assertEquals("say \"hi\"", rows.get(1).get("rtt"));
    // A blank line ended by CRLF is no row either.
    assertEquals(2, new CsvParser("day\r\nmon\r\n\r\ntue\r\n").parseToRows().size());
  }

  @Test
  public void processorsRewriteOrDropRows() {
    // A processor that returns null removes the row from the result.
    RowProcessor dropMon = row -> "mon".equals(row.get("day")) ? null : row;
    RowProcessor upper = row -> {
      row.put("day", ((String) row.get("day")).toUpperCase());
      return row;
    };
    // Processors run in list order. If upper ran first, "MON" would not match "mon" and two rows
    // would remain, so the single row here shows that dropMon runs before upper.
    List<? extends Row> rows =
        new CsvParser("day\nmon\ntue\n").parseToRows(Arrays.asList(dropMon, upper));
    assertEquals(1, rows.size());
    assertEquals("TUE", rows.get(0).get("day"));
  }

  @Test
  public void rowsWithParsedNumbersBecomeALineSeries() {
    // Turns every field string into a Double so the series accessors read numbers; "3" becomes
    // 3.0, as the expected "2.0:3.0" shows.
    RowProcessor numbers = row -> {
      for (String key : row.getKeys()) {
        row.put(key, Double.valueOf((String) row.get(key)));
      }
      return row;
    };
    List<Row> rows = new ArrayList<>(
        new CsvParser("t,rtt\n0,1.5\n1,12.5\n2,3\n").parseToRows(Arrays.asList(numbers)));
    // "t" names the field used for the domain and "rtt" the field used for the measure in each
    // row.
    Series<Row, Double> series = SeriesFactory.numericFromListOfRows("rtt", rows, "t", "rtt");
    List<String> points = new ArrayList<>();
    for (int i = 0; i < rows.size(); i++) {
      points.add(series.getAccessor(AccessorRole.NUMERIC_DOMAIN).get(rows.get(i), i, series) + ":"
          + series.getAccessor(AccessorRole.MEASURE).get(rows.get(i), i, series));
    }
    assertEquals(Arrays.asList("0.0:1.5", "1.0:12.5", "2.0:3.0"), points);
  }
}
