/*
 * Tests the weapon list screen, built fresh for each test. The weapon grid must have one cell per
 * weapon with a matching name and top icon, and taps must start pistolshow with the index and a
 * rising click count. A promoted app's dialog must open its store page only on YES. Cells are made
 * by calling the adapter's getView directly with no recycled view, so each one is a new TextView.
 */
package com.seltano.sound.weapons.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeaponFightTest {
    private final WeaponFight activity = Robolectric.buildActivity(WeaponFight.class).setup().get();

    @Test
    public void listShowsEveryWeaponAndTapOpensItWithClickCount() {
        GridView grid = (GridView) activity.findViewById(R.id.weapon_grid);
        // The count must equal the array length, since the adapter takes it at construction.
        assertEquals(WeaponData.weapons.length, grid.getAdapter().getCount());
        for (int i = 0; i < WeaponData.weapons.length; i++) {
            TextView item = (TextView) grid.getAdapter().getView(i, null, grid);
            assertEquals(WeaponData.weapons[i].mName, item.getText().toString());
            // Index 1 of getCompoundDrawables is the top slot, where the adapter puts the icon.
            assertEquals(WeaponData.weapons[i].mIconResId,
                    shadowOf(item.getCompoundDrawables()[1]).getCreatedFromResId());
        }

        // Two taps on different weapons. weapon_id follows the position, while click_time counts
        // taps, 1 then 2, whatever the position.
        grid.performItemClick(null, 7, 7);
        Intent first = shadowOf(activity).getNextStartedActivity();
        grid.performItemClick(null, 3, 3);
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(pistolshow.class.getName(), first.getComponent().getClassName());
        assertEquals(7, first.getIntExtra("weapon_id", -1));
        assertEquals(1, first.getIntExtra("click_time", -1));
        assertEquals(3, second.getIntExtra("weapon_id", -1));
        assertEquals(2, second.getIntExtra("click_time", -1));
    }

    @Test
    public void promotedAppAsksThenYesOpensItsStorePageAndNoLeaves() {
        GridView grid = (GridView) activity.findViewById(R.id.more_grid);
        assertEquals(MoreappData.mores.length, grid.getAdapter().getCount());
        // Index 1 is used so the check does not rest only on the first entry.
        More more = MoreappData.mores[1];
        assertEquals(more.mName, ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());

        grid.performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(more.mName, shadowOf(dialog).getTitle().toString());
        assertEquals(more.mDis, shadowOf(dialog).getMessage().toString());
        // NO closes the dialog. Idling the looper lets the dismissal run before isShowing is read,
        // and no intent has been started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        grid.performItemClick(null, 1, 1);
        // A second tap brings up a new dialog. YES starts ACTION_VIEW on the market URI built from
        // mUri.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + more.mUri, market.getDataString());
    }
}
