// Stand-in: the licences screen of an open-source-licences library that no served package holds.
// LaunchActivity only starts it; it lists the libraries the app ships and shows their licence texts.
package com.google.android.libraries.social.licenses;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.apps.location.rtt.wifinanscan.R;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Lists the libraries the app ships (R.array.license_names); picking one shows its licence text,
 * read from the raw resource at the same position of R.array.license_texts.
 */
public class LicenseMenuActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String[] names = getResources().getStringArray(R.array.license_names);
    ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    list.setOnItemClickListener(
        (parent, view, position, id) ->
            new AlertDialog.Builder(this)
                .setTitle(names[position])
                .setMessage(readLicenseText(position))
                .setPositiveButton(R.string.Ok, null)
                .show());
    setContentView(list);
  }

  private String readLicenseText(int position) {
    TypedArray texts = getResources().obtainTypedArray(R.array.license_texts);
    int rawId = texts.getResourceId(position, 0);
    texts.recycle();
    try (InputStream in = getResources().openRawResource(rawId)) {
      ByteArrayOutputStream text = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int length; (length = in.read(buffer)) > 0; ) {
        text.write(buffer, 0, length);
      }
      return text.toString(StandardCharsets.UTF_8.name());
    } catch (IOException e) {
      return "";
    }
  }
}
