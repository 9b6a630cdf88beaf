// Stand-in for the consent service (Google's User Messaging Platform, not served), kept in package
// consent as SplashActivity imports it: hands out the app's consent information.
package consent;

import android.content.Context;

public final class ConsentHelper {
    private static ConsentInformation consentInformation;

    private ConsentHelper() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }
}
