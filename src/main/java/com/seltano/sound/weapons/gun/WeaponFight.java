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

        int[] icons = new int[WeaponData.weapons.length];
        String[] names = new String[WeaponData.weapons.length];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = WeaponData.weapons[i].mIconResId;
            names[i] = WeaponData.weapons[i].mName;
        }
        GridView weaponGrid = (GridView) findViewById(R.id.weapon_grid);
        weaponGrid.setAdapter(new ItemAdapter(icons, names));
        weaponGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickTime++;
                Intent intent = new Intent(WeaponFight.this, pistolshow.class);
                intent.putExtra("weapon_id", position);
                intent.putExtra("click_time", clickTime);
                startActivity(intent);
            }
        });

        icons = new int[MoreappData.mores.length];
        names = new String[MoreappData.mores.length];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = MoreappData.mores[i].mImgResId;
            names[i] = MoreappData.mores[i].mName;
        }
        GridView moreGrid = (GridView) findViewById(R.id.more_grid);
        moreGrid.setAdapter(new ItemAdapter(icons, names));
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final More more = MoreappData.mores[position];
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
    private class ItemAdapter extends BaseAdapter {
        private int[] mIcons;
        private String[] mNames;

        ItemAdapter(int[] icons, String[] names) {
            mIcons = icons;
            mNames = names;
        }

        public int getCount() {
            return mNames.length;
        }

        public Object getItem(int position) {
            return mNames[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = (TextView) convertView;
            if (item == null) {
                item = new TextView(WeaponFight.this);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, 8, 0, 8);
            }
            item.setCompoundDrawablesWithIntrinsicBounds(0, mIcons[position], 0, 0);
            item.setText(mNames[position]);
            return item;
        }
    }
}
