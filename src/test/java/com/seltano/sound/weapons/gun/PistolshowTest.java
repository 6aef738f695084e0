/*
 * Drives each weapon screen the way a user reaches it. WeaponFight is set up once per test, a grid
 * tap produces the intent, and pistolshow is built from that intent, so weapon_id and click_time
 * arrive as they do in the app. Device parts are faked first: every sound decodes as one minute
 * long, every MediaPlayer is recorded in creation order so the newest one is the one checked, and
 * an accelerometer is registered for shakes. Helpers read the rounds label, the current sound,
 * backgrounds and vibration, and they feed touches, clicks and shakes. The paused main looper runs
 * posted work only when a test idles it.
 */
package com.seltano.sound.weapons.gun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltano.sound.weapons.gun.util.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each weapon screen is opened as the app opens it: by tapping its entry in WeaponFight.
 */
@RunWith(RobolectricTestRunner.class)
public class PistolshowTest {
    /**
     * Indices into WeaponData.weapons, passed to open. The tests tie P1 to seven rounds, P5 to the
     * info title P5, P13 to firing while held, and P12 to the ringtone check.
     */
    private static final int P1 = 0, P5 = 3, P13 = 14, P12 = 25;

    private final ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
    private final List<MediaPlayer> players = new ArrayList<>();
    private Sensor accelerometer;
    private WeaponFight list;
    private ActivityController<pistolshow> controller;
    private pistolshow activity;
    private Weapon weapon;

    @Before
    public void setUp() {
        // The device's part: it decodes every sound (a minute long) and has an accelerometer.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The listener appends each new MediaPlayer, so the last element of players is always the
        // newest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registered before any pistolshow is built, so the screen's sensor lookup can find an
        // accelerometer.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        // One list per test. Its click counter carries across every open call in that test, so the
        // second open sends click_time 2.
        list = Robolectric.buildActivity(WeaponFight.class).setup().get();
    }

    private void open(int index) {
        GridView grid = (GridView) list.findViewById(R.id.weapon_grid);
        // Position and id are both set to index. WeaponFight's listener then starts pistolshow
        // with weapon_id equal to index.
        grid.performItemClick(null, index, index);
        // The intent WeaponFight started is read from its shadow and set up as a new screen. Each
        // open replaces controller and activity and leaves any earlier screen as it was.
        controller = Robolectric.buildActivity(pistolshow.class,
                shadowOf(list).getNextStartedActivity()).setup();
        activity = controller.get();
        weapon = WeaponData.weapons[index];
    }

    private String rounds() {
        return ((TextView) activity.findViewById(R.id.shengdan)).getText().toString();
    }

    private int playing() {
        // Fails unless the newest MediaPlayer is playing, then returns the raw resource it was
        // made from, so checks compare sound ids rather than player objects.
        MediaPlayer last = players.get(players.size() - 1);
        assertTrue(last.isPlaying());
        return shadowOf(last).getSourceResId();
    }

