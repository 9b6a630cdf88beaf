/*
 * Screen with three choice buttons and a privacy link. Every tap first logs a Firebase event whose
 * item id names the choice. Both the personalized and non-personalized buttons then open
 * MainActivity and finish this screen, so they differ only in the logged id. The premium button
 * opens a store listing and the privacy text opens a web page; both leave this screen open.
 */
package cysalin.tvremote.rca.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import cysalin.tvremote.rca.R;

public class _Consent_activity extends Activity {
    /**
     * These are bound in onCreate by id, so the layout must contain each id or the listener setup
     * below would hit a null view.
     */
    Button personalizedButton;
    Button nonPersonalizedButton;
    Button premiumButton;
    TextView privacyPolicyView;
    FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "GDPR_Consent_Screen");
        // Logged once per creation, before any buttons are wired.
        firebaseAnalytics.logEvent("screen_view", bundle);

        personalizedButton = findViewById(R.id.consent_personalized);
        nonPersonalizedButton = findViewById(R.id.consent_non_personalized);
        premiumButton = findViewById(R.id.consent_premium);

        personalizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Personalized");
                firebaseAnalytics.logEvent("select_item", params);
                Intent intent = new Intent(_Consent_activity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so Back from MainActivity does not return to it.
                finish();
            }
        });
        nonPersonalizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Non-Personalized");
                firebaseAnalytics.logEvent("select_item", params);
                Intent intent = new Intent(_Consent_activity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Premium");
                firebaseAnalytics.logEvent("select_item", params);
                // The market scheme needs a store app to handle it; if none is installed the catch
                // below shows a toast instead of crashing.
                Uri uri = Uri.parse("market://details?id=com.example.remote.pro");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app handles market URIs, so the user stays on this screen.
                    Toast.makeText(_Consent_activity.this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });


        privacyPolicyView = findViewById(R.id.consent_privacy_policy);
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "PrivacyPolicy");
                // Logged as a screen view rather than a select_item event, unlike the three
                // buttons.
                firebaseAnalytics.logEvent("screen_view", params);
                Uri uri = Uri.parse("http://www.vendor.example/privacy-policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
}
