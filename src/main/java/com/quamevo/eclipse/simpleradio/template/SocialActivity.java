/*
 * Reads contact and link settings from string resources once in onCreate, and each button handler
 * then builds an Intent from those fields. Phone and SMS open the dialer or messaging app, and
 * fall back to utils.msgbox with the number when startActivity throws. Mail, web and social
 * handlers first call utils.internetBaglantisiVarMi; when it returns false, they pass the target
 * address to utils.msgbox. Social page handlers try an app-specific URI first and fall back to the
 * web URL.
 */
package com.quamevo.eclipse.simpleradio.template;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import com.quamevo.utils;
import com.draratec.miniradyo.hatayasyafm.R;

public class SocialActivity extends Activity {
	TextView arayinlabel;
	String yayindakilerurl;
	String facebookpageurl;
	String facebookpageid;
	String twitterurl;
	String twitterid;
	String weburl;
	String emailaddress;
	String phonenumber;
	String smsnumber;
	String smsprefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The thread policy is set to permit everything on this thread before the layout is
		// created.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social);
		this.arayinlabel = findViewById(R.id.social_biziarayinlabel);
		String arayinlabeltext = getString(R.string.biziarayinlabeltext);
		 this.phonenumber = getString(R.string.phonenumber);
		 this.smsnumber = getString(R.string.smsnumber);
		 this.smsprefix = getString(R.string.smsprefix);
		 this.emailaddress	= getString(R.string.emailaddress);
		 
		 this.facebookpageid	= getString(R.string.facebookpageid);
		 this.facebookpageurl	= getString(R.string.facebookpageurl);
		 this.twitterid	= getString(R.string.twitterid);
		 this.twitterurl= getString(R.string.twitterurl);
		
		 this.weburl= getString(R.string.weburl);
		 this.yayindakilerurl= getString(R.string.yayindakilerurl);
		 
		// Every {NUMBER} placeholder in the label text is replaced; for example "Ara {NUMBER}"
		// with phonenumber 123 becomes "Ara 123".
		arayinlabel.setText(arayinlabeltext.replace("{NUMBER}", phonenumber));
		

	}

	public void onRadioClick(View v) {
		finish();
	}

	public void onIstekClick(View v) {
		startActivity(new Intent(this, IstekActivity.class));
		finish();
	}

	/**
	 * Unlike the other navigation handlers here, this one does not finish, so this screen stays
	 * beneath the info screen and that screen's finish returns here.
	 */
	public void onBilgiClick(View v) {
		startActivity(new Intent(this, BilgiActivity.class));
	}

	public void onPhoneClick(View v) {
		try {

			// ACTION_DIAL only fills the dialer with the number, and the user still places the
			// call. When no activity handles it, startActivity throws and the catch shows the
			// number.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + this.phonenumber));
			startActivity(callIntent);
		} catch (Exception e) {
			utils.msgbox(this, getString(R.string.app_title), this.phonenumber,
					R.drawable.ic_launcher);
		}
	}

	public void onMessageClick(View v) {

		try {

			Uri uri = Uri.parse("smsto:"+this.smsnumber);
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
			// The body is the prefix followed by one space, ready for the user's text.
			smsIntent.putExtra("sms_body",
					this.smsprefix+" ");
			startActivity(smsIntent);
		} catch (Exception e) {
			String yaz=this.smsprefix+" yaz "+this.smsnumber+" a gönder !";
			utils.msgbox(this, getString(R.string.app_title), yaz, R.drawable.ic_launcher);
		}
	}

	public void onMailClick(View v) {

		if (utils.internetBaglantisiVarMi(this)) {
			try {

				// The chooser lists apps that accept message/rfc822; when startActivity throws,
				// the catch shows a notice instead.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { emailaddress });

				emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Android Uygulamadan-");
				emailIntent.putExtra(Intent.EXTRA_TEXT,
						"Android Player Uygulamadan gönderilmiştir.");
				startActivity(Intent.createChooser(emailIntent,
						"E-Posta Gönder"));
			} catch (Exception e) {
				utils.msgbox(
						this,
						getString(R.string.app_title),
						"Cihazınızda E-Posta uygulaması bulamadık !",
						R.drawable.ic_launcher);
			}
		} else {
			utils.msgbox(this, getString(R.string.app_title), emailaddress, R.drawable.ic_launcher);
		}
	}

	public void onWebClick(View v) {
		if (utils.internetBaglantisiVarMi(this)) {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
			startActivity(intent);

		} else {
			utils.msgbox(this, getString(R.string.app_title), weburl, R.drawable.ic_launcher);
		}
	}

	public void onDraratecClick(View v) {

		if (utils.internetBaglantisiVarMi(this)) {

			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(yayindakilerurl));
			startActivity(intent);

		} else {
			utils.msgbox(this, getString(R.string.app_title), yayindakilerurl,
					R.drawable.ic_launcher);
		}
	}

	public void onFacebookClick(View v) {

		if (utils.internetBaglantisiVarMi(this)) {
			try {
				// find existing application first!
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("fb://page/" + facebookpageid));
				startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(facebookpageurl));
				startActivity(intent);
			}

		} else {
			utils.msgbox(this, getString(R.string.app_title), facebookpageurl,
					R.drawable.ic_launcher);
		}
	}

	public void onTwitterClick(View v) {

		if (utils.internetBaglantisiVarMi(this)) {
			// twitterid is parsed as a complete URI on its own, unlike the page id above, which
			// gets a prefix. Failure falls back to twitterurl.
			try {
				// find existing application first!

				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(twitterid));
				startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(twitterurl));
				startActivity(intent);
			}

		} else {
			utils.msgbox(this, getString(R.string.app_title), twitterurl,
					R.drawable.ic_launcher);
		}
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
