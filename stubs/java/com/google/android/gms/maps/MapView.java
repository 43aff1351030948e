package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Maps SDK's MapView: a plain ground (no tiles, no pins); its map keeps the
 * camera and markers for the code that reads them. Like the SDK's view it holds the map surface
 * (view id 1) and beside it, shown once my-location is on, a my-location button (view id 2) that
 * the given code moves. Its map is ready at once.
 */
public class MapView extends RelativeLayout {

    private static final int GROUND = 0xFFEDE9E0;

    private final GoogleMap map = new GoogleMap(this);
    private final View myLocationButton;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        View surface = new View(context);
        surface.setId(1);
        surface.setBackgroundColor(GROUND);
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

    void showMyLocationButton(boolean shown) {
        myLocationButton.setVisibility(shown ? VISIBLE : GONE);
    }
}
