/*
 * Walks one path through three screens: loading, the weapon list, then the first weapon's screen.
 * Robolectric builds each screen from the intent captured from the screen before it. The paused
 * main looper only runs posted work when the test advances it by hand.
 */
package com.seltano.sound.weapons.gun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android's launcher would, with Robolectric as its host, and saves a picture of
 * each screen that it reaches under target/. README: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The device decodes the sounds; here every sound lasts 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.seltano.sound.weapons.gun", MainActivity.class.getName());
        Activity loading = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The real sleep lets other threads post to the main looper. Idling afterwards only moves
        // the fake clock and runs what has already been posted.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        save(loading, "1-loading");
        // A further 3500 ms brings the looper clock to 3900 ms. That passes the 3400 to 3500 ms
        // hand-off delay pinned in MainActivityTest, so the next activity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        Activity list = Robolectric.buildActivity(WeaponFight.class,
                shadowOf(loading).getNextStartedActivity()).setup().get();
        save(list, "2-weapon-list");
        GridView weapons = (GridView) list.findViewById(R.id.weapon_grid);
        // A tap on position 0. A null view still reaches the grid's click listener.
        weapons.performItemClick(null, 0, 0);

        Activity weapon = Robolectric.buildActivity(pistolshow.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // 600 ms of looper time lets timed work posted while the screen opens run before the
        // picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        save(weapon, "3-weapon-screen");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so this relies on the window having
        // been laid out by setup().
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist. The try-with-resources block closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }
}
