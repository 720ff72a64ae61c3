/*
 * Robolectric tests of the request, social and info screens. Each test sets up a screen, clicks a
 * button by its text, and checks either the intent the screen started or the message in the dialog
 * it showed. Apps that handle intents are faked by adding activities and intent filters to the
 * shadow package manager. Because a start that nothing resolves throws here, each test can choose
 * whether a screen finds an app, falls back to a web address, or shows a dialog. One test clears
 * the active network so the screens take their offline path.
 */
package com.quamevo.eclipse.simpleradio.template;

import static com.quamevo.eclipse.simpleradio.template.MainActivityTest.tikla;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.draratec.miniradyo.hatayasyafm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The request page, the contact links, the info screen and the moves between them. */
@RunWith(RobolectricTestRunner.class)
public class EkranlarTest {
	private Application uygulama;

	@Before
	public void hazirla() {
		uygulama = RuntimeEnvironment.getApplication();
		// With checkActivities on, startActivity throws ActivityNotFoundException for an intent
		// that no registered activity resolves. This is what makes the screens' fallback dialogs
		// run in uygulamaYoksaWebSayfasiVeyaMesaj.
		shadowOf(uygulama).checkActivities(true);
	}

	/** Installs an app that takes the action, for the scheme when one is given. */
	private void uygulamaKur(String eylem, String sema) {
		// The package name comes from the action, so each action gets one fake app. Calling again
		// with the same action, as the VIEW loop does for http, fb and twitter, reuses that
		// component and only adds another filter.
		ComponentName ad = new ComponentName("uygulama." + eylem, "Ana");
		IntentFilter filtre = new IntentFilter(eylem);
		if (sema != null)
			filtre.addDataScheme(sema);
		// Implicit intents sent through startActivity match only filters that carry
		// CATEGORY_DEFAULT, so the filter needs it.
		filtre.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(uygulama.getPackageManager()).addActivityIfNotPresent(ad);
		shadowOf(uygulama.getPackageManager()).addIntentFilterForActivity(ad, filtre);
	}

