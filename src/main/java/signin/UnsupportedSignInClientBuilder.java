/*
 * Serves as INTERNAL_CLIENT_BUILDER in SignInConstants; its build method throws instead of
 * returning a client.
 */
package signin;

import J1.h_2;

import android.content.Context;
import android.os.Looper;

final class UnsupportedSignInClientBuilder extends J1.a_2.a_3 {

    /** Always fails with a NullPointerException; this client cannot be built. */
    @Override
    public final J1.a_2.f_2 c(Context context, Looper looper, M1.d_2 clientSettings,
            Object optionsObject, h_2.b_2 connectedListener,
            h_2.c_2 connectionFailedListener) {
        // Any exception raised by this call on the options object reaches the caller before the
        // throw below.
        android.support.v4.media.session.b_2.a(optionsObject);
        int value = j2.a_2.M;
        throw null;
    }

}
