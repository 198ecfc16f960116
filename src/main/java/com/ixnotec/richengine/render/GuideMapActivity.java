/*
 * Shows named map locations, passed in the launching intent, as markers on a map fragment and
 * zooms the camera to fit them. onCreate finishes early when the locations extra is absent.
 * Otherwise it hands the fragment to a waiter whose callback receives the GoogleMap, reads the
 * parcelable list again, adds one titled marker per location and accumulates their bounds.
 */
package com.ixnotec.richengine.render;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.GMapProps;

import java.util.ArrayList;

public class GuideMapActivity extends AppCompatActivity {
    /**
     * Width, height and padding, in pixels, passed to newLatLngBounds so the camera fit does not
     * depend on the map view already having a measured size.
     */
    private static final int MAP_WIDTH = 200;
    private static final int MAP_HEIGHT = 200;
    private static final int MAP_PADDING = 15;
    public static final String ACTION_GUIDE_MAP = "com.ixnotec.guide.render.GuideMapActivity.GUIDE_MAP_INTENT_FILTER";

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(AppResources.LayoutIds.activityGuideMap);
        if (getIntent() == null
                || !getIntent().hasExtra("com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS")) {
            finish();
            return;
        }

        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(AppResources
                .ViewIds.guideMap);
        new MapViewLayoutWaiter(fragment, new MapViewLayoutWaiter
                .MapReadyCallback() {
            @Override
            public void onMapPrepared(GoogleMap googleMap) {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                ArrayList<GMapProps.MapLocation> mapLocations = getIntent().getParcelableArrayListExtra(
                        "com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS");
                for (GMapProps.MapLocation location : mapLocations) {
                    LatLng mapLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    googleMap.addMarker(new MarkerOptions().position(mapLocation).title(location.getName()));
                    builder.include(mapLocation);
                }
                // LatLngBounds.Builder.build throws when no point was included, so an empty list
                // leaves the camera where it is.
                if (!mapLocations.isEmpty()) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), MAP_WIDTH,
                            MAP_HEIGHT, MAP_PADDING));
                }
            }
        });
    }
}
