/*
 * Help screen whose one action is a button that opens the user's email app with a message already
 * addressed for feedback. On large-size screens the screen is locked to landscape.
 */
package cysalin.tvremote.rca.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cysalin.tvremote.rca.R;

public class Info_help extends Activity{

	private Button _emailButton;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Large screens are forced into landscape
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The orientation request above runs before super.onCreate and setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_info_help);


		_emailButton = findViewById(R.id.button_email);
		_emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedbackEmail();
			}
		});		

	}

	/**
	 * ACTION_SENDTO with a mailto URI limits the handlers to email apps. When no app can handle
	 * it, the exception is caught and a toast is shown instead of crashing.
	 */
	protected void sendFeedbackEmail() {



		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example?subject=" + Uri.encode("") + "&body=" + Uri.encode("")));
		try {
			this.startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {
			// cannot send email for some reason
			Toast.makeText(this, "There is no email client installed.", android.widget.Toast.LENGTH_SHORT).show();
		}

	}




}
