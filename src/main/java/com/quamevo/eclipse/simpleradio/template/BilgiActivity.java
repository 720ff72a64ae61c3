/*
 * Shows the info screen and routes its buttons. One button returns to the activity beneath by
 * finishing, two replace this screen with the social or request screen, and one opens a web page
 * when a connectivity check passes.
 */
package com.quamevo.eclipse.simpleradio.template;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quamevo.utils;
import com.draratec.miniradyo.hatayasyafm.R;

public class BilgiActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bilgi);
	}

	public void onRadioClick(View v) {
		finish();
	}
	public void onDraratecClick(View v) {
		if (utils.internetBaglantisiVarMi(this)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.yayindakilerurl)));
			startActivity(intent);			
		}
		else
		{
			// Offline, the same URL string is handed to utils.msgbox instead of being opened, so
			// the user still sees it.
			utils.msgbox(this,getString(R.string.app_title), getString(R.string.yayindakilerurl),R.drawable.ic_launcher);
			
		}
	}
	public void onSocialClick(View v) {
		startActivity(new Intent(this, SocialActivity.class));
		finish();
	}
	
	public void onIstekClick(View v) {
		startActivity(new Intent(this, IstekActivity.class));
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
