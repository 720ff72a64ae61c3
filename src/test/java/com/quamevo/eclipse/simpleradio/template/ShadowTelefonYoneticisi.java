package com.quamevo.eclipse.simpleradio.template;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * A phone hands a new listener its first call state later, through the main thread; Robolectric
 * calls it inside listen(). This shadow posts the registration to the main looper, so
 * MainActivity gets its first state after onCreate, as on a phone.
 */
@Implements(TelephonyManager.class)
public class ShadowTelefonYoneticisi extends ShadowTelephonyManager {
	@Implementation
	@Override
	protected void listen(final PhoneStateListener listener, final int flags) {
		// Posting, not calling, delays the first callback until the looper runs after onCreate
		// returns. Unregistering is posted as well, so the calls keep their order.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ShadowTelefonYoneticisi.super.listen(listener, flags);
			}
		});
	}
}
