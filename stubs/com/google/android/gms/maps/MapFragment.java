/* Stand-in for Google Maps (play-services-maps; needs the Google Play services app): a plain (framework) Fragment showing its map: markers as dots with their titles in a
 * lat/lng box around the camera target (256 px per 360 degrees at zoom 0). */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.MarkerOptions;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        map.view = new MapCanvas(inflater.getContext());
        return map.view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.view = null;
    }

    private class MapCanvas extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapCanvas(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Only a grey background with marker dots and titles is drawn here, with no map tiles,
            // roads or place labels, unlike Google Maps, which renders the map under its markers.
            canvas.drawColor(0xFFE8EAED);
            double degPerPx = 360 / (256 * Math.pow(2, map.zoom));
            paint.setTextSize(28);
            for (MarkerOptions m : map.markers) {
                float x = (float) (getWidth() / 2f + (m.position.longitude - map.target.longitude) / degPerPx);
                float y = (float) (getHeight() / 2f - (m.position.latitude - map.target.latitude) / degPerPx);
                paint.setColor(0xFFEA4335);
                canvas.drawCircle(x, y, 12, paint);
                paint.setColor(0xFF202124);
                if (m.title != null) canvas.drawText(m.title, x + 18, y + 10, paint);
            }
        }
    }
}
