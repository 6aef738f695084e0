/*
 * Builds a screen of two grids. Tapping a weapon starts pistolshow with the weapon's array index
 * and a running count of weapon taps. Tapping a promoted app first asks in a dialog and opens its
 * store page only on YES. Both grids share one abstract adapter: it takes its cell count once, at
 * construction, and reads each cell's icon and name through two methods that each anonymous
 * subclass answers from its own static array. The tap counter is a field of the activity, so a
 * newly created instance starts again at zero.
 */
package com.seltano.sound.weapons.gun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The weapon list, with the promoted apps below it.
 */
public class WeaponFight extends Activity {
    // How many weapons were opened from this screen; pistolshow gets it as click_time.
    private int clickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weaponfight);

        GridView weaponGrid = (GridView) findViewById(R.id.weapon_grid);
        // The position is the index into WeaponData.weapons, so cells appear in array order and a
        // tap's position picks the same entry.
        weaponGrid.setAdapter(new ItemAdapter(WeaponData.weapons.length) {
            int icon(int position) {
                return WeaponData.weapons[position].mIconResId;
            }

            String name(int position) {
                return WeaponData.weapons[position].mName;
            }
        });
        weaponGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The counter goes up before the intent is built, so the first tap sends 1 and the
                // second sends 2, whichever weapons were tapped.
                clickTime++;
                Intent intent = new Intent(WeaponFight.this, pistolshow.class);
                intent.putExtra("weapon_id", position);
                intent.putExtra("click_time", clickTime);
                startActivity(intent);
            }
        });

        GridView moreGrid = (GridView) findViewById(R.id.more_grid);
        moreGrid.setAdapter(new ItemAdapter(MoreappData.mores.length) {
            int icon(int position) {
                return MoreappData.mores[position].mImgResId;
            }

            String name(int position) {
                return MoreappData.mores[position].mName;
            }
        });
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is final so the YES handler, which runs later when the button is pressed,
                // can still read the entry that was tapped.
                final More more = MoreappData.mores[position];
                // Each tap builds and shows a new dialog. NO has a null listener, so it only
                // closes the dialog and starts nothing.
                new AlertDialog.Builder(WeaponFight.this)
                        .setTitle(more.mName)
                        .setMessage(more.mDis)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + more.mUri)));
                            }
                        })
                        .setNegativeButton("NO", null).create().show();
            }
        });
    }

    /**
     * One cell for each entry: its image above its name.
     */
    private abstract class ItemAdapter extends BaseAdapter {
        /**
         * getCount reports this value, so icon and name must answer for every position below it.
         */
        private int mCount;

        ItemAdapter(int count) {
            mCount = count;
        }

        abstract int icon(int position);

        abstract String name(int position);

        public int getCount() {
            return mCount;
        }

        /**
         * getItem hands back the cell's name, not a data object.
         */
        public Object getItem(int position) {
            return name(position);
        }

        public long getItemId(int position) {
            // The ids are the positions, and the click listeners receive them as id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView was made by this adapter, so the cast back to TextView holds.
            // Gravity and padding are set only once, when a fresh cell is made.
            TextView item = (TextView) convertView;
            if (item == null) {
                item = new TextView(WeaponFight.this);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, 8, 0, 8);
            }
            // The second argument is the top slot, which puts the icon above the text. Both the
            // icon and the text are overwritten here, so a recycled cell shows nothing left over
            // from its earlier position.
            item.setCompoundDrawablesWithIntrinsicBounds(0, icon(position), 0, 0);
            item.setText(name(position));
            return item;
        }
    }
}
