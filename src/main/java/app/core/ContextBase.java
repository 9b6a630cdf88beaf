package app.core;

import android.content.Context;

import d1.c_2;
import d1.z_2;

import l1.i0_2;

/**
 * Keeps the application context, the given options and the object obtained from the context.
 */
public abstract class ContextBase {

    protected final i0_2 settings;
    private final c_2 options;
    private final Context appContext;

    protected ContextBase(Context context, c_2 options) {
        settings = z_2.a(context);
        // Keeps the application context, not the passed one, so a short-lived activity is not
        // retained.
        appContext = context.getApplicationContext();
        this.options = options;
    }
}
