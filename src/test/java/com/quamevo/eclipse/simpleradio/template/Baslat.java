package com.quamevo.eclipse.simpleradio.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quamevo.station.RadioStation;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, run by the README's start command and not by plain mvn test: the station stand-in
 * on localhost:8000 and the player under Robolectric for -Dsaniye seconds (10 unless told), with
 * the app's log on the console; then the player screen is saved to target/oynatici.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Baslat {
	@Test
	public void baslat() throws Exception {
		ShadowLog.stream = System.out;
		// The station closes when this try ends, after the player has been torn down, so it stays
		// up for the whole run.
		try (RadioStation istasyon = new RadioStation(8000, 4000, "Birinci Şarkı", "İkinci Şarkı")) {
			ActivityController<MainActivity> oynatici = Robolectric.buildActivity(MainActivity.class).setup();
			long son = System.currentTimeMillis() + Integer.getInteger("saniye", 10) * 1000L;
			// Sleeping gives the download threads real time, and idling the main looper by the
			// same 20 ms runs what they post. With the default 10 seconds this is about 500
			// rounds.
			while (System.currentTimeMillis() < son) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			}
			View ekran = oynatici.get().getWindow().getDecorView();
			// createBitmap throws if the decor view has not been laid out and its width or height
			// is 0.
			Bitmap resim = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
			ekran.draw(new Canvas(resim));
			// The target folder must already exist, or FileOutputStream throws.
			try (FileOutputStream dosya = new FileOutputStream("target/oynatici.png")) {
				resim.compress(Bitmap.CompressFormat.PNG, 100, dosya);
			}
			oynatici.pause().stop().destroy();
		}
	}
}
