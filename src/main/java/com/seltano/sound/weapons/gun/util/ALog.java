/*
 * Forwards debug messages unchanged to the platform's Log.d.
 */
package com.seltano.sound.weapons.gun.util;

import android.util.Log;

public class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
