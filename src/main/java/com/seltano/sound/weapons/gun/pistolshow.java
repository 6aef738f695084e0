/*
 * Shows one weapon from WeaponData, chosen by the weapon_id extra, and fires it on a tap, a long
 * press or a shake. Each shot flashes the background, swaps the weapon image, counts down the
 * number shown in shengdan and plays the weapon's fire sound. That shown count is the shared
 * state: onDown, the long-press timer with handler, and detectShakeByImpulse each read it back
 * into n, and when it runs out they refill it from mWeapon.mDanrong and play the select sound. The
 * accelerometer listener and a wake lock are held from onResume to onPause. Leaving through the
 * back button or back key either finishes at once or first shows an interstitial ad, and the ad's
 * callbacks finish the activity.
 */
package com.seltano.sound.weapons.gun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClosed;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.seltano.sound.weapons.gun.util.ALog;
import com.seltano.sound.weapons.gun.util.SoundPlayer;
import com.seltano.sound.weapons.gun.util.WakeLocker;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, touch, gesture and sensor listener, so every button, the weapon image,
 * the gesture detector and the accelerometer all report into this one instance and its fields.
 */
public class pistolshow extends Activity implements SensorEventListener,
		View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	static String TAG = pistolshow.class.getSimpleName();

	/**
	 * Minimum gap in milliseconds between two shake shots in detectShakeByImpulse, measured from
	 * lastTime.
	 */
	private static final float AccelerationTimeThreshold = 400.0f;
	/**
	 * Impulse size, in the accelerometer's units, that a sample must reach once gravity is
	 * filtered out in detectShakeByImpulse.
	 */
	private static final float ShakeAccelerationThreshold = 22f;

	/**
	 * Read only by detectShakeBySpeed: the scaled speed must exceed SHAKE_THRESHOLD, and samples
	 * are taken no more often than every SHAKE_DURATION_THRESHOLD ms.
	 */
	private static final int SHAKE_THRESHOLD = 600;
	private static final int SHAKE_DURATION_THRESHOLD = 200;
	public static Handler handler3 = new Handler();

	private Handler handler, handler1, handler2;
	public int flag = 0;
	/**
	 * Comes from the click_time extra. An odd value makes leaving show an interstitial first, and
	 * an even value finishes directly (see onClick and onKeyDown).
	 */
	private int clickTime;
	/**
	 * Starts at 1, so every shot vibrates until the shock button is pressed.
	 */
	private int vibrationOn = 1;
	/**
	 * Indexes both bkg and flash, so those two arrays must stay paired entry by entry.
	 */
	private int bkgIndex;
	private int currentVolume, maxVolume;
	private Random random;
	TextView shengdan;
	ImageView weaponView;
	ImageView shock;
	public AudioManager audiomanage;
	public SeekBar soundBar;
	private MediaPlayer playing;
	private Timer timer1;
	private Sensor mSensor;
	private long lastUpdate;
	private SensorManager mSensorMgr;
	/**
	 * detectShakeByImpulse keeps its filtered gravity estimate in x, y and z, while
	 * detectShakeBySpeed stores raw samples in the same fields.
	 */
	private float x, y, z;
	/**
	 * The raw sample that detectShakeBySpeed took last. Only that method reads or writes these.
	 */
	private float last_x, last_y, last_z;
	/**
	 * Time of the last shake shot in detectShakeByImpulse. Because it starts at 0, the first
	 * strong impulse always passes the time check.
	 */
	private long lastTime;
	private Vibrator mVbr;
	private WakeLocker mWakeLocker;
	boolean isDebug = false;
	private SoundPlayer mSPlayer;
	private Weapon mWeapon;
	AlertDialog alertDialog3;
	Typeface typeFace;
	GestureDetector gestureDetector = null;
	private Vibrator vibrator = null;
	RelativeLayout lt;
	private int sdkVersion;

	private InterstitialAd interstitial;


//***********  StartApp  **************
   private StartAppAd startAppAd = new StartAppAd(this);

