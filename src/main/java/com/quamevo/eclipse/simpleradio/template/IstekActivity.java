/*
 * Loads a request web form into a WebView, passing the configured request e-mail as a query
 * parameter. Its buttons finish this screen or swap it for the social or info screen.
 */
package com.quamevo.eclipse.simpleradio.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.draratec.miniradyo.hatayasyafm.R;

@SuppressLint("SetJavaScriptEnabled")
public class IstekActivity extends Activity {
	String istekepostaadresi;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.istek);
		// Built as istekurl + "?istekeposta=" + istekemail with the e-mail appended as it stands;
		// for U and E this yields U?istekeposta=E.
		istekepostaadresi=getString(R.string.istekurl)+"?istekeposta="+getString(R.string.istekemail);
		WebView webview = findViewById(R.id.webview);
		// JavaScript is turned on so the form page's scripts run; the class-level SuppressLint
		// silences the lint warning this raises.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(istekepostaadresi);
	}

	public void onRadioClick(View v) {
		finish();
	}

	public void onSocialClick(View v) {
		startActivity(new Intent(this, SocialActivity.class));
		finish();
	}

	public void onBilgiClick(View v) {
		startActivity(new Intent(this, BilgiActivity.class));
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
