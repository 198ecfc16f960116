/*
 * Builds a fixed 200 by 200 dp lite-mode map box for a map control, with border, rounding and left
 * or right alignment taken from the control's properties. The constructor first asks for geocoding
 * when the control is a simple list. It then builds a container layout with a MapView inside it,
 * and places markers once the map callback delivers a GoogleMap. With one location the camera
 * centres on it at zoom 18. With several, the camera fits them all, and a tap opens
 * GuideMapActivity with the full list. With no locations, nothing is placed.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.GuideMapActivity;
import com.ixnotec.richengine.render.MapViewLayoutWaiter;
import com.ixnotec.richengine.render.events.LayoutUtils;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.GMapProps;

public class GuideMapView extends LinearLayout {
    /**
     * Intent extra key under which the location list is passed to GuideMapActivity.
     */
    public static final String MAP_LOCATIONS_EXTRA = "com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS";
    /**
     * Width and height in dp, turned into pixels with LayoutUtils.dpToPx for the container.
     */
    private static final int MAP_SIZE_DP = 200, MAP_SIZE_DP_HEIGHT = 200;
    /**
     * Used only for the single-location camera; multiple locations fit the camera to their bounds.
     */
    private static final float DEFAULT_ZOOM = 18f;

    private final GMapProps props;
    private final MapView mapView;

    public GuideMapView(Context context, BaseControl control) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        this.props = (GMapProps) control;
        LayoutUtils.initVerticalLayout(this);

        // Geocoding is requested before the map exists; setMapInput later reads whatever
        // getLocations holds when the map is delivered.
        if (props.isSimpleList()) {
            props.geocodeLocations(context);
        }

        LayoutParams mapContainerLayoutParams = new LayoutParams(LayoutUtils.dpToPx(context, MAP_SIZE_DP), LayoutUtils.dpToPx(context, MAP_SIZE_DP_HEIGHT));
        // Centre is the default; setAlignment may switch it to left or right.
        mapContainerLayoutParams.gravity = Gravity.CENTER;
        setAlignment(mapContainerLayoutParams);

        LinearLayout mapLayout = new LinearLayout(context);
        mapLayout.setOrientation(HORIZONTAL);
        mapLayout.setLayoutParams(mapContainerLayoutParams);
        // Order matters: applyBorderColor creates the background drawable, and applyBorderRadius
        // acts only when a background exists. Without mapBorderColor, the container gets no
        // rounded corners.
        applyBorderColor(context, mapLayout);
        applyBorderRadius(context, mapLayout);
        addView(mapLayout);

        FrameLayout.LayoutParams mapViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The map is inset on every side by the border radius. For example, a radius of 8 gives an
        // 8 dp margin all round, keeping the map inside the rounded corners.
        if (props.getProperties().hasValue("mapBorderRadius")) {
            int borderRadiusPx = LayoutUtils.dpToPx(context, (int) props.getProperties().getValue("mapBorderRadius"));
            mapViewLayoutParams.setMargins(borderRadiusPx, borderRadiusPx, borderRadiusPx, borderRadiusPx);
        }


        // Lite mode shows the map as a static image with limited interaction.
        mapView = new MapView(context, new GoogleMapOptions().liteMode(true));
        mapView.setLayoutParams(mapViewLayoutParams);
        // MapView needs its onCreate lifecycle call before use; the null bundle means there is no
        // saved state to restore.
        mapView.onCreate(null);

        // Markers and the camera are set only in this callback, so the map stays blank until it
        // fires.
        new MapViewLayoutWaiter(mapView, new MapViewLayoutWaiter.MapReadyCallback() {
            @Override
            public void onMapPrepared(GoogleMap googleMap) {
                setMapInput(googleMap);
            }
        });

        mapLayout.addView(mapView);
        // Same tag key that the other widgets in this package set on themselves.
        setTag(AppResources.ViewIds.richWidgetTag, true);
    }

    private boolean hasMultipleLocations() {
        return props.getLocations().size() > 1;
    }

    private boolean hasSingleLocation() {
        return props.getLocations().size() == 1;
    }

    private void setMapInput(GoogleMap googleMap) {
        // The two size checks exclude each other; an empty list matches neither and leaves the
        // default camera.
        if (hasSingleLocation()) {
            setSingleLocation(googleMap);
        }
        if (hasMultipleLocations()) {
            setMultipleLocation(googleMap);
        }
    }

    private void setMultipleLocation(GoogleMap googleMap) {
        // Each location adds a marker and widens the bounds, so the final box contains every
        // marker.
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (GMapProps.MapLocation mapLocation : props.getLocations()) {
            LatLng loc = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
            googleMap.addMarker(new MarkerOptions().position(loc).title(mapLocation.getName()));
            boundsBuilder.include(loc);
        }

        LatLngBounds locationBounds = boundsBuilder.build();
        // This form of newLatLngBounds takes its size from the map view, so the view must be laid
        // out when moveCamera runs. A padding of 0 lets the outer markers sit on the edge.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(locationBounds, 0);
        googleMap.moveCamera(update);

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Only multi-location maps get this listener. A tap opens the full map with the
                // location list under the extra key.
                Intent intent = new Intent(getContext(), GuideMapActivity.class);
                // An action is set as well as the explicit activity class.
                intent.setAction("com.ixnotec.guide.render.GuideMapActivity.GUIDE_MAP_INTENT_FILTER");
                // putParcelableArrayListExtra needs an ArrayList of Parcelable, so getLocations
                // returns that type.
                intent.putParcelableArrayListExtra(MAP_LOCATIONS_EXTRA, props.getLocations());
                getContext().startActivity(intent);
            }
        });
    }

    private void setSingleLocation(GoogleMap googleMap) {
        // Called only when the list holds exactly one location, so index 0 always exists.
        GMapProps.MapLocation mapLocation = props.getLocations().get(0);
        LatLng singleLocation = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(singleLocation).title(mapLocation.getName()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(singleLocation, DEFAULT_ZOOM));
    }

    /**
     * Only acts when mapBorderColor is set. The drawable is mutated, so its stroke and radius do
     * not change other users of the same resource. It must be a GradientDrawable for the cast. The
     * stroke is 2 dp, and Color.parseColor throws on an unrecognised colour string. The corner
     * radius is set here too, and is 0 when mapBorderRadius is absent.
     */
    public void applyBorderColor(Context context, LinearLayout mapLayout) {
        if (props.getProperties().hasValue("mapBorderColor")) {
            if (mapLayout.getBackground() == null) {
                mapLayout.setBackground(getResources().getDrawable(AppResources.Drawables.mapBorder).mutate());
            }
            GradientDrawable drawable = (GradientDrawable) mapLayout.getBackground();
            drawable.setStroke(LayoutUtils.dpToPx(context, 2), Color.parseColor((String) props.getProperties().getValue("mapBorderColor")));
            drawable.setCornerRadius(LayoutUtils.dpToPx(context, (props.getProperties().hasValue("mapBorderRadius") ? (int) props.getProperties().getValue("mapBorderRadius") : 0)));
        }
    }

    public void applyBorderRadius(Context context, LinearLayout mapLayout) {
        // In this constructor, a background exists only if applyBorderColor created it, so this
        // repeats the radius already set there.
        if (props.getProperties().hasValue("mapBorderRadius") && mapLayout.getBackground() != null) {
            int borderRadius = (int) props.getProperties().getValue("mapBorderRadius");
            GradientDrawable drawable = (GradientDrawable) mapLayout.getBackground();
            drawable.setCornerRadius(LayoutUtils.dpToPx(context, borderRadius));
        }
    }

    /**
     * Only "left" and "right" change the gravity; any other value keeps whatever the params
     * already hold, which is CENTER here.
     */
    public void setAlignment(LayoutParams mapContainerLayoutParams) {
        if (props.getProperties().hasValue("align")) {
            String align = (String) props.getProperties().getValue("align");
            switch (align) {
                case "left":
                    mapContainerLayoutParams.gravity = Gravity.LEFT;
                    break;
                case "right":
                    mapContainerLayoutParams.gravity = Gravity.RIGHT;
                    break;
            }
        }
    }

}