//***********  Appnext  ***************
private Interstitial interstitial_Ad ;

	private AdView adView1;
	private SharedPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(R.style.Theme_Small);
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, because window features cannot
		// be requested once content is set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

//***********  StartApp  **************
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

		setContentView(R.layout.pistolshow);

		adView1 = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView1.loadAd(adRequest);

		// Build.VERSION.SDK holds the API level as a string. It is parsed here so it can be
		// compared with HONEYCOMB (11), which decides whether the Appnext interstitial is created.
		sdkVersion = Integer.valueOf(Build.VERSION.SDK);

        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
//***********  Appnext  ***************

			interstitial_Ad = new Interstitial(this, "xxx");

			interstitial_Ad.loadAd();

			// Closing the Appnext interstitial finishes the activity.
			interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {

				@Override
				public void onAdClosed() {
					finish();
				}
			});
        }

		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		// admobAD shows this interstitial if it has loaded. The listener set below finishes the
		// activity on close, so leaving completes once the ad is dismissed.
		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

		// Create ad request.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequestBuilder.build());

		// Set the AdListener.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				finish();
			} 
		});

		// getExtras() must not be null, so the activity has to be started with extras. A missing
		// key reads as 0, so weapon_id falls back to the first weapon and click_time to 0.
		Intent intent = getIntent();
		int id = intent.getExtras().getInt("weapon_id");
		clickTime = intent.getExtras().getInt("click_time");

		if (clickTime == 1) {
			Toast msg = Toast
					.makeText(
							getApplicationContext(),
							"Click the guns or shake the device to play.",
							Toast.LENGTH_LONG);
			msg.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.CENTER_HORIZONTAL, 100, 180);
			msg.show();
		}

		random = new Random();
		// nextInt(3) gives 0, 1 or 2, which matches the three entries in each of bkg and flash.
		bkgIndex = random.nextInt(3);

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/distress.ttf");

		TextView danrong = (TextView) findViewById(R.id.danrong);
		shengdan = (TextView) findViewById(R.id.shengdan);

		danrong.setTypeface(typeFace);
		shengdan.setTypeface(typeFace);

		ImageButton back = (ImageButton) findViewById(R.id.btn_test);
		ImageButton share = (ImageButton) findViewById(R.id.share);
		TextView reload = (TextView) findViewById(R.id.reload);

		reload.setTypeface(typeFace);

		ImageView ringtone = (ImageView) findViewById(R.id.ringsound);
		ImageView info = (ImageView) findViewById(R.id.info);
		ImageButton rate = (ImageButton) findViewById(R.id.rate);
		shock = (ImageView) findViewById(R.id.shock);

		back.setOnClickListener(this);
		share.setOnClickListener(this);
		reload.setOnClickListener(this);
		ringtone.setOnClickListener(this);
		shock.setOnClickListener(this);
		info.setOnClickListener(this);
		rate.setOnClickListener(this);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mVbr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mSPlayer = new SoundPlayer(this);
		mWakeLocker = new WakeLocker(this, this.getClass().getName());

		mSensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);

		// The weapon is taken from the shared WeaponData.weapons array by index, so id must be in
		// range. setSoundPlayer attaches this activity's SoundPlayer to that shared object before
		// any sound plays.
		mWeapon = WeaponData.weapons[id];
		mWeapon.setSoundPlayer(mSPlayer);
		mWeapon.playSelectedSound();

		weaponView = (ImageView) findViewById(R.id.weapon_img);
		Animation am1 = AnimationUtils.loadAnimation(this, R.anim.right_in);
		weaponView.startAnimation(am1);

		lt = (RelativeLayout) findViewById(R.id.root_layout);
		lt.setBackgroundResource(bkg[bkgIndex]);

		weaponView.setBackgroundResource(mWeapon.mImgResId);
		shengdan.setText(mWeapon.mDanrong);
		danrong.setText(mWeapon.mDanrong);

		// am is reused by handler for every timer shot.
		final Animation am = AnimationUtils.loadAnimation(this, R.anim.shaking);
		weaponView.setOnTouchListener(this);
		weaponView.setClickable(true);
		weaponView.setFocusable(true);
		weaponView.setLongClickable(true);
		// This constructor uses the activity as the listener, so onDown, onLongPress and
		// onSingleTapUp below receive the gestures that onTouch forwards from the weapon image.
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(true);

		// handler is called directly from the long-press timer on the UI thread, not through the
		// message queue. A positive what fires one shot and shows what as the count. Zero or less
		// reloads instead: it refills n and the text from mDanrong, plays the select sound, and
		// cancels and clears timer so that a later long press can start a new one.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what > 0) {
					lt.setBackgroundResource(flash[bkgIndex]);
					weaponView.setBackgroundResource(mWeapon.mFireResId);
					shengdan.setText(msg.what + "");
					if (vibrationOn == 1) {
						vibratemode();
					}
					mWeapon.playFightSound();
					weaponView.startAnimation(am);

					// The flash background and fire image stay for 50 ms, then the normal
					// background and weapon image come back.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							lt.setBackgroundResource(bkg[bkgIndex]);
							weaponView
									.setBackgroundResource(mWeapon.mImgResId);
						}
					}, 50);
				} else {
					// mDanrong must hold a decimal integer, since every reload path parses it with
					// Integer.parseInt.
					n = Integer.parseInt(mWeapon.mDanrong);
					shengdan.setText(n + "");
					lt.setBackgroundResource(bkg[bkgIndex]);
					weaponView.setBackgroundResource(mWeapon.mImgResId);
					mWeapon.setSoundPlayer(mSPlayer);
					mWeapon.playSelectedSound();

					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			}
		};

		SeekBar soundBar = (SeekBar) findViewById(R.id.sound);
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // Get
																				// the
																				// maximum
																				// volume
		soundBar.setMax(maxVolume);
		currentVolume = audiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC); // Get current
																// volume
		soundBar.setProgress(currentVolume);
		// Moving the bar sets the music stream volume with no UI flags. It then reads the volume
		// back, so the bar shows the level the system actually applied.
		soundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar arg0, int progress,
					boolean arg2) {

				audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				currentVolume = audiomanage
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				soundBar.setProgress(currentVolume);

			}

			public void onStartTrackingTouch(SeekBar arg0) {
			}

			public void onStopTrackingTouch(SeekBar arg0) {
			}
		});
	}

	private int[] bkg = { 									// 枪背景
			R.drawable.bkg5,
			R.drawable.bkg6,
			R.drawable.bkg8

	};

	/**
	 * flash[i] is the fired version of bkg[i]; both arrays are indexed by bkgIndex.
	 */
	private int[] flash = { 								// 闪光背景
			R.drawable.flash1,
			R.drawable.flash2,
			R.drawable.flash4
	};

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_test:
				// (clickTime + 1) % 2 == 0 holds for odd clickTime. With 1 it gives 2 % 2 == 0 and
				// admobAD runs; with 2 it gives 1, so the activity finishes directly.
				if ((clickTime + 1) % 2 == 0) {
					admobAD();
				} else {
					finish();
				}break;
			case R.id.share:
				// Shares through the system chooser, with the share_url string as the subject and
				// a fixed text as the body.
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.share_url));
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						"Example text");
				startActivity(Intent.createChooser(shareIntent,
						getString(R.string.share_title)));
				break;
			case R.id.shock:
				// vibrationOn set to 1 means vibration on each shot is enabled. This button toggles
				// it and its icon.
				if (vibrationOn == 1) {
					vibrationOn = 0;
					shock.setBackgroundResource(R.drawable.shockoff);
					break;
				} else {
					vibrationOn = 1;
					shock.setBackgroundResource(R.drawable.shockon);
					break;
				}
			case R.id.rate:
				rate();
				break;
			case R.id.ringsound:
				InputStream is = null;
				try {
					is = getResources().openRawResource(mWeapon.mRSound);
					// The buffer is sized by available(), and the loop below keeps reading until
					// the stream reports its end.
					byte[] buffer = new byte[is.available()];

					while (is.read(buffer) != -1)
						;

					// The file name is the weapon name under /sdcard/. setMyRingtone builds the
					// same path, so the two must stay the same. A file that could not be written
					// is not offered as a ringtone.
					if (!writefile(buffer, "/sdcard/" + mWeapon.mName)) {
						Toast.makeText(this, "'" + mWeapon.mName + "\u2019 could not be saved",
								Toast.LENGTH_SHORT).show();
						break;
					}

				} catch (IOException e) {
				} finally {
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
					}
				}

				// The ringtone is registered only if the user confirms. NO closes the dialog with
				// nothing changed, and the copied file stays on storage.
				AlertDialog alertDialog1 = new AlertDialog.Builder(pistolshow.this)
						.setTitle("Remind")
						.setMessage("Sure to download as Ringtone? ")
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										boolean set = setMyRingtone();

										Toast msg = Toast
												.makeText(
														pistolshow.this,
														set ? "'" + mWeapon.mName+ "\u2019 has been set as default Ringtone"
																: "'" + mWeapon.mName + "\u2019 could not be set as Ringtone",
														Toast.LENGTH_SHORT);
										msg.setGravity(
												Gravity.CENTER_HORIZONTAL
														| Gravity.CENTER_VERTICAL,
												10, 10);
										msg.show();
									}
								}).setNegativeButton("NO", null).create();
				alertDialog1.show();
				break;
			case R.id.info:

				// alertDialog3 is kept in a field so the OK listener can dismiss it.
				alertDialog3 = new AlertDialog.Builder(pistolshow.this)
						.setTitle(mWeapon.mName)
						.setMessage(mWeapon.mInfo)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog3.dismiss();
									}
								}).create();
				alertDialog3.show();

				break;
			case R.id.reload:
				// Reload reads the weapon again from the weapon_id extra and resets only the text.
				// n is not touched here, because onDown and the shake detector read the count back
				// from shengdan.
				TextView shengdan = (TextView) findViewById(R.id.shengdan);
				Intent intent = getIntent();
				int id = intent.getExtras().getInt("weapon_id");
				mWeapon = WeaponData.weapons[id];
				shengdan.setText(mWeapon.mDanrong);
				mWeapon.playSelectedSound();

				break;
			default:
				break;
		}
		
	}


	/**
	 * Every press on the weapon image arrives here first, so a tap fires one shot. The count is
	 * parsed from shengdan. At 0 or less the press reloads instead of firing: text "0" is refilled
	 * from mDanrong with the select sound, while text "5" shows 4 and fires.
	 */
	public boolean onDown(MotionEvent event) {

		n = Integer.parseInt(shengdan.getText().toString());
		if (n <= 0) {
			n = Integer.parseInt(mWeapon.mDanrong);
			shengdan.setText(n + "");
			lt.setBackgroundResource(bkg[bkgIndex]);
			weaponView.setBackgroundResource(mWeapon.mImgResId);
			mWeapon.setSoundPlayer(mSPlayer);
			mWeapon.playSelectedSound();

		} else {
			n--;
			// Long press is switched off here and switched back on in onSingleTapUp and
			// onLongPress.
			gestureDetector.setIsLongpressEnabled(false);
			final Animation am = AnimationUtils.loadAnimation(
					pistolshow.this, R.anim.shaking);
			lt.setBackgroundResource(flash[bkgIndex]);
			weaponView.setBackgroundResource(mWeapon.mFireResId);

			shengdan.setText(n + "");
			if (vibrationOn == 1) {
				vibratemode();
			}
			mWeapon.playFightSound();
			weaponView.startAnimation(am);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					lt.setBackgroundResource(bkg[bkgIndex]);
					weaponView.setBackgroundResource(mWeapon.mImgResId);
				}
			}, 50);
		}
		return true;
	}

	/**
	 * Non-null while long-press auto fire runs. handler cancels and clears it when the count
	 * reaches 0, and onLongPress starts a new one only while it is null.
	 */
	private Timer timer;
	/**
	 * Working round count. Each firing path reloads it from shengdan before use, and the timer
	 * task decrements it.
	 */
	public int n;

	/**
	 * Starts automatic fire from the shown count. message.what takes n before it is decremented,
	 * so with n at 3 the ticks carry 3, 2, 1 and then 0, and the 0 tick reloads through handler's
	 * else branch.
	 */
	public void onLongPress(MotionEvent event) {
		gestureDetector.setIsLongpressEnabled(true);
		TextView shengdan = (TextView) findViewById(R.id.shengdan);
		n = Integer.parseInt(shengdan.getText().toString());

		if (timer == null) {
			timer = new Timer();
			// The task runs on the Timer's thread, so it only posts to the UI thread, where n is
			// counted as taps and shakes count it, and handler makes all view and sound changes.
			// The first shot fires at once, then one every 500 ms.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							Message message = new Message();
							message.what = n--;
							handler.handleMessage(message);
						}
					});
				}
			}, 0, 500);
		}
	}

	/**
	 * After a tap, restores the normal background and weapon image and re-enables long press for
	 * the next gesture.
	 */
	public boolean onSingleTapUp(MotionEvent event) {
		gestureDetector.setIsLongpressEnabled(true);
		lt.setBackgroundResource(bkg[bkgIndex]);
		weaponView.setBackgroundResource(mWeapon.mImgResId);
		return true;
	}

	/**
	 * Weapon touches go straight to gestureDetector, and its result decides whether the view
	 * consumes the event.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Scrolls and flings are not handled and return false.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent arg0) {

	}

	public boolean onFling(MotionEvent arg0, MotionEvent arg1,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Back key presses that repeat are ignored. The back key is consumed, so onBackPressed
			// is not reached from here; volume and other keys go on to the default handling.
			if ((clickTime + 1) % 2 == 0) {
				admobAD();
			} else {
				finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Each call fetches the vibrator service and vibrates for 200 ms. Callers check vibrationOn
	 * before calling.
	 */
	private void vibratemode() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}

	/**
	 * Opens the app's store page through the market scheme. If no activity handles that, it opens
	 * the same page on the web instead.
	 */
	private void rate() {
		 Uri uri = Uri.parse("market://details?id=" + getPackageName());
		 Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		
		 try {
			 startActivity(myAppLinkToMarket);
		 } catch (ActivityNotFoundException e) {
		 startActivity(new Intent(
		 Intent.ACTION_VIEW,
		 Uri.parse("http://play.google.com/store/apps/details?id="
		 + getPackageName())));
		 }
	}

	/**
	 * Creates the file if needed and writes the whole buffer, replacing any earlier contents
	 * because the stream is not opened in append mode. Any IOException returns false, and the
	 * ringsound click then skips the ringtone dialog.
	 */
	public boolean writefile(byte[] buffer, String path) {
		File file = new File(path);
		try {
			file.createNewFile();
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(buffer);
			outStream.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Deletes a file. For a directory, it deletes the entries directly inside it and then the
	 * directory itself. A path that does not exist is left alone.
	 */
	public void deletefile(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
			file.delete();
		}
	}

	/**
	 * Returns true only when a MediaStore row for the file was inserted or found and made the
	 * default ringtone. Only DATA and TITLE come from the path; the size, artist and duration put
	 * below are fixed literals, not read from the file.
	 */
	public boolean setMyRingtone() {
		// Build the path string
		File ringFile = new File("/sdcard/" + mWeapon.mName);

		ContentValues values = new ContentValues();

		values.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, ringFile.getName());
		values.put(MediaStore.MediaColumns.SIZE, 8474325);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		values.put(MediaStore.Audio.Media.ARTIST, "Madonna");
		values.put(MediaStore.Audio.Media.DURATION, 230);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// The inserted row points MediaStore at the file written on the ringsound click. newUri is
		// then made the default ringtone. A file that MediaStore already holds, as when the same
		// weapon was set before, is not inserted again, so its row is looked up. With no row, the
		// default stays as it was and false is returned.
		final Uri uri = MediaStore.Audio.Media
				.getContentUriForPath(ringFile.getAbsolutePath());

		// Insert it into the database
		Uri newUri = this.getContentResolver().insert(uri, values);
		if (newUri == null) {
			Cursor cursor = this.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns._ID },
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { ringFile.getAbsolutePath() }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					newUri = ContentUris.withAppendedId(uri, cursor.getLong(0));
				}
				cursor.close();
			}
		}
		if (newUri == null) {
			return false;
		}

		RingtoneManager.setActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_RINGTONE, newUri);
		return true;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Every accelerometer sample goes to the impulse detector.
	 */
	public void onSensorChanged(SensorEvent sensorEvent) {
		detectShakeByImpulse(sensorEvent);
	}

	/**
	 * Counts a shake as one shot, or as a reload when the count runs out. It subtracts a slowly
	 * tracked gravity estimate from each sample and measures what is left.
	 */
	private void detectShakeByImpulse(SensorEvent sensorEvent) {
		if (sensorEvent.sensor != mSensor)
			return;

		float x = sensorEvent.values[0];
		float y = sensorEvent.values[1];
		float z = sensorEvent.values[2];

		// 记录时间戳中的零时加速度的x,y,z分量记录一个矢量b
		this.x = 0.1f * x + 0.9f * this.x;
		this.y = 0.1f * y + 0.9f * this.y;
		this.z = 0.1f * z + 0.9f * this.z;

		// 然后为当前的每个样本实例减去这个加速度分量b得到脉冲信号的加速度即a=a-b
		float dx = x - this.x;
		float dy = y - this.y;
		float dz = z - this.z;

		// 使用加速度传感器检测移动脉冲，我们能计算有用的矢量a脉冲在每个样本时刻。
		float accel = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		// a new shot needs a strong impulse and AccelerationTimeThreshold ms since the last one
		float sinceLast = System.currentTimeMillis() - lastTime;
		if (accel >= ShakeAccelerationThreshold
				&& sinceLast > AccelerationTimeThreshold) {
			ALog.d(TAG, "AR shake detected w/ accel: " + accel
					+ ", sinceLast: " + sinceLast);

			Animation shakeAnim = AnimationUtils
					.loadAnimation(this, R.anim.shaking);
			ImageView weaponView = (ImageView) findViewById(R.id.weapon_img);
			TextView shengdan = (TextView) findViewById(R.id.shengdan);

			// n is decremented before the test, so a count of 1 reloads rather than fires: text
			// "1" gives n 0 and takes the reload branch.
			n = Integer.parseInt(shengdan.getText().toString());
			n--;

			if (n <= 0) {
				n = Integer.parseInt(mWeapon.mDanrong);
				shengdan.setText(n + "");
				lt.setBackgroundResource(bkg[bkgIndex]);
				weaponView.setBackgroundResource(mWeapon.mImgResId);
				mWeapon.setSoundPlayer(mSPlayer);
				mWeapon.playSelectedSound();
			} else {
				View lt = findViewById(R.id.root_layout);
				lt.setBackgroundResource(flash[bkgIndex]);
				weaponView.setBackgroundResource(mWeapon.mFireResId);
				shengdan.setText(n + "");
				if (vibrationOn == 1) {
					vibratemode();
				}
				mWeapon.playFightSound();
				weaponView.startAnimation(shakeAnim);

				lt.setBackgroundResource(bkg[bkgIndex]);
				weaponView.setBackgroundResource(mWeapon.mImgResId);
			}

			// This 100 ms vibration follows every accepted shake, in either branch, and does not
			// check vibrationOn. lastTime is updated only here, so rejected samples do not restart
			// the 400 ms gap.
			mVbr.vibrate(100);
			lastTime = System.currentTimeMillis();
		}
	}

	public void detectShakeBySpeed(SensorEvent sensorEvent) {
		if (sensorEvent.sensor != mSensor)
			return;

		long curTime = System.currentTimeMillis();
		// only allow one update every 200ms.
		long sinceLast = curTime - lastUpdate;
		// detectShakeBySpeed takes at most one sample per 200 ms and compares it with the previous
		// sample it took.
		if (sinceLast > SHAKE_DURATION_THRESHOLD) {
			long diffTime = curTime - lastUpdate;
			lastUpdate = curTime;

			x = sensorEvent.values[SensorManager.DATA_X];
			y = sensorEvent.values[SensorManager.DATA_Y];
			z = sensorEvent.values[SensorManager.DATA_Z];

			// This is the change in the summed axes per millisecond, scaled by 10000. For example,
			// a sum change of 15 over 250 ms gives 600, which is not above SHAKE_THRESHOLD.
			// detectShakeBySpeed is not called from onSensorChanged.
			float speed = Math.abs(x + y + z - last_x - last_y - last_z)
					/ diffTime * 10000;
			// A shot is also skipped while mWeapon.mSPlayer reports that it is playing.
			if (speed > SHAKE_THRESHOLD && !mWeapon.mSPlayer.isPlaying()) {
				ALog.d(TAG, "shake detected w/ speed: " + speed
						+ ", sinceLast: " + sinceLast + ", diffTime: "
						+ diffTime);

				Animation shakeAnim = AnimationUtils.loadAnimation(this,
						R.anim.shaking);
				ImageView weaponView = (ImageView) findViewById(R.id.weapon_img);
				TextView shengdan = (TextView) findViewById(R.id.shengdan);

				n = Integer.parseInt(shengdan.getText().toString());
				n--;

				if (n <= 0) {
					n = Integer.parseInt(mWeapon.mDanrong);
					shengdan.setText(n + "");
					lt.setBackgroundResource(bkg[bkgIndex]);
					weaponView.setBackgroundResource(mWeapon.mImgResId);
					mWeapon.setSoundPlayer(mSPlayer);
					mWeapon.playSelectedSound();
				} else {
					View lt = findViewById(R.id.root_layout);
					lt.setBackgroundResource(flash[bkgIndex]);
					weaponView.setBackgroundResource(mWeapon.mFireResId);
					shengdan.setText(n + "");
					if (vibrationOn == 1) {
						vibratemode();
					}
					mWeapon.playFightSound();
					weaponView.startAnimation(shakeAnim);

					lt.setBackgroundResource(bkg[bkgIndex]);
					weaponView.setBackgroundResource(mWeapon.mImgResId);
				}

				mVbr.vibrate(100);
			}
			// The last_ values are updated on every sampled tick, not only on shots, so each
			// comparison spans a single sampling interval.
			last_x = x;
			last_y = y;
			last_z = z;
		}
	}

	/**
	 * Shows a StartApp ad and finishes the activity when the ad is hidden or cannot be shown, so
	 * this path ends in finish either way.
	 */
	private void showstartAD(){
		startAppAd.showAd(new AdDisplayListener() {

			@Override
			public void adHidden(Ad ad) {
				pistolshow.this.finish();
			}

			@Override
			public void adDisplayed(Ad ad) {
			}

			@Override
			public void adClicked(Ad ad) {
			}

			@Override
			public void adNotDisplayed(Ad ad) {
				pistolshow.this.finish();

			}

		});
	}

	/**
	 * Prefers the AdMob interstitial loaded in onCreate and falls back to StartApp if it has not
	 * loaded. Both paths finish the activity from their callbacks.
	 */
	private void admobAD(){

		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {
			showstartAD();
		}

	}


	@Override
	public void onBackPressed() {
		// Gives StartApp the back event before the default handling runs.
		startAppAd.onBackPressed();
		super.onBackPressed();
		
	}

	@Override
	protected void onResume() {
		// The wake lock and sensor listener taken here are released in onPause, so they are held
		// only while the activity is in the foreground.
		mWakeLocker.acquire();
		mSensorMgr.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_GAME);

		super.onResume();

		startAppAd.onResume();
		ALog.d(TAG, "onResume(), finish.");
	}

	@Override
	protected void onPause() {
		mWakeLocker.release();
		mSensorMgr.unregisterListener(this);

		if (isFinishing()) {
		}
		super.onPause();
		startAppAd.onPause();
		ALog.d(TAG, "onPause().");
	}

	@Override
	protected void onDestroy() {
		// Only logs. The sensor listener and wake lock have already been released in onPause.
		super.onDestroy();
		ALog.d(TAG, "onDestroy().");
	}

}
