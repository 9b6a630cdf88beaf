package signin;

import com.google.android.gms.common.api.Scope;

/**
 * The set of constants for the SignIn API.
 */
public abstract class SignInConstants {

    /**
     * Client key of the SignIn API.
     */
    public static final J1.a_2.g_2 CLIENT_KEY = new J1.a_2.g_2();

    /**
     * Client key of the internal SignIn API.
     */
    public static final J1.a_2.g_2 INTERNAL_CLIENT_KEY = new J1.a_2.g_2();

    /** Builder for the client that implements the SignIn API. */
    public static final J1.a_2.a_3 CLIENT_BUILDER = new SignInClientBuilder();

    /**
     * Builder for the client of the internal SignIn API.
     */
    static final J1.a_2.a_3 INTERNAL_CLIENT_BUILDER = new UnsupportedSignInClientBuilder();

    /** A {@link Scope} for the user's profile. */
    public static final Scope PROFILE_SCOPE = new Scope("profile");

    /** A {@link Scope} for the user's email address. */
    public static final Scope EMAIL_SCOPE = new Scope("email");

    /** The SignIn API. */
    public static final J1.a_2 API =
            new J1.a_2("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);

    /**
     * The internal SignIn API.
     */
    public static final J1.a_2 INTERNAL_API =
            new J1.a_2("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
}
