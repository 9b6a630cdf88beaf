/*
 * Holds the SignIn API options, but the constructor sets each one to false or null whatever it is
 * given, so every instance, DEFAULT_OPTIONS included, has the same settings. SignInClientBuilder
 * casts its options object to this type. equals reads only requestIdToken from the two objects,
 * and hashCode reads only forceCodeForRefresh.
 */
package signin;

import M1.m_2;

/**
 * Optional configuration parameters for accessing the SignIn API.
 */
public final class SignInOptions implements J1.a_2.d_2.a_3, J1.a_2.d_2 {
    /**
     * The default configuration parameters for the SignIn API.
     */
    public static final SignInOptions DEFAULT_OPTIONS =
            new SignInOptions(false, false, null, false, null, null, false, null, null, null);

    /**
     * Every field below is final and gets a constant in the constructor, so no instance's options
     * differ from those of DEFAULT_OPTIONS.
     */
    private final boolean requestIdToken;
    private final boolean requestEmail;
    private final String accountName;
    private final boolean requestProfile;
    private final boolean forceCodeForRefresh;
    private final String hostedDomain;
    private final String serverClientId;
    private final Long tokenLifetime;
    private final Long sessionTimeout;

    /**
     * The constructor is package-private, so only code in this package, such as DEFAULT_OPTIONS,
     * can create instances.
     */
    SignInOptions(
            boolean requestIdToken,
            boolean requestEmail,
            String accountName,
            boolean requestProfile,
            String hostedDomain,
            String serverClientId,
            boolean forceCodeForRefresh,
            Long tokenLifetime,
            Long sessionTimeout,
            SignInOptionsMarker currentKey) {

        // The arguments are ignored; every option keeps its default value.
        this.requestIdToken = false;
        this.requestEmail = false;
        this.accountName = null;
        this.requestProfile = false;
        this.forceCodeForRefresh = false;
        this.hostedDomain = null;
        this.serverClientId = null;
        this.tokenLifetime = null;
        this.sessionTimeout = null;
    }

    /**
     * Returns true for the same object, false for null or any other type, and otherwise the result
     * of the expression below.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so a null argument returns false here.
        if (!(other instanceof SignInOptions)) {
            return false;
        }

        SignInOptions that = (SignInOptions) other;

        // The m_2.b terms are given null pairs rather than fields, so requestIdToken is the only
        // field read from either object.
        return this.requestIdToken == that.requestIdToken
                && m_2.b(null, null)
                && m_2.b(null, null)
                && m_2.b(null, null)
                && m_2.b(null, null)
                && m_2.b(null, null);
    }

    @Override
    public final int hashCode() {
        // The only field passed is forceCodeForRefresh, which is always false, so every instance
        // passes m_2.c the same arguments.
        return m_2.c(
                false,
                false,
                null,
                false,
                this.forceCodeForRefresh,
                null,
                null,
                null,
                null);
    }
}
