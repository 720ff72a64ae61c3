/*
 * Robolectric tests that run MainActivity against a RadioStation on port 8000, with BASS replaced
 * by a stub that really downloads on threads of its own. Those threads work in real time while the
 * main looper stays paused, so bekle alternates sleeping with idling the looper until a condition
 * holds. Playing and stopped are read from two sides at once: the stub's connected file position
 * and the resource behind the play button's bitmap. Captured log lines and shown AlertDialogs are
 * the other outputs the tests observe, and kapat tears down after each test.
 */
package com.quamevo.eclipse.simpleradio.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draratec.miniradyo.hatayasyafm.R;
import com.quamevo.station.RadioStation;
import com.un4seen.bass.BASS;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The player, against the station stand-in at radyoURL. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private RadioStation istasyon;
	private ActivityController<MainActivity> oynatici;

	@After
	public void kapat() throws Exception {
		// oynatici is null when a test has already destroyed the activity itself and cleared the
		// field.
		if (oynatici != null)
			oynatici.pause().stop().destroy();
		// The stub keeps its init flag and stream map in static fields. BASS_Free clears both;
		// without it, the next test's BASS_Init would fail with the stub's "already" error.
		BASS.BASS_Free();
		if (istasyon != null)
			istasyon.close();
	}

	private MainActivity baslat() {
		oynatici = Robolectric.buildActivity(MainActivity.class).setup();
		return oynatici.get();
	}

	/** Runs the main looper until the condition holds, while the download threads work. */
	static void bekle(BooleanSupplier kosul) throws InterruptedException {
		// Each wait gets ten seconds of wall time, after which assertTrue fails with "zaman
		// aşımı".
		long son = System.currentTimeMillis() + 10000;
		while (!kosul.getAsBoolean()) {
			assertTrue("zaman aşımı", System.currentTimeMillis() < son);
			// The sleep gives the download threads real time to work. Idling advances the paused
			// looper by 20 ms and runs whatever they posted that is now due.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	static boolean logda(String metin) {
		// Matching is by substring over every captured entry, so "ICY NAME" also finds "ICY NAME
		// Mini Radyo".
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.contains(metin))
				return true;
		return false;
	}

	/** Clicks the view that shows the word, as bound in the layout. */
	static void tikla(Activity a, String yazi) {
		ArrayList<View> bulunan = new ArrayList<>();
		// TextView matches the word case-insensitively as part of its text. get(0) throws if no
		// view matches, and the assertTrue fails if the first match has no click listener.
		a.getWindow().getDecorView().findViewsWithText(bulunan, yazi, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(bulunan.get(0).performClick());
		// Idling runs anything the click posted, such as a started activity or a shown dialog,
		// before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	private static int resim(MainActivity a) {
		ImageView dugme = a.findViewById(R.id.main_playerbutton);
		// getCreatedFromResId tells which drawable resource the button's bitmap was decoded from.
		// This requires the button's drawable to be a BitmapDrawable.
		return shadowOf(((BitmapDrawable) dugme.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	private static boolean caliyor(MainActivity a) {
		return BASS.BASS_StreamGetFilePosition(a.chan, BASS.BASS_FILEPOS_CONNECTED) == 1
				&& resim(a) == R.drawable.pausebutton;
	}

	private static boolean durdu(MainActivity a) {
		// The stub returns -1 only for a handle missing from its map. That covers a freed stream
		// and a channel that was never created.
		return BASS.BASS_StreamGetFilePosition(a.chan, BASS.BASS_FILEPOS_CONNECTED) == -1
				&& resim(a) == R.drawable.playbutton;
	}

	@Test
	public void acilistaIstasyonuCalar() throws Exception {
		istasyon = new RadioStation(8000, 60000, "Şarkı");
		MainActivity a = baslat();
		bekle(() -> logda("ICY NAME Mini Radyo"));
		assertTrue(logda("Bağlanıyor"));
		assertTrue(logda("ICY okundu ve döndü geri : ICY 200 OK"));
		assertTrue(logda("ICY URL http://example.com/"));
		assertTrue(caliyor(a));
		String aac = shadowOf((AlertDialog) ShadowAlertDialog.getShownDialogs().get(0)).getMessage().toString();
		// The message must have a second line with a nonzero error code in parentheses.
		assertTrue(aac, aac.matches("AAC kütüphanesi yüklenemedi\\.\n\\(hata kodu: [1-9]\\d*\\)"));
	}

	@Test
	public void calanSarkiGosterilirVeDegisir() throws Exception {
		// The empty third title is expected to hide the title row again, which the last wait
		// checks.
		istasyon = new RadioStation(8000, 2500, "Birinci", "İkinci", "");
		MainActivity a = baslat();
		TextView etiket = a.findViewById(R.id.icvLabel);
		View satir = a.findViewById(R.id.mainICVLayout);
		bekle(() -> etiket.getText().toString().equals("Birinci") && satir.getVisibility() == View.VISIBLE);
		bekle(() -> etiket.getText().toString().equals("İkinci"));
		bekle(() -> satir.getVisibility() == View.GONE);
	}

	@Test
	public void oggSanatciVeSarkiGosterilir() throws Exception {
		istasyon = new RadioStation(8000, new File("src/test/resources/sarki.ogg"));
		MainActivity a = baslat();
		TextView etiket = a.findViewById(R.id.icvLabel);
		bekle(() -> etiket.getText().toString().equals("Sanatçı-Şarkı"));
		// After the finite file is served, the test waits for the player to log that it is not
		// playing.
		bekle(() -> logda("çalmıyor"));
	}

	@Test
	public void calDurDugmesi() throws Exception {
		istasyon = new RadioStation(8000, 60000, "Şarkı");
		MainActivity a = baslat();
		bekle(() -> logda("ICY NAME"));
		assertTrue(caliyor(a));
		a.findViewById(R.id.main_playerbutton).performClick();
		// Stopping takes effect within the click, so it is checked at once. Restarting goes
		// through the download threads, so it is waited for.
		assertTrue(durdu(a));
		a.findViewById(R.id.main_playerbutton).performClick();
		bekle(() -> caliyor(a));
	}

	@Test
	public void baglanirkenDurdurulursaAkisBirakilir() throws Exception {
		// a station that answers only after the stop; the player then lets the answer go
		try (ServerSocket yavas = new ServerSocket(8000, 50, InetAddress.getLoopbackAddress())) {
			MainActivity a = baslat();
			try (Socket dinleyici = yavas.accept()) {
				// The click comes while the player is still waiting for the station's answer. The
				// answer is written only after the stop.
				a.findViewById(R.id.main_playerbutton).performClick();
				dinleyici.getOutputStream().write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				dinleyici.setSoTimeout(3000);
				// Reading to end-of-stream proves the player closed its socket. The three-second
				// timeout makes read throw and fail the test if it does not.
				while (dinleyici.getInputStream().read() != -1)
					;
			}
			// One second of looper time lets posted work finish before the stopped state is
			// checked.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertTrue(durdu(a));
		}
	}

	@Test
	public void aygitBaslamazsaHataGosterilirEkranCalisir() throws Exception {
		BASS.BASS_Init(-1, 44100, 0); // the device is taken, so the player's BASS_Init fails
		MainActivity a = baslat();
		String mesaj = shadowOf((AlertDialog) ShadowAlertDialog.getShownDialogs().get(0)).getMessage().toString();
		assertTrue(mesaj, mesaj.matches("Can't initialize device\n\\(hata kodu: [1-9]\\d*\\)"));
		a.findViewById(R.id.main_playerbutton).performClick();
		// With no device, a click on the button must leave the player stopped. The pause and
		// resume then must not throw.
		assertTrue(durdu(a));
		oynatici.pause().resume();
	}

	@Test
	public void sesAyari() throws Exception {
		MainActivity a = baslat();
		AudioManager ses = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		SeekBar cubuk = a.findViewById(R.id.volumeSeekBar);
		cubuk.setProgress(3);
		// The seek bar drives the music stream's volume directly.
		assertEquals(3, ses.getStreamVolume(AudioManager.STREAM_MUSIC));
		tikla(a, "Ses -");
		// A single click of each volume button jumps to the bottom or top of the range: from 3 to
		// 0, then straight to the maximum.
		assertEquals(0, ses.getStreamVolume(AudioManager.STREAM_MUSIC));
		tikla(a, "Ses +");
		assertEquals(ses.getStreamMaxVolume(AudioManager.STREAM_MUSIC), ses.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void istasyonYoksaHataGosterilir() throws Exception {
		baslat();
		// The first dialog is the AAC message, so the test waits for a second one: the connection
		// failure, as no station listens.
		bekle(() -> ShadowAlertDialog.getShownDialogs().size() > 1);
		String mesaj = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
		assertTrue(mesaj, mesaj.matches("Yayın akışı sağlanamadı\\. İnternet bağlantınızı kontrol ediniz\\.\n\\(hata kodu: [1-9]\\d*\\)"));
	}

	@Test
	public void telefonCalincaDurur() throws Exception {
		istasyon = new RadioStation(8000, 60000, "Şarkı");
		MainActivity a = baslat();
		TelephonyManager telefon = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		bekle(() -> logda("ICY NAME"));
		assertTrue(caliyor(a));
		// Listener registration is posted to the looper by ShadowTelefonYoneticisi, and the wait
		// above has already run it. Ringing stops at once, idle resumes through the download, and
		// off-hook stops again.
		shadowOf(telefon).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(durdu(a));
		shadowOf(telefon).setCallState(TelephonyManager.CALL_STATE_IDLE);
		bekle(() -> caliyor(a));
		shadowOf(telefon).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(durdu(a));
	}

	@Test
	public void kapandiktanSonraTelefonuDinlemez() throws Exception {
		MainActivity a = baslat();
		TelephonyManager telefon = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		oynatici.pause().stop().destroy();
		oynatici = null;
		// Idling first runs any registration still posted, so a listener registered late would
		// also be caught. Clearing the log leaves only what the ringing causes.
		ShadowLooper.idleMainLooper();
		ShadowLog.clear();
		shadowOf(telefon).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(logda("durduruldu"));
	}

	@Test
	public void kulaklikTakilipCikarilir() throws Exception {
		MainActivity a = baslat();
		a.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		ShadowLooper.idleMainLooper();
		assertTrue(logda("Kulaklık takılıdır"));
		a.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		ShadowLooper.idleMainLooper();
		assertTrue(logda("Kulaklık takılı değildir"));
		oynatici.pause();
		// With no state extra and the activity paused, the "bir fikir edinilemedi" line must not
		// appear. This shows the receiver does not act while paused.
		a.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
		ShadowLooper.idleMainLooper();
		assertFalse(logda("bir fikir edinilemedi"));
		oynatici.resume();
	}

	@Test
	public void geriTusuCikisSorar() throws Exception {
		MainActivity a = baslat();
		a.onBackPressed();
		AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Uygulamadan çıkmak istediğinize emin misiniz ?", shadowOf(soru).getMessage().toString());
		soru.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		soru = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Evet", soru.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		soru.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}

	@Test
	public void digerEkranlaraGecer() throws Exception {
		MainActivity a = baslat();
		tikla(a, "Sosyal");
		assertEquals(SocialActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tikla(a, "İstek");
		assertEquals(IstekActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tikla(a, "Bilgi");
		assertEquals(BilgiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening the other screens leaves the player running underneath.
		assertFalse(a.isFinishing());
	}
}
