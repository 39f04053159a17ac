/* Stand-in for the AMap 3D map SDK (its native renderer cannot run here): the map view; draws its AMap's
 * lines, circles, markers, own position and info window plainly around the camera target. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;

    /**
     * The options are ignored in this stub, unlike AMap's MapView, which applies them, for example
     * the logo position.
     */
    public MapView(Context context, AMapOptions options) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty in this stub: the map draws and takes taps without it. AMap's MapView needs this call
     * to create its renderer.
     */
    public void onCreate(Bundle state) {
    }

    public void onResume() {
        map.setLocating(true);
    }

    public void onPause() {
        map.setLocating(false);
    }

    public void onDestroy() {
        map.setLocating(false);
        map.clear();
    }

    void setInfoWindow(View v) {
        if (infoWindow != null) removeView(infoWindow);
        infoWindow = v;
        if (v == null) return;
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Marker m = map.infoMarker();
        if (infoWindow == null || m == null) return;
        PointF p = map.toScreen(m.position);
        Bitmap icon = m.icon == null ? null : m.icon.bitmap;
        int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
        int top = (int) p.y - (icon == null ? 16 : icon.getHeight()) - h;
        infoWindow.layout((int) p.x - w / 2, top, (int) p.x + w / 2, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Satellite mode is only a flat dark fill here, with no imagery. The normal map has no
        // tiles or place names either.
        canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? 0xFF3E5239 : 0xFFEDEAE2);
        for (Object o : map.overlays) {
            if (o instanceof Circle) {
                Circle c = (Circle) o;
                PointF p = map.toScreen(c.center);
                float r = map.metersToPx(c.radius);
                circle(canvas, p, r, c.fillColor, c.strokeColor, c.strokeWidth);
            } else if (o instanceof Polyline) {
                Polyline l = (Polyline) o;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(l.color);
                paint.setStrokeWidth(l.width);
                for (int i = 1; i < l.points.size(); i++) {
                    PointF a = map.toScreen(l.points.get(i - 1)), b = map.toScreen(l.points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            }
        }
        for (Object o : map.overlays) {
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                PointF p = map.toScreen(m.position);
                Bitmap icon = m.icon == null ? null : m.icon.bitmap;
                if (icon != null) {
                    canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
                } else {
                    circle(canvas, p, 12, 0xFFE53935, 0xFFFFFFFF, 3);
                    if (m.title != null) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(0xFF333333);
                        paint.setTextSize(28);
                        canvas.drawText(m.title, p.x + 18, p.y + 10, paint);
                    }
                }
            }
        }
        android.location.Location me = map.myLocation;
        if (map.isMyLocationEnabled() && me != null) {
            PointF p = map.toScreen(new LatLng(me.getLatitude(), me.getLongitude()));
            circle(canvas, p, map.metersToPx(me.getAccuracy()), map.myLocationStyle.radiusFillColor,
                    map.myLocationStyle.strokeColor, 2);
            Bitmap icon = map.myLocationStyle.icon == null ? null : map.myLocationStyle.icon.bitmap;
            if (icon != null) canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
            else circle(canvas, p, 10, 0xFF3B7BFF, 0xFFFFFFFF, 3);
        }
    }

    private void circle(Canvas canvas, PointF p, float r, int fill, int stroke, float width) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawCircle(p.x, p.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(stroke);
        paint.setStrokeWidth(width);
        canvas.drawCircle(p.x, p.y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a finger lifted counts, as a tap at its position. Unlike AMap, dragging or pinching
        // never pans or zooms the camera.
        if (e.getAction() == MotionEvent.ACTION_UP) map.onTap(e.getX(), e.getY());
        return true;
    }
}
