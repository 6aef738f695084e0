/*
 * Tests the loading screen on Robolectric's paused main looper, whose clock moves only when
 * idleFor is called. It checks the timed hand-off to the weapon list, checks that leaving early
 * starts nothing, and checks that the frame animation steps in order and its thread stops once the
 * view leaves its window. Each test gets a fresh activity from the field initializer. The After
 * method destroys it unless the test has already done so.
 */
package com.seltano.sound.weapons.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup() runs create, start and resume, so anything the activity schedules at start is
     * already queued before a test body runs.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());

    @After
    public void stop() {
        // The loading animation ends when its view leaves the window.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    @Test
    public void loadingScreenOpensWeaponListAfterDelayThroughAdStandIns() {
        MainActivity activity = controller.get();
        // 3400 ms is just short of the delay, and the next 100 ms crosses it. This pins the
        // hand-off to between 3400 and 3500 ms of looper time.
        looper.idleFor(Duration.ofMillis(3400));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        looper.idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeaponFight.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheDelayEndsOpensNothing() {
        MainActivity activity = controller.get();
        looper.idleFor(Duration.ofMillis(1000));
        // Back, then destroy, all before the delay ends. Running the clock 3000 ms past that shows
        // that no work queued earlier still opens the list.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        looper.idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadingViewStepsThroughFramesInOrderUntilItLeavesItsWindow() throws Exception {
        LoadingView view = (LoadingView) controller.get().findViewById(R.id.main_imageview);
        List<Integer> frames = new ArrayList<>();
        // Polls at most 300 times, with real 20 ms sleeps, and stops after 8 recorded frames. The
        // animation thread sleeps in real time, so moving the fake clock alone would not make it
        // post.
        for (int i = 0; i < 300 && frames.size() < 8; i++) {
            Thread.sleep(20);
            // Each frame that the animation thread posts is set and read on its own.
            while (!looper.isIdle()) {
                looper.runOneTask();
                int frame = shadowOf(view.getDrawable()).getCreatedFromResId();
                // Only a change of frame is recorded, so repeated reads of the same frame count
                // once.
                if (frames.isEmpty() || frames.get(frames.size() - 1) != frame) frames.add(frame);
            }
        }
        // The frames go round in array order, from wherever the screen is when it is first read.
        List<Integer> order = Arrays.asList(R.drawable.loader_frame_1, R.drawable.loader_frame_2,
                R.drawable.loader_frame_3, R.drawable.loader_frame_4, R.drawable.loader_frame_5,
                R.drawable.loader_frame_6);
        assertEquals(8, frames.size());
        for (int i = 1; i < frames.size(); i++) {
            // Each frame must be the one after its predecessor, wrapping around. For example,
            // loader_frame_6 (index 5) followed by loader_frame_1 gives (5 + 1) % 6 = 0.
            assertEquals((order.indexOf(frames.get(i - 1)) + 1) % 6, order.indexOf(frames.get(i)));
        }

        controller.pause().stop().destroy();
        // Destroying detaches the view, which sets mDetached. The thread sees the flag after its
        // current 150 ms sleep, so 400 ms leaves it time to return from startAnim.
        Thread.sleep(400);
        assertFalse(animationRuns());
    }

    private static boolean animationRuns() {
        // The test holds no reference to the animation thread, so it looks for startAnim in the
        // stack of every live thread.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("startAnim")) return true;
            }
        }
        return false;
    }
}
