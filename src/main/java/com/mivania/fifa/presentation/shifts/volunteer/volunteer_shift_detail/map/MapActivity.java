/*
 * Shows a single map screen: onCreate sets the layout and then places one MapFragment built from
 * the launching Intent's extras.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.map;

import android.os.Bundle;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Location;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.map.detail.MapFragment;

public class MapActivity extends BaseActivity {

    private static final String TAG = MapActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        showMapFragment();
    }

    private void showMapFragment() {
        // If the latitude or longitude extras are missing, they fall back to 0, and the missing
        // location and title arrive as null and are passed on as they are; the final true is a
        // fixed flag for MapFragment.
        MapFragment fragment = MapFragment.newInstance(
                (Location) getIntent().getParcelableExtra("location"),
                getIntent().getDoubleExtra("latitude", 0),
                getIntent().getDoubleExtra("longitude", 0),
                getIntent().getStringExtra("title"),
                true
        );
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, MapFragment.TAG)
                .commit();
    }
}