	private static Intent acilan(Activity a) {
		// getNextStartedActivity removes the intent it returns. Each call therefore gives the next
		// start, and null once the queue is empty, which the assertNull checks rely on.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String mesaj() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void istekSayfasiYuklenir() {
		IstekActivity a = Robolectric.setupActivity(IstekActivity.class);
		WebView sayfa = a.findViewById(R.id.webview);
		assertEquals("http://example.com/istek?istekeposta=istek@example.com", shadowOf(sayfa).getLastLoadedUrl());
		assertTrue(sayfa.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void sosyalBaglantilar() {
		uygulamaKur(Intent.ACTION_DIAL, "tel");
		uygulamaKur(Intent.ACTION_SENDTO, "smsto");
		// The chooser gets no scheme because the chooser intent carries no data, only the wrapped
		// e-mail intent.
		uygulamaKur(Intent.ACTION_CHOOSER, null);
		for (String sema : new String[] { "http", "fb", "twitter" })
			uygulamaKur(Intent.ACTION_VIEW, sema);
		SocialActivity a = Robolectric.setupActivity(SocialActivity.class);
		assertEquals("Bizi arayın: 05550000000", ((TextView) a.findViewById(R.id.social_biziarayinlabel)).getText().toString());
		tikla(a, "Telefon");
		Intent i = acilan(a);
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:05550000000", i.getDataString());
		tikla(a, "Mesaj");
		i = acilan(a);
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto:5555", i.getDataString());
		assertEquals("RADYO ", i.getStringExtra("sms_body"));
		tikla(a, "E-Posta");
		i = acilan(a);
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		// The e-mail SEND intent travels wrapped inside the chooser under EXTRA_INTENT.
		Intent eposta = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, eposta.getAction());
		assertArrayEquals(new String[] { "radyo@example.com" }, eposta.getStringArrayExtra(Intent.EXTRA_EMAIL));
		tikla(a, "Web");
		assertEquals("http://example.com/", acilan(a).getDataString());
		tikla(a, "Yayındakiler");
		assertEquals("http://example.com/yayindakiler", acilan(a).getDataString());
		tikla(a, "Facebook");
		assertEquals("fb://page/1000000000", acilan(a).getDataString());
		tikla(a, "Twitter");
		assertEquals("twitter://user?screen_name=miniradyo", acilan(a).getDataString());
	}

	@Test
	public void uygulamaYoksaWebSayfasiVeyaMesaj() {
		// Only an http viewer exists, so Facebook and Twitter must fall back to their web
		// addresses. Phone, SMS and e-mail have no app at all and must show a dialog.
		uygulamaKur(Intent.ACTION_VIEW, "http");
		SocialActivity a = Robolectric.setupActivity(SocialActivity.class);
		tikla(a, "Facebook");
		assertEquals("http://example.com/facebook", acilan(a).getDataString());
		tikla(a, "Twitter");
		assertEquals("http://example.com/twitter", acilan(a).getDataString());
		tikla(a, "Telefon");
		assertEquals("05550000000", mesaj());
		tikla(a, "Mesaj");
		assertEquals("RADYO yaz 5555 a gönder !", mesaj());
		tikla(a, "E-Posta");
		assertEquals("Cihazınızda E-Posta uygulaması bulamadık !", mesaj());
		// The two web pages were already taken from the queue, so this requires that the three
		// failed starts queued nothing.
		assertNull(acilan(a));
	}

	@Test
	public void cevrimdisiAdresGosterilir() {
		// With no active network, utils.internetBaglantisiVarMi returns false. Each button is then
		// expected to show its address in a dialog instead of starting anything, which the two
		// assertNull checks confirm.
		shadowOf((ConnectivityManager) uygulama.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SocialActivity a = Robolectric.setupActivity(SocialActivity.class);
		String[][] beklenen = { { "E-Posta", "radyo@example.com" }, { "Web", "http://example.com/" },
				{ "Yayındakiler", "http://example.com/yayindakiler" }, { "Facebook", "http://example.com/facebook" },
				{ "Twitter", "http://example.com/twitter" } };
		for (String[] b : beklenen) {
			tikla(a, b[0]);
			assertEquals(b[1], mesaj());
		}
		BilgiActivity bilgi = Robolectric.setupActivity(BilgiActivity.class);
		tikla(bilgi, "Yayındakiler");
		assertEquals("http://example.com/yayindakiler", mesaj());
		assertNull(acilan(a));
		assertNull(acilan(bilgi));
	}

	@Test
	public void bilgiYayindakilerSayfasiniAcar() {
		uygulamaKur(Intent.ACTION_VIEW, "http");
		BilgiActivity a = Robolectric.setupActivity(BilgiActivity.class);
		tikla(a, "Yayındakiler");
		assertEquals("http://example.com/yayindakiler", acilan(a).getDataString());
	}

	/** Clicks the button on a new screen of the class; what it starts, and whether it finishes. */
	private static void gecis(Class<? extends Activity> ekran, String dugme, Class<?> hedef, boolean biter) {
		Activity a = Robolectric.setupActivity(ekran);
		tikla(a, dugme);
		Intent i = acilan(a);
		// A null target stands for "nothing started". Otherwise the started intent must be
		// explicit, because getComponent is read from it.
		assertEquals(hedef == null ? null : hedef.getName(), i == null ? null : i.getComponent().getClassName());
		assertEquals(biter, a.isFinishing());
	}

	@Test
	public void ekranlarArasiGecis() {
		// Radyo starts nothing and only finishes the screen, returning to the player.
		// SocialActivity's Bilgi is the one move that keeps the current screen open.
		gecis(IstekActivity.class, "Radyo", null, true);
		gecis(IstekActivity.class, "Sosyal", SocialActivity.class, true);
		gecis(IstekActivity.class, "Bilgi", BilgiActivity.class, true);
		gecis(SocialActivity.class, "Radyo", null, true);
		gecis(SocialActivity.class, "İstek", IstekActivity.class, true);
		gecis(SocialActivity.class, "Bilgi", BilgiActivity.class, false);
		gecis(BilgiActivity.class, "Radyo", null, true);
		gecis(BilgiActivity.class, "Sosyal", SocialActivity.class, true);
		gecis(BilgiActivity.class, "İstek", IstekActivity.class, true);
	}
}
