/*
 * Holds a fixed set of permission names, reports which of them the context has not been granted,
 * and asks the system for a given list from an activity or a fragment. The request methods take
 * their own list rather than the stored set, so the output of getMissingPermissions can be passed
 * straight in.
 */
package io.cytenix.akolyt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {

  private final String[] permissions;

  public PermissionRequester(String... permissions) {
    this.permissions = permissions;
  }

  @TargetApi(Build.VERSION_CODES.M)
  public void requestPermissions(Activity activity, List<String> permissions) {
    // An empty list sends no request, so no result callback follows. Both overloads use request
    // code 3450, which result handlers must match.
    if (permissions.size() > 0) {
      ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 3450);
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  public void requestPermissions(Fragment fragment, List<String> permissions) {
    if (permissions.size() > 0) {
      fragment.requestPermissions(permissions.toArray(new String[permissions.size()]), 3450);
    }
  }

  public List<String> getMissingPermissions(Context context) {
    List<String> missingPermissions = new ArrayList<>();
    // Keeps the constructor's order and returns an empty list when every permission is granted.
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) !=
          PackageManager.PERMISSION_GRANTED) {
        missingPermissions.add(permission);
      }
    }
    return missingPermissions;
  }
}
