/*
 * Exercises the consent screen's four choices, checking the analytics event each one logs and the
 * activity or intent it starts. It also tests how the Firebase messaging service handles a new
 * token and an incoming message. Events are read back through getLoggedEvents, and lastLogged
 * reduces the newest one to its name plus ITEM_ID, so each assertion sees only the most recent
 * log. The service is driven by starting it with the NEW_TOKEN and RECEIVE intents.
 */
package cysalin.tvremote.rca.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cysalin.tvremote.rca.R;

@RunWith(RobolectricTestRunner.class)
public class BillingConsentAndPushTest {

    /**
     * Builds "name itemId" from the last logged event, for example "select_item Premium". It
     * throws when nothing has been logged, and an event without ITEM_ID gives "name null".
     */
    private static String lastLogged(_Consent_activity screen) {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(screen).getLoggedEvents();
        Pair<String, Bundle> last = events.get(events.size() - 1);
        return last.first + " " + last.second.getString(FirebaseAnalytics.Param.ITEM_ID);
    }

    @Test
    public void eachConsentChoiceIsLoggedAndOpensItsPage() {
        // Personalized and non-personalized share one loop over parallel arrays of button ids and
        // expected log lines. A fresh activity is built for each choice because each choice
        // finishes the screen.
        int[] choices = {R.id.consent_personalized, R.id.consent_non_personalized};
        String[] logged = {"select_item Personalized", "select_item Non-Personalized"};
        for (int i = 0; i < choices.length; i++) {
            _Consent_activity screen = Robolectric.buildActivity(_Consent_activity.class).setup().get();
            // Opening the screen logs a screen_view, so this confirms the baseline before the
            // click replaces it as the last event.
            assertEquals("screen_view GDPR_Consent_Screen", lastLogged(screen));
            screen.findViewById(choices[i]).performClick();
            assertEquals(logged[i], lastLogged(screen));
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }

        // One activity serves both clicks. Reading the premium intent first removes it, so page
        // holds only the privacy-policy intent.
        _Consent_activity screen = Robolectric.buildActivity(_Consent_activity.class).setup().get();
        screen.findViewById(R.id.consent_premium).performClick();
        assertEquals("select_item Premium", lastLogged(screen));
        assertEquals("market://details?id=com.example.remote.pro", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.consent_privacy_policy).performClick();
        assertEquals("screen_view PrivacyPolicy", lastLogged(screen));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.vendor.example/privacy-policy/", page.getDataString());
    }

    @Test
    public void premiumWithoutStoreAppKeepsConsentScreen() {
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents that
        // no activity resolves. The store link therefore fails, and the screen must stay open and
        // show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        _Consent_activity screen = Robolectric.buildActivity(_Consent_activity.class).setup().get();
        screen.findViewById(R.id.consent_premium).performClick();
        assertEquals("select_item Premium", lastLogged(screen));
        assertFalse(screen.isFinishing());
        assertEquals("There is no app store installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushTokenIsSavedAndMessageIsLogged() {
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1");
        // The NEW_TOKEN intent delivers "token-1" to the service, and the test reads it back from
        // the fcm_token preferences under fcm_token_id.
        FirebaseMssageService service = Robolectric.buildService(FirebaseMssageService.class, token).create().startCommand(0, 1).get();
        assertEquals("token-1", service.getSharedPreferences("fcm_token", Context.MODE_PRIVATE).getString("fcm_token_id", null));

        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender").putExtra("title", "Hello");
        // A second instance receives the RECEIVE intent with start id 2. The only effect checked
        // is the log line under the service's tag.
        Robolectric.buildService(FirebaseMssageService.class, message).create().startCommand(0, 2);
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService2").stream()
                .anyMatch(log -> log.msg.equals("remoteMessage is called : ")));
    }
}
