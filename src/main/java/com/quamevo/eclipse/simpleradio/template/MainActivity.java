package com.quamevo.eclipse.simpleradio.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamevo.utils;
import com.un4seen.bass.BASS;
import com.draratec.miniradyo.hatayasyafm.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Locale;

/**
 * Player screen. A BASS stream handle in chan plays the configured radio URL, and a request
 * counter in req lets only the newest open attempt keep its stream.
 */
public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";

	private String RadioServerURL;
	private LinearLayout icvLayout;
	private TextView icvLabel;
	private Bitmap playBitmap,pauseBitmap;
	private Boolean autoplay=true;
	public Boolean calansarki=true;
	public int sesseviyesi=0;
	private MusicIntentReceiver myReceiver;
	private TeleListener teleListener = new TeleListener();
    private AudioManager audiomanager;
	Handler handler = new Handler();
	Runnable timer;

	/**
	 * Written by the OpenURL worker thread under lock, and read without the lock on the UI thread
	 * by the timer and the metadata code.
	 */
	int chan; // stream handle
	/**
	 * Rises by one for every Play and Stop; a stream or status callback whose number no longer
	 * equals it belongs to an older request and is discarded.
	 */
	int req; // request number/counter
	Object lock = new Object();
	private ImageView playButtoniv;
	private SeekBar volumeseekbar;
	/**
	 * Static and never read or written in this class.
	 */
	public static Boolean phoneRinging = false;
	private Boolean isPlaying = false;

	// update stream title from metadata
	void DoMeta() {
        // When calansarki is false no title is shown or hidden, and the layout keeps whatever it
        // last showed.
        if (!calansarki) return;
        Log.v("mca", "calansarki yazsin");

		String meta = (String) BASS.BASS_ChannelGetTags(chan, BASS.BASS_TAG_META); // get
																					// meta
																					// data
		if (meta != null) {// got Shoutcast metadata
			// StreamTitle=' is 13 characters long, so ti + 13 is the first character of the title.
			// If no closing quote follows, the title runs to the end of the text.
			int ti = meta.indexOf("StreamTitle='");
			if (ti >= 0) {
				int te = meta.indexOf("'", ti + 13);
				String title = meta.substring(ti + 13,
						te >= 0 ? te : meta.length());
				if (title.trim().length() > 0) {
					icvLayout.setVisibility(View.VISIBLE);
					icvLabel.setText(title);
					Log.v("mca", "SHOUTCAST title var " + title);
				} else {
					Log.v("mca", "SHOUTCAST title var ama veri yok !");
					icvLayout.setVisibility(View.GONE);
				}
			} else {
				Log.v("mca", "SHOUTCAST title yok !");
				icvLayout.setVisibility(View.GONE);
			}
			
			
		} else {

			// Only tried when there is no Shoutcast META tag. If neither tag set exists, the title
			// layout is left unchanged.
			String[] ogg = (String[]) BASS.BASS_ChannelGetTags(chan, BASS.BASS_TAG_OGG);
			if (ogg != null) { // got Icecast/OGG tags
				String artist = null, title = null;
				for (String s : ogg) {
					// Case-insensitive prefix test: "ARTIST=Foo" gives "Foo". When a key repeats,
					// the last one wins.
					if (s.regionMatches(true, 0, "artist=", 0, 7))
						artist = s.substring(7);
					else if (s.regionMatches(true, 0, "title=", 0, 6))
						title = s.substring(6);
				}
				if (title != null && title.trim().length() > 0) {
					if (artist != null && artist.trim().length() > 0) {
						icvLayout.setVisibility(View.VISIBLE);
						icvLabel.setText(artist + "-" + title);
						Log.v("mca", "ICE CAST artist var : " + title);
						Log.v("mca", "ICE CAST artist var : " + artist);
					} else {// no artist
						icvLayout.setVisibility(View.VISIBLE);
						icvLabel.setText(title);
						Log.v("mca", "ICE CAST artist yok : " + title);
					}
				}
				else
				{
					icvLayout.setVisibility(View.GONE);
					Log.v("mca", "ICE CAST veri yok ");
				}
			}
		}
	}

	// update stream title from metadata
	BASS.SYNCPROC MetaSync = new BASS.SYNCPROC() {
		// BASS calls sync procedures on its own thread, so views are only touched after switching
		// to the UI thread.
		public void SYNCPROC(int handle, int channel, int data, Object user) {
			runOnUiThread(new Runnable() {
				public void run() {
					DoMeta();
				}
			});
		}
	};

	// display error messages
	void Error(String es) {
		// The BASS error code is read right away on the calling thread, before any other BASS call
		// can replace it.
		String s = String.format(Locale.getDefault(), "%s\n(hata kodu: %d)",
				es, BASS.BASS_ErrorGetCode());
		runOnUiThread(new RunnableParam(s)
		{
			public void run() {
				new AlertDialog.Builder(MainActivity.this)
								.setMessage((String) param)
								.setPositiveButton("OK", null)
								.show();

			}
		});
	}

	/**
	 * A Runnable that carries one value into its run method. Subclasses override run and cast
	 * param to the type they expect.
	 */
	class RunnableParam implements Runnable
	{
		Object param;
		RunnableParam(Object p)
		{
			param = p;
		}
		public void run() {
		}
		
	}
	
	public void Stop() {
		Log.v("mca", "durduruldu");
		// Raising req makes a pending open discard its stream instead of storing it in chan.
		synchronized (lock) {
			req++;
		}
		BASS.BASS_StreamFree(chan); // close old stream
		playButtoniv.setImageBitmap(playBitmap);
		isPlaying = false;
	}

	public void Play() {
		String proxy = null;

		// Option 17 is set to null before every open.
		BASS.BASS_SetConfigPtr(17, proxy);
		// The open blocks on the network, so it runs on a separate thread and the button switches
		// to pause at once, before the stream exists.
		new Thread(new OpenURL(RadioServerURL)).start();

		playButtoniv.setImageBitmap(pauseBitmap);
		isPlaying = true;
	}

	BASS.SYNCPROC EndSync = new BASS.SYNCPROC() {
		public void SYNCPROC(int handle, int channel, int data, Object user) {
			runOnUiThread(new Runnable() {
				public void run() {
					Log.v("mca", "çalmıyor");
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		TelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);

		
		
		// When the device cannot start, the error is shown and the screen is still set up; a
		// stream open then fails with an error of its own.
		if (!BASS.BASS_Init(-1, 44100, 0)) {
			Error("Can't initialize device");
		} else {
			String path = getApplicationInfo().nativeLibraryDir;
			int pl = BASS.BASS_PluginLoad(
							path+"/"+"libbass_aac.so",
							0);
			if (pl == 0)
			{
				Error("AAC kütüphanesi yüklenemedi.");
			}
			
			// Prebuffering is set to 0 so that BASS does not wait; the timer below waits for the
			// buffer instead and starts playback itself.
			BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1); // enable
																	// playlist
																	// processing
			BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PREBUF, 0); // minimize
																	// automatic
																	// pre-buffering,
																	// so we can
																	// do it
																	// instead

			// setup prebuffer sync
			timer = new Runnable() {

				public void run() {
					// Share of the download buffer that is filled, in percent. For example, 600 of
					// 800 bytes gives 75, which is not yet enough because the test needs more than
					// 75. If the END position is 0, the division throws.
					long progress = BASS.BASS_StreamGetFilePosition(chan,
							BASS.BASS_FILEPOS_BUFFER)
							* 100
							/ BASS.BASS_StreamGetFilePosition(chan,
									BASS.BASS_FILEPOS_END); // percentage of
															// buffer filled
					if (progress > 75
							|| BASS.BASS_StreamGetFilePosition(chan,
									BASS.BASS_FILEPOS_CONNECTED) == 0) { // over
																			// 75%
																			// full
																			// (or
																			// end
																			// of
																			// stream)
						String[] icy = (String[]) BASS.BASS_ChannelGetTags(
								chan, BASS.BASS_TAG_ICY); // get ICY metadata
						if (icy == null)
							icy = (String[]) BASS.BASS_ChannelGetTags(chan,
									BASS.BASS_TAG_HTTP); // get HTTP metadata
						if (icy != null) {
							for (String s : icy) {
								if (s.regionMatches(true, 0, "icy-name:", 0, 9)) {
									Log.v("mca","ICY NAME "+s.substring(9));
								} else if (s.regionMatches(true, 0, "icy-url:",
										0, 8)) {
									Log.v("mca","ICY URL "+s.substring(8));
								}
							}
						}
						DoMeta();
						// Syncs are added only once the buffer is ready, so that title changes and
						// the end of the stream are tracked on the stream that is actually
						// playing.
						BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_META, 0,
								MetaSync, 0); // set sync for
												// metadata
												// (Shoutcast)
						BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_OGG_CHANGE, 0,
								MetaSync, 0); // set sync for
												// metadata
												// (Icecast/OGG)
						BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0,
								EndSync, 0); // set sync for end
												// of stream

						BASS.BASS_ChannelPlay(chan, false); // play it !

					} else {

						Log.v("mca",String.format("Yükleniyor... %d%%",progress));
						// Polls again every 50 ms until the buffer is over 75% full or the
						// connection is closed.
						handler.postDelayed(this, 50); // not ready yet, check
														// again 50ms later

					}
				}
			};
		}

		
		
		
		
		
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // Hide keyboard from appearing
		myReceiver = new MusicIntentReceiver();
		this.playButtoniv = findViewById(R.id.main_playerbutton);
		playBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.playbutton);
		
		pauseBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pausebutton);
		
		this.volumeseekbar = findViewById(R.id.volumeSeekBar);
		// The value read here is overwritten by the change listener when setProgress runs a
		// few lines below.
		sesseviyesi=this.volumeseekbar.getProgress();
		this.audiomanager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
		this.volumeseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress maps one to one onto the music stream volume, because the maximum
				// is set to that stream's maximum below.
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				sesseviyesi=progress;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			
		});
		this.volumeseekbar.setMax(audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		this.volumeseekbar.setProgress(this.audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC));
		RadioServerURL=getString(R.string.radyoURL);
		this.icvLayout = findViewById(R.id.mainICVLayout);
		this.icvLabel = findViewById(R.id.icvLabel);
		icvLayout.setVisibility(View.GONE);
		
		
		// Play uses RadioServerURL and the views, so it has to run after they are assigned.
		if (autoplay) Play();
	}

	// Stream creation function - gets the URL and creates the stream
	public class OpenURL implements Runnable {
		String url;

		public OpenURL(String url) {
			this.url = url;
		}

		public void run() {
			int r;
			synchronized (lock) { // make sure only 1 thread at a time can do
									// the following
				r = ++req; // increment the request counter for this request
			}
			// The previous stream is freed before the new one opens, so two stations never play at
			// the same time.
			BASS.BASS_StreamFree(chan); // close old stream
			runOnUiThread(new Runnable() {
				public void run() {
					Log.v("mca","Bağlanıyor");
				}
			});

			// Set again before every open, which is the same value as in onCreate.
			BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1); // enable
																	// playlist
																	// processing

			int c = BASS.BASS_StreamCreateURL(url, // URL
					0, // offset
					BASS.BASS_STREAM_BLOCK | BASS.BASS_STREAM_STATUS
							| BASS.BASS_STREAM_AUTOFREE, // flags
					StatusProc, // callback function
					r); // user instance data
			// The counter is checked and chan is set under one lock, so a newer Play cannot slip
			// in between. A stream that loses the race is freed here.
			synchronized (lock) { // make sure only 1 thread at a time can do
									// the following
				if (r != req) { // there is a newer request, discard this stream
					if (c != 0)
						BASS.BASS_StreamFree(c);
					return;
				}
				chan = c; // this is now the current stream
			}
			// chan is read after the lock is released; a newer request may already have replaced
			// it.
			if (chan == 0) { // failed to open

				runOnUiThread(new Runnable() {
					public void run() {
						Log.v("mca","Çalmıyor");
					}
				});
				Error("Yayın akışı sağlanamadı. İnternet bağlantınızı kontrol ediniz.");

			} else {
				handler.postDelayed(timer, 50); // start prebuffer checking
			}
		}
	}

	// logs the status lines (HTTP/ICY headers) of the current request
	BASS.DOWNLOADPROC StatusProc = new BASS.DOWNLOADPROC() {
		public void DOWNLOADPROC(final ByteBuffer buffer, final int length,
				Object user) {
			// A buffer with length 0 carries the HTTP/ICY status lines, not audio data.
			if (buffer != null && length == 0) {

				// user is the request number passed to BASS_StreamCreateURL; callbacks from older
				// requests are ignored.
				if (((Integer) user).intValue() != req)
					return; // make sure only the current request can update the
							// status
				final String statuslines[];
				try {
					// The lines are separated by NUL characters. Any decoding error drops the
					// whole status block quietly.
					CharsetDecoder dec = Charset.forName("ISO-8859-9")
							.newDecoder();
					ByteBuffer tempbuffer = ByteBuffer.allocate(buffer.limit());
					tempbuffer.put(buffer);
					((Buffer) tempbuffer).position(0);
					statuslines = dec.decode(tempbuffer).toString().split("\0");
					for (int i = 0; i < statuslines.length; i++) 
					 {
						 Log.v("mca","ICY okunanlar : "+statuslines[i]);
					 }
				
				} catch (Exception e) {
					return;
				}

				
				runOnUiThread(new RunnableParam(statuslines[0]) {

					public void run() {
						Log.v("mca","ICY okundu ve döndü geri : "+param);
					}
				});

			}
		}
	};

	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(teleListener, PhoneStateListener.LISTEN_NONE);
		BASS.BASS_Free();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// The receiver is registered in onResume and removed in onPause, so the two calls always
		// come in pairs.
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(myReceiver, filter);
		super.onResume();
	}

	@Override
	public void onPause() {
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		utils.exitbox(this,
				getString(R.string.app_title),
				"Uygulamadan çıkmak istediğinize emin misiniz ?", "Evet",
				"Hayır", R.drawable.ic_launcher);
	}

	public void onPlayButtonClick(View v) {
		if (isPlaying)
			Stop();
		else
			Play();
	}

	public void onVolumeDownClick(View v) {
		volumeseekbar.setProgress(0);
	}

	public void onVolumeUpClick(View v) {
		volumeseekbar.setProgress(volumeseekbar.getMax());
	}

	public void onSocialClick(View v) {
		startActivity(new Intent(this, SocialActivity.class));
	}

	public void onIstekClick(View v) {
		startActivity(new Intent(this, IstekActivity.class));
	}

	public void onBilgiClick(View v) {
		startActivity(new Intent(this, BilgiActivity.class));
	}

	private class TeleListener extends PhoneStateListener {
		// Set when a call stops the radio, so that only the end of that call starts it again.
		boolean caldigindaDurdu = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {

			case TelephonyManager.CALL_STATE_IDLE:
				// The idle state is also reported when the listener is first registered; it
				// starts playback only after a call that stopped it.
				if (caldigindaDurdu) Play();
				caldigindaDurdu = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				caldigindaDurdu |= isPlaying;
				Stop();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				caldigindaDurdu |= isPlaying;
				Stop();

				break;
			}
		}
	}

	private class MusicIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// -1 means the extra is missing, which the default branch handles.
				int state = intent.getIntExtra("state", -1);
				switch (state) {
				case 0:
					Log.d(TAG, "Kulaklık takılı değildir");
					break;
				case 1:
					Log.d(TAG, "Kulaklık takılıdır");
					break;
				default:
					Log.d(TAG, "Kulaklık konusunda bir bir fikir edinilemedi.");
				}
			}
		}
	}

}
