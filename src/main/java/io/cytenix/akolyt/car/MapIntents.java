/*
 * Builds chooser intents that open a map app through geo: URIs centred at 0,0 with a search query,
 * all flagged to start in a new task and titled from the same string resource.
 */
package io.cytenix.akolyt.car;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import io.cytenix.akolyt.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MapIntents {

  public static Intent searchMapChooser(final String query, final Resources resources) {
    Intent mapIntent = null;
    try {
      // The query is URL-encoded so spaces and symbols survive in the URI, e.g. "Main St 5"
      // becomes "Main+St+5".
      Uri uri = Uri.parse("geo:0,0?q=" + URLEncoder.encode(query, "UTF-8"));
      mapIntent = new Intent(Intent.ACTION_VIEW);
      mapIntent.setData(uri);
      mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return Intent.createChooser(mapIntent, resources.getString(R.string.navigation_intent_chooser_title));
  }

  public static Intent coordinatesMapChooser(final LatLng geo, final Resources resources) {
    // Coordinates are joined as latitude,longitude without encoding, e.g. 48.1 and 11.5 give
    // q=48.1,11.5.
    final String query = geo.latitude + "," + geo.longitude;
    final Uri uri = Uri.parse("geo:0,0?q=" + query);
    final Intent mapIntent = new Intent(Intent.ACTION_VIEW);
    mapIntent.setData(uri);
    mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return Intent.createChooser(mapIntent, resources.getString(R.string.navigation_intent_chooser_title));
  }


  public static Intent genericMapChooser(final Resources resources) {
    // An empty query lets the user pick a map app without starting a search.
    final Uri uri = Uri.parse("geo:0,0?q=");
    final Intent mapIntent = new Intent(Intent.ACTION_VIEW);
    mapIntent.setData(uri);
    mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return Intent.createChooser(mapIntent, resources.getString(R.string.navigation_intent_chooser_title));
  }
}
