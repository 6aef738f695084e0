package com.seltano.sound.weapons.gun.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on between acquire and release; acquiring twice still takes the lock once.
 */
public class WakeLocker {
    private PowerManager.WakeLock mWakeLock;

    public WakeLocker(Context context, String tag) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, tag);
        // Not reference counted, so a single release frees the lock however many times acquire
        // ran.
        mWakeLock.setReferenceCounted(false);
    }

    public void acquire() {
        mWakeLock.acquire();
    }

    public void release() {
        mWakeLock.release();
    }
}
