/*
 * Delays a map setup step until two things are true: the map object is available and the map's
 * view has a non-zero size. It then hands the map to the caller's MapReadyCallback. Each
 * constructor records the view and starts both waits at once, and the layout wait is skipped when
 * the view already has a size. onMapReady and onGlobalLayout each set one flag and call
 * notifyIfReady, which fires only once both flags are set, whichever event arrives last.
 */
package com.ixnotec.richengine.render;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class MapViewLayoutWaiter implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

    private View view;
    private boolean layoutDone;
    private GoogleMap googleMap;
    private boolean mapReady;
    private MapReadyCallback callback;
    private SupportMapFragment fragment;

    public interface MapReadyCallback{
        void onMapPrepared(GoogleMap gMap);
    }

    public MapViewLayoutWaiter(MapView mapView, MapReadyCallback callback) {
        this.view = mapView;
        this.callback = callback;
        this.layoutDone = false;
        this.mapReady = false;
        this.googleMap = null;
        requestMapAndLayout();
    }

    /**
     * Reads the fragment's view straight away, so the fragment must already have created it; the
     * map is then requested from the fragment rather than from a MapView.
     */
    public MapViewLayoutWaiter(SupportMapFragment f, MapReadyCallback callback) {
        this.fragment = f;
        this.view = fragment.getView();
        this.callback = callback;
        this.layoutDone = false;
        this.mapReady = false;
        this.googleMap = null;
        requestMapAndLayout();
    }

    private void notifyIfReady(){
        if ( layoutDone && mapReady ){
            callback.onMapPrepared(googleMap);
        }
    }

    private void requestMapAndLayout(){
        // A zero width or height means the view has not been laid out yet, so layoutDone is left
        // false for onGlobalLayout to set.
        if ( view.getWidth() == 0 || view.getHeight() == 0 ) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            this.layoutDone = true;
        }
        if ( fragment != null ){
            fragment.getMapAsync(this);
        } else {
            ((MapView)view).getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.mapReady = true;
        notifyIfReady();
    }


    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        // The listener is removed on its first call so later layout passes do not notify again;
        // before API 16 only the older removal method exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        this.layoutDone = true;
        notifyIfReady();
    }
}
