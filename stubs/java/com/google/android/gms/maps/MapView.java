package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Stand-in for the Maps SDK's MapView: a plain view that draws its map's markers as pins around
 * the camera target on a blank ground (no map tiles). Like the SDK's view it holds the map surface
 * (view id 1) and beside it, shown once my-location is on, a my-location button (view id 2) that
 * the given code moves. Its map is ready at once.
 */
public class MapView extends RelativeLayout {

    private static final int GROUND = 0xFFEDE9E0;
    private static final int PIN = 0xFFD93025;

    private final GoogleMap map = new GoogleMap(this);
    private final View surface;
    private final View myLocationButton;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        surface = new Surface(context);
        surface.setId(1);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable button = new GradientDrawable();
        button.setShape(GradientDrawable.OVAL);
        button.setColor(Color.WHITE);
        button.setStroke((int) (2 * density), Color.DKGRAY);
        myLocationButton = new View(context);
        myLocationButton.setId(2);
        myLocationButton.setBackground(button);
        myLocationButton.setVisibility(GONE);
        int size = (int) (40 * density);
        int margin = (int) (10 * density);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.setMargins(margin, margin, margin, margin);
        addView(myLocationButton, params);
    }

    /**
     * The stand-in keeps no state across the screen's life, so the lifecycle calls have nothing
     * to do.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    void redraw() {
        surface.invalidate();
    }

    void showMyLocationButton(boolean shown) {
        myLocationButton.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * Places points by the Web Mercator projection, 256 dp for the whole world at zoom 0.
     */
    private class Surface extends View {

        private final Paint pin = new Paint(Paint.ANTI_ALIAS_FLAG);

        Surface(Context context) {
            super(context);
            pin.setColor(PIN);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(GROUND);
            float density = getResources().getDisplayMetrics().density;
            double scale = 256 * Math.pow(2, map.zoom) * density;
            float radius = 8 * density;
            for (Marker marker : map.markers) {
                LatLng position = marker.getPosition();
                if (position == null) {
                    continue;
                }
                float x = (float) (getWidth() / 2f + (x(position.longitude) - x(map.target.longitude)) * scale);
                float y = (float) (getHeight() / 2f + (y(position.latitude) - y(map.target.latitude)) * scale);
                canvas.drawCircle(x, y - radius, radius, pin);
            }
        }

        private double x(double longitude) {
            return (longitude + 180) / 360;
        }

        private double y(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }
    }
}
