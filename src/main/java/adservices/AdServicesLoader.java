package adservices;

import L4.l_2;

import M4.n_2;

import android.content.Context;
import android.util.Log;

/** Utility class for safer loading of the ad services manager. */
public final class AdServicesLoader {
  public static final AdServicesLoader INSTANCE = new AdServicesLoader();

  private AdServicesLoader() {}

  /**
   * Creates the manager for the given context. If the ad services classes cannot be found,
   * this is logged and null is returned, so ad services are treated as not available.
   */
  public final Object loadAdServices(Context context, String TAG,
      l_2 manager) {

    n_2.e(context, "context");
    n_2.e(TAG, "tag");
    n_2.e(manager, "manager");

    // Only NoClassDefFoundError is caught, so a missing ad services library yields null while any
    // other failure from h still reaches the caller.
    try {
     return manager.h(context);
    } catch (NoClassDefFoundError noClassDefFoundError) {
      Log.d(TAG,
          "Unable to find adservices code, check manifest for uses-library tag, versionS=" + AdServicesVersion.INSTANCE.version());
    }
    return null;
  }
}
