package com.google.android.gms.location.util;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.LastLocationRequest;

/**
 * The module id names the part of an app a location request is made for. A context carries it as
 * its attribution tag; the module id goes in the same slot as the attribution tag (see
 * LocationRequestInternal).
 */
public final class ModuleIdUtils {

  private ModuleIdUtils() {}

  /** The attribution tag of the context (Android R and later), or null. */
  @Nullable
  public static String getModuleId(Context context) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? context.getAttributionTag() : null;
  }

  /**
   * Returns the request with the context's module id. A request that already names a module, or a
   * context without one, leaves the request as it is.
   */
  public static LastLocationRequest setModuleId(LastLocationRequest request, Context context) {
    String moduleId = getModuleId(context);
    if (moduleId == null || request.getModuleId() != null) {
      return request;
    }
    return new LastLocationRequest.Builder(request).setModuleId(moduleId).build();
  }

  /** As for LastLocationRequest. */
  public static CurrentLocationRequest setModuleId(
      CurrentLocationRequest request, Context context) {
    String moduleId = getModuleId(context);
    if (moduleId == null || request.getModuleId() != null) {
      return request;
    }
    return new CurrentLocationRequest.Builder(request).setModuleId(moduleId).build();
  }
}
