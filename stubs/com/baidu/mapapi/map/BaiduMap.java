// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the map behind a MapView/TextureMapView.
// Nothing is rendered; the map keeps what the code sets (camera status, overlays, my-location data, info
// window, listeners) so that a run can read it back, and it plays the map's side of a person's gestures
// through dragTo(LatLng) and tapMarker(Marker). Display settings that change only the drawing are taken
// and dropped.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.standin.Geo;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        /** Reasons passed to onMapStatusChangeStart(MapStatus, int). */
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();

    /** Where a new map looks before the code moves it: the centre of Beijing. */
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private MyLocationData locationData;
    private InfoWindow infoWindow;

    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener touchListener;
    private OnMapLoadedCallback loadedCallback;

    private boolean laidOut;
    private boolean destroyed;

    BaiduMap(View view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * Moves the camera. Like the map's next frame, it happens on the main looper: the status listener is
     * told start, change and finish there, and getMapStatus() shows the new status from then on.
     */
    public void setMapStatus(MapStatusUpdate update) {
        moveCamera(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /** As setMapStatus: the stand-in's animation has no frames between start and finish. */
    public void animateMapStatus(MapStatusUpdate update) {
        moveCamera(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    private void moveCamera(MapStatusUpdate update, int reason) {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            MapStatus from = status;
            status = update.applyTo(from);
            OnMapStatusChangeListener listener = statusListener;
            if (listener != null) {
                listener.onMapStatusChangeStart(from);
                listener.onMapStatusChangeStart(from, reason);
                listener.onMapStatusChange(status);
                listener.onMapStatusChangeFinish(status);
            }
        });
    }

    /** Adds the overlay and returns it; a MarkerOptions gives a Marker. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** Read-back: the live list of overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    /** The SDK's older spelling of setMyLocationConfiguration. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        setMyLocationConfiguration(configuration);
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /** Read-back: the info window shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setCompassPosition(Point position) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    /**
     * The callback runs on the main looper once the map's view has been laid out; if it already has been,
     * it is posted at once.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (laidOut && callback != null) {
            postLoaded(callback);
        }
    }

    /**
     * Way in for a run: a person drags the map so that its centre comes to target. The view gets touch
     * down, move and up (each reaching the OnMapTouchListener); during the move the status listener is
     * told start and change with the new centre, and after the finger lifts the map settles and
     * onMapStatusChangeFinish follows on the main looper. Zoom is kept.
     */
    public void dragTo(LatLng target) {
        if (destroyed) {
            return;
        }
        MapStatus from = status;
        MapStatus to = new MapStatus(target, from.zoom);
        // The finger moves against the centre: the centre going east means the finger going left.
        double metresPerPixel = Geo.metresPerPixel(from.zoom, from.target.latitude);
        double east = Math.signum(target.longitude - from.target.longitude)
                * DistanceUtil.getDistance(from.target, new LatLng(from.target.latitude, target.longitude));
        double north = Math.signum(target.latitude - from.target.latitude)
                * DistanceUtil.getDistance(new LatLng(from.target.latitude, target.longitude), target);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        float toX = (float) (x - east / metresPerPixel);
        float toY = (float) (y + north / metresPerPixel);
        long downTime = SystemClock.uptimeMillis();
        touch(downTime, MotionEvent.ACTION_DOWN, x, y);
        touch(downTime, MotionEvent.ACTION_MOVE, toX, toY);
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(from);
            listener.onMapStatusChangeStart(from, OnMapStatusChangeListener.REASON_GESTURE);
        }
        status = to;
        if (listener != null) {
            listener.onMapStatusChange(to);
        }
        touch(downTime, MotionEvent.ACTION_UP, toX, toY);
        handler.post(() -> {
            OnMapStatusChangeListener settled = statusListener;
            if (!destroyed && settled != null) {
                settled.onMapStatusChangeFinish(status);
            }
        });
    }

    private void touch(long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Way in for a run: a person taps the marker. Calls the OnMarkerClickListener and returns what it
     * returns; a marker no longer on this map can't be tapped (false).
     */
    public boolean tapMarker(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        if (destroyed || listener == null || !overlays.contains(marker)) {
            return false;
        }
        return listener.onMarkerClick(marker);
    }

    /** A touch on the map's view. */
    boolean onViewTouch(MotionEvent event) {
        OnMapTouchListener listener = touchListener;
        if (!destroyed && listener != null) {
            listener.onTouch(event);
        }
        return true;
    }

    /** The map's view has been laid out: the map counts as loaded. */
    void onViewLaidOut() {
        if (!laidOut) {
            laidOut = true;
            if (loadedCallback != null) {
                postLoaded(loadedCallback);
            }
        }
    }

    private void postLoaded(OnMapLoadedCallback callback) {
        handler.post(() -> {
            if (!destroyed) {
                callback.onMapLoaded();
            }
        });
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
