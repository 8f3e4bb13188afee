package com.google.android.libraries.aplos.common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsvParserTest {
  @Test
  public void headerNamesTheFieldsOfEachRow() {
    List<? extends Row> rows =
        new CsvParser("day,rtt\r\nmon,\"1,5\"\r\n\ntue,\"say \"\"hi\"\"\",extra\n").parseToRows();
    assertEquals(2, rows.size());
    assertEquals(Arrays.asList("day", "rtt"), Arrays.asList(rows.get(0).getKeys().toArray()));
    assertEquals("mon", rows.get(0).get("day"));
    assertEquals("1,5", rows.get(0).get("rtt"));
    assertEquals("say \"hi\"", rows.get(1).get("rtt"));
  }

  @Test
  public void processorsRewriteOrDropRows() {
    RowProcessor dropMon = row -> "mon".equals(row.get("day")) ? null : row;
    RowProcessor upper = row -> {
      row.put("day", ((String) row.get("day")).toUpperCase());
      return row;
    };
    List<? extends Row> rows =
        new CsvParser("day\nmon\ntue\n").parseToRows(Arrays.asList(dropMon, upper));
    assertEquals(1, rows.size());
    assertEquals("TUE", rows.get(0).get("day"));
  }
}
