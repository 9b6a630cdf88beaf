package signin;

import M1.i_2;

/** Client interface of the SignIn API. */
public interface SignInCallbacks extends J1.a_2.f_2  {
    /**
     * Implementors must provide these four callbacks besides those of the extended client type.
     */
    void onConnectionLost();
    void onDisconnect();
    void onResolveRequest(j2.f_2 resolveRequest);
    void onPermissionResult(i_2 status, boolean b);
}
