/*
 * Shows a menu of remote models. onCreate reads the consumer IR feature and the remove_all_ads
 * preference, then routes six buttons to onClick, which opens the matching remote screen by view
 * id. Back behaves in three ways: with ads on and an emitter, a dialog promotes another remote
 * app; with an emitter and ads off, the screen closes normally; without an emitter, a dialog
 * offers more apps. Both dialogs also offer Quit and Privacy Policy buttons.
 */
package cysalin.tvremote.rca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class RemoteModels extends Activity implements View.OnClickListener {

    Button genericButton;
    Button tvButton;
    Button dtvBoxButton;
    Button rldButton;
    Button rldCButton;
    Button rca42paButton;

    int counter = 0;

    /**
     * Only the consumerir feature is checked here, while RCA_Generic also accepts an irda service
     * below API 19; a device with only irda therefore gets the no-emitter dialog on back.
     */
    Boolean hasIrEmitter;
    /**
     * 0 means ads on and 1 means the stored remove_all_ads preference is true, read from the same
     * file and key as RCA_Generic.
     */
    int noAdsState;

    @Override
    public void onBackPressed() {

        if (noAdsState == 0 && hasIrEmitter) {

            AlertDialog.Builder builder = new AlertDialog.Builder(RemoteModels.this);

            builder.setTitle("Also check out the Universal TV Remote Control");
            builder.setMessage(">  Support's multiple TVs,\n" +
                    ">  Elegant Design").setPositiveButton("Universal TV Remote", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If no installed app handles the market: link, ActivityNotFoundException is
                    // caught and a toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=example.universaltvremotecontrol.tvremotecontrol");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(RemoteModels.this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
                    }
                }

            }).setNeutralButton("Quit", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Quit finishes the screen directly instead of running the default back
                    // handling.
                    finish();
                }

            }).setNegativeButton("Privacy Policy", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("https://apps-publisher.example/privacy-policy/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            AlertDialog alert = builder.create();

            alert.show();

        } else {

            // With an emitter but ads off, back leaves the screen.
            if (hasIrEmitter) {
                // The early return skips building the dialog below.
                super.onBackPressed();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(RemoteModels.this);
            builder.setTitle("We have some more apps that you may find useful for youself");
            // The empty message leaves only the title and three buttons visible.
            builder.setMessage("").setPositiveButton("More Apps", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Searches the store by publisher name; a failure to open it falls back to the
                    // same toast as above.
                    Uri uri = Uri
                            .parse("market://search?q=pub:"
                                    + "Example Apps Studio");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(RemoteModels.this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNeutralButton("Quit", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }

            }).setNegativeButton("Privacy Policy", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("https://apps-publisher.example/privacy-policy/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;

        // default returns before startActivity, so a click from any view id not listed here opens
        // nothing; each listed id maps to exactly one remote screen.
        switch (v.getId()) {
            case R.id.button:
                intent = new Intent(this, RCA_Generic.class);
                break;

            case R.id.button10:
                intent = new Intent(this, RCA_TV.class);
                break;

            case R.id.button12:
                intent = new Intent(this, RCA_DTV_Box.class);
                break;

            case R.id.button13:
                intent = new Intent(this, RCA_RLDED3258A.class);
                break;

            case R.id.button14:
                intent = new Intent(this, RCA_RLDED3258A_C.class);
                break;

            case R.id.button15:
                intent = new Intent(this, RCA_42PA30RQ.class);
                break;

            default:
                return;

        }

        startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_models);

        hasIrEmitter = getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.consumerir");

        SharedPreferences sp1 = getSharedPreferences("utrc_tv_remove_ads", MODE_PRIVATE);

        noAdsState = sp1.getBoolean("remove_all_ads", false) ? 1 : 0;


        // Each id bound here must match a case in onClick, or the click falls to default and does
        // nothing.
        genericButton = findViewById(R.id.button);
        genericButton.setOnClickListener(this);

        tvButton = findViewById(R.id.button10);
        tvButton.setOnClickListener(this);

        dtvBoxButton = findViewById(R.id.button12);
        dtvBoxButton.setOnClickListener(this);

        rldButton = findViewById(R.id.button13);
        rldButton.setOnClickListener(this);

        rldCButton = findViewById(R.id.button14);
        rldCButton.setOnClickListener(this);

        rca42paButton = findViewById(R.id.button15);
        rca42paButton.setOnClickListener(this);


    }


}
