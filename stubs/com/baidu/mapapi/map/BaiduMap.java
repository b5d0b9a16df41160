// Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu Map SDK), written for this app: no map engine here.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's state: overlays, status (centre and zoom), type, location layer and info window. Status
 * updates apply at once and call the status listener. clickMap stands for the user's tap.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** Applies the update (null does nothing) and reports the change to the status listener. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) return;
        OnMapStatusChangeListener l = statusChangeListener;
        if (l != null) l.onMapStatusChangeStart(status);
        LatLng target = update.target != null ? update.target : status.target;
        float zoom = Float.isNaN(update.zoom) ? status.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        status = new MapStatus(target, zoom);
        if (l != null) {
            l.onMapStatusChange(status);
            l.onMapStatusChangeFinish(status);
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(status.zoom);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    // The tests read what the map shows through this.
    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    // The tests read what the map shows through this.
    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Nothing is drawn, so the configuration is not kept. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    // The tests read what the map shows through this.
    public MyLocationData getLocationData() {
        return locationData;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    /** The overlays now on the map, in the order they were added; the tests read what the map shows through it. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** Shows the window's view in the middle of the map view, replacing the one shown before. */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window == null) return;
        View v = window.getView();
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        view.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = window;
    }

    public void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow.getView());
        infoWindow = null;
    }

    /** The info window now shown, or null; the tests read what the map shows through it. */
    public InfoWindow getShownInfoWindow() {
        return infoWindow;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** No marker is tapped here, so the listener is not kept. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** A tap on the map at the point; the tests play the user's tap through it. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }
}
