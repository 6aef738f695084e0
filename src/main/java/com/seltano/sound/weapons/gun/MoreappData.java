/*
 * Builds the static list of promoted apps once, when the class is first used, from four parallel
 * arrays whose index i together describes one app.
 */
package com.seltano.sound.weapons.gun;

public class MoreappData {
    private final static int[] ICONS = { 
    	R.drawable.weapons100, R.drawable.gun_hd, R.drawable.weaponsimulator};
    private final static String[] NAMES = {
    	"100 weapons - Guns Sound","Gun Sound HD", "weapon Simulator"};
    private final static String[] URI = {
    	"com.gunssound.guns.weapons.gunsound", "com.seltano.gunsound.guns.gunsound2018", "com.weapon.ultimate2015.free"};
    private final static String[] DIS = {
    	"Real guns sound simulator, 100 weapons for you, Now link and download it?", "Realistic guns sound simulator collection,  Now link and download it?", "Realistic weapon simulator collection, including lightsaber\u3001bomb\u3001guns and sword,  Now link and download it?"};

    /**
     * The length comes from NAMES while the loop runs over ICONS; a shorter ICONS leaves
     * trailing null entries and a longer one throws ArrayIndexOutOfBoundsException.
     */
    public static More[] mores = new More[NAMES.length];
    static {
        int i = 0;
        // Entries are read by the counter i, so the four arrays must stay in the same order; the
        // image goes into mImgResId, leaving mIconResId and mBgColor at 0.
        for (int idx : ICONS) {
        	mores[i] = new More.Builder()
                    .setName(NAMES[i])
                    .setImgRes(ICONS[i])
                    .setDis(DIS[i])
                    .setUri(URI[i])
                    .create();
        	i++;
        }
    }
}
