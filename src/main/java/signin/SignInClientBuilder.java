/*
 * Builds the SignIn API client that SignInConstants registers as CLIENT_BUILDER, handing the
 * context, looper, client settings and both listeners to a new j2.a_2.
 */
package signin;

import J1.h_2;

import android.content.Context;
import android.os.Looper;

final class SignInClientBuilder extends J1.a_2.a_3 {

    /** Builds the client that implements the SignIn API. */
    @Override
    public final J1.a_2.f_2 c(Context context, Looper looper, M1.d_2 clientSettings,
            Object optionsObject, h_2.b_2 connectedListener,
            h_2.c_2 connectionFailedListener) {
        // A non-null options object of any other type fails here with a ClassCastException; null
        // passes the cast.
        SignInOptions signInOptions = (SignInOptions) optionsObject;

        return new j2.a_2(context, looper, true, clientSettings, j2.a_2.r0(clientSettings), connectedListener,
                    connectionFailedListener);
    }

}