    private int background(int id) {
        // Returns the resource id that the view's current background drawable was made from.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private boolean vibrated(long millis) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Checks both that the vibrator is on and its length, so a 100 ms shake pulse and a 200 ms
        // tap pulse can be told apart.
        return shadowOf(vibrator).isVibrating() && shadowOf(vibrator).getMilliseconds() == millis;
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // A touch at (10, 10) on the weapon image, with the down time and event time both taken
        // from uptimeMillis.
        activity.findViewById(R.id.weapon_img).dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN);
        // DOWN followed by UP, which is one shot in the tests below.
        touch(MotionEvent.ACTION_UP);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles the looper after the click so that anything the click posts has run before the
        // test looks.
        looper.idle();
    }

    private void shake(float x) {
        // Sends x on the first axis, with y and z at zero. The tests treat 30 and -30 as shakes
        // and -1 as too weak.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[]{x, 0, 0}).build());
    }

    @Test
    public void openingShowsRoundsSlidesWeaponInAndPlaysSelectSound() {
        open(P1);
        // P1 starts with seven in both labels, and opening it plays the weapon's select sound.
        assertEquals("7", rounds());
        assertEquals("7", ((TextView) activity.findViewById(R.id.danrong)).getText().toString());
        assertEquals(weapon.mSSound, playing());
        assertEquals(weapon.mImgResId, background(R.id.weapon_img));
        // The backdrop is one of three images, so the check accepts any of them.
        assertTrue(Arrays.asList(R.drawable.bkg5, R.drawable.bkg6, R.drawable.bkg8)
                .contains(background(R.id.root_layout)));
        assertEquals("Click the guns or shake the device to play.", ShadowToast.getTextOfLatestToast());

        // A second weapon screen opened in the same test shows no second toast, so the hint
        // appeared once across both openings.
        open(P5);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void screenStaysOnOnlyWhileInFront() {
        open(P1);
        // The latest wake lock is the screen's. It is held while the screen is resumed, let go on
        // pause and taken again on resume.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void tapFiresOneRoundWithFlashVibrationAndFightSound() {
        open(P1);
        // Only DOWN is sent here, so the fire image and flash can be checked before the touch
        // ends.
        touch(MotionEvent.ACTION_DOWN);
        assertEquals("6", rounds());
        assertEquals(weapon.mFSound[0], playing());
        // Loading a sound frees the one before.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // A tap vibrates for 200 ms.
        assertTrue(vibrated(200));
        assertEquals(weapon.mFireResId, background(R.id.weapon_img));
        assertTrue(Arrays.asList(R.drawable.flash1, R.drawable.flash2, R.drawable.flash4)
                .contains(background(R.id.root_layout)));

        // 50 ms of looper time is enough for the normal weapon image to be restored.
        looper.idleFor(Duration.ofMillis(50));
        assertEquals(weapon.mImgResId, background(R.id.weapon_img));
        touch(MotionEvent.ACTION_UP);
    }

    @Test
    public void roundsCountDownToZeroAndTheNextTapReloads() {
        open(P1);
        // Seven taps take P1 from 7 down to 0, each playing the fight sound. The eighth tap, at 0,
        // reloads to 7 and plays the select sound instead of firing.
        for (int shot = 6; shot >= 0; shot--) {
            tap();
            assertEquals(String.valueOf(shot), rounds());
            assertEquals(weapon.mFSound[0], playing());
        }
        tap();
        assertEquals("7", rounds());
        assertEquals(weapon.mSSound, playing());
    }

    @Test
    public void longPressFiresABurstEvery500msThenReloads() throws Exception {
        open(P13);
        // DOWN on P13 fires at once, showing 3, and the touch is never released in this test.
        touch(MotionEvent.ACTION_DOWN);
        assertEquals("3", rounds());
        // The later shots come through real-time waits, so the loop below sleeps in real time and
        // idles to run whatever has been posted.
        looper.idleFor(Duration.ofMillis(600));

        List<String> shown = new ArrayList<>(Arrays.asList(rounds()));
        long start = System.nanoTime();
        // At most 200 passes of 20 ms, about 4 s, stopping once the reload shows 4. Only changes
        // of the label are kept.
        for (int i = 0; i < 200 && !rounds().equals("4"); i++) {
            Thread.sleep(20);
            looper.idle();
            if (!rounds().equals(shown.get(shown.size() - 1))) shown.add(rounds());
        }
        long millis = (System.nanoTime() - start) / 1000000;
        assertEquals(Arrays.asList("3", "2", "1", "4"), shown);
        // The labels 2, 1 and the reload to 4 come 500 ms apart, about 1500 ms of real time, and
        // the check allows 1400 ms.
        assertTrue("burst took " + millis + " ms", millis >= 1400);
        assertEquals(weapon.mSSound, playing());

        // The burst has ended: nothing fires any more.
        Thread.sleep(700);
        looper.idle();
        assertEquals("4", rounds());
    }

    @Test
    public void strongShakeFiresOncePer400msAndWeakOnesDoNothing() throws Exception {
        open(P1);
        // A shake fires one round, with a shorter 100 ms vibration than a tap.
        shake(30);
        assertEquals("6", rounds());
        assertEquals(weapon.mFSound[0], playing());
        assertTrue(vibrated(100));

        // A shake the other way within 400 ms is ignored. After a 450 ms real wait the next shake
        // fires.
        shake(-30);
        assertEquals("6", rounds());

        Thread.sleep(450);
        shake(-30);
        assertEquals("5", rounds());

        Thread.sleep(450);
        // After the wait, -1 is still too weak to fire.
        shake(-1);
        assertEquals("5", rounds());
    }

    @Test
    public void reloadButtonRefillsAndPlaysSelectSound() {
        open(P1);
        tap();
        tap();
        assertEquals("5", rounds());
        // Reload refills from 5 to 7 and plays the select sound.
        click(R.id.reload);
        assertEquals("7", rounds());
        assertEquals(weapon.mSSound, playing());
    }

    @Test
    public void vibrationSwitchTogglesVibrationAndItsIcon() {
        open(P1);
        // The first click turns vibration off and switches the icon, so the next tap must not
        // vibrate. The second click turns it back on.
        click(R.id.shock);
        assertEquals(R.drawable.shockoff, background(R.id.shock));
        tap();
        assertFalse(vibrated(200));

        click(R.id.shock);
        assertEquals(R.drawable.shockon, background(R.id.shock));
        tap();
        assertTrue(vibrated(200));
    }

    @Test
    public void volumeBarSetsMusicVolume() {
        open(P1);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.sound);
        // The bar's maximum is the music stream's maximum, so progress maps one to one onto volume
        // steps: progress 3 sets volume 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void ringtoneWritesSoundAndYesMakesItTheDefault() throws Exception {
        final List<ContentValues> inserted = new ArrayList<>();
        // Registers a fake provider under the media authority. Inserted rows are kept in a list,
        // and a row's id is its list position plus one.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public String getType(Uri uri) {
                return "audio/ogg";
            }

            // Like MediaStore, it holds one row a file: a file that it has is not inserted again.
            public Uri insert(Uri uri, ContentValues values) {
                // If the file path is already present, insert returns null, so the second ringtone
                // click adds no row.
                if (query(uri, null, null, new String[]{values.getAsString("_data")}, null)
                        .getCount() > 0) return null;
                inserted.add(values);
                return ContentUris.withAppendedId(uri, inserted.size());
            }

            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor rows = new MatrixCursor(new String[]{"_id"});
                for (int i = 0; i < inserted.size(); i++) {
                    // a[0] is the file path passed as the selection argument. The selection string
                    // itself is ignored.
                    if (inserted.get(i).getAsString("_data").equals(a[0])) rows.addRow(new Object[]{i + 1});
                }
                return rows;
            }

            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }

            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }
        });
        // The device's storage.
        File sdcard = new File("/sdcard");
        // mkdir returns false when /sdcard already exists, so the finally block removes only a
        // directory that this test made.
        boolean made = sdcard.mkdir();
        open(P12);
        // The ringtone file is named after the weapon's mName and written directly under /sdcard.
        File ring = new File(sdcard, weapon.mName);
        try {
            // The raw resource's entry name locates its source .wav under src/main/res/raw for a
            // byte-by-byte comparison.
            String raw = activity.getResources().getResourceEntryName(weapon.mRSound);
            // Setting the same weapon again keeps its row as the default.
            for (int time = 0; time < 2; time++) {
                click(R.id.ringsound);
                assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw", raw + ".wav")),
                        Files.readAllBytes(ring.toPath()));
                // YES on the latest dialog makes the sound the default ringtone.
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                        .performClick();
                looper.idle();
            }
        } finally {
            ring.delete();
            if (made) sdcard.delete();
        }
        // After two rounds only one row exists, and the default ringtone points at row 1 of the
        // media authority.
        assertEquals(1, inserted.size());
        assertEquals(ring.getPath(), inserted.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(inserted.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertEquals("media", ringtone.getAuthority());
        assertEquals(1, ContentUris.parseId(ringtone));
        assertEquals("'p12\u2019 has been set as default Ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsNameAndInfo() {
        open(P5);
        // P5's dialog has the title P5 and the message Pistol.
        click(R.id.info);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("P5", shadowOf(dialog).getTitle().toString());
        assertEquals("Pistol", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void shareOpensChooserForText() {
        open(P1);
        // Share wraps a plain-text ACTION_SEND in a chooser whose title is share_title; the
        // subject carries share_url.
        click(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_url), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensStorePageAndWebPageWithoutStore() {
        open(P1);
        // Activity checking is still off, so the store intent is recorded as started without
        // anything resolving it.
        click(R.id.rate);
        assertEquals("market://details?id=com.seltano.sound.weapons.gun",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // A device without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.seltano.sound.weapons.gun";
        // Only the web intent gets a resolving activity. With checkActivities on, the store intent
        // has none, so the second click must fall back to the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        click(R.id.rate);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingFinishesOnOddClickTimeThroughAdsAndOnEvenAtOnce() {
        // All three open calls share one list, so these screens get click_time 1, 2 and 3. Each
        // must finish, through the finish button or the back key, whether the count is odd or
        // even.
        open(P1);
        click(R.id.btn_test);
        assertTrue(activity.isFinishing());

        open(P5);
        click(R.id.btn_test);
        assertTrue(activity.isFinishing());

        open(P13);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fightSoundIsNeverPlayedThreeTimesInARow() {
        // A weapon with only two fight sounds, given a real SoundPlayer. 200 plays check that no
        // sound id comes three times in a row.
        Weapon twoSounds = new Weapon.Builder()
                .setFightSounds(new int[]{R.raw.aa12, R.raw.ak47}).create();
        twoSounds.setSoundPlayer(new SoundPlayer(RuntimeEnvironment.getApplication()));
        // before and last start at 0, which no resource id equals, so the first two plays cannot
        // trip the check.
        int before = 0, last = 0;
        for (int i = 0; i < 200; i++) {
            int sound = twoSounds.playFightSound();
            assertEquals(sound, playing());
            assertFalse(sound == last && last == before);
            before = last;
            last = sound;
        }
    }
}
