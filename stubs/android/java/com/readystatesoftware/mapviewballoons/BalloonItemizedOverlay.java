// Stand-in for the mapviewballoons library (not served), with the members the project calls.
package com.readystatesoftware.mapviewballoons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

/**
 * An ItemizedOverlay whose tapped item shows a plain balloon with its title and snippet above the
 * marker. A tap on the balloon goes to onBalloonTap(index).
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
    private final MapView mapView;
    private TextView balloon;
    private int balloonIndex = -1;
    private int bottomOffset;

    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
        this.mapView = mapView;
    }

    public void setBalloonBottomOffset(int pixels) {
        bottomOffset = pixels;
    }

    protected boolean onBalloonTap(int index) {
        return false;
    }

    @Override
    protected boolean onTap(int index) {
        // A tap here only shows the balloon and focuses the item; the map is not moved, whereas
        // the real library by default also animates the map to the tapped item.
        showBalloon(index);
        return true;
    }

    public void performTap(int index) {
        onTap(index);
    }

    public void animateTo(int index) {
        mapView.getController().animateTo(getItem(index).getPoint());
    }

    /** Hides the balloons of every BalloonItemizedOverlay in the list. */
    public void hideAllBalloons(List<Overlay> overlays) {
        for (Overlay overlay : overlays) {
            if (overlay instanceof BalloonItemizedOverlay<?>) {
                ((BalloonItemizedOverlay<?>) overlay).hideBalloon();
            }
        }
    }

    private void hideBalloon() {
        if (balloon != null) {
            balloon.setVisibility(View.GONE);
        }
        balloonIndex = -1;
    }

    private void showBalloon(int index) {
        if (balloon == null) {
            // The balloon is a bare TextView, made once on the first tap and then reused; the real
            // library inflates its own balloon layout instead.
            balloon = new TextView(mapView.getContext());
            balloon.setBackgroundColor(Color.WHITE);
            balloon.setTextColor(Color.BLACK);
            balloon.setPadding(12, 8, 12, 8);
            balloon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBalloonTap(balloonIndex);
                }
            });
            mapView.addView(balloon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        Item item = getItem(index);
        String text = item.getTitle() == null ? "" : item.getTitle();
        if (item.getSnippet() != null && item.getSnippet().length() > 0) {
            text += "\n" + item.getSnippet();
        }
        balloon.setText(text);
        balloon.setVisibility(View.VISIBLE);
        balloonIndex = index;
        setFocus(item);
        mapView.invalidate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        if (balloonIndex >= 0 && !shadow) {
            Point p = mapView.getProjection().toPixels(getItem(balloonIndex).getPoint(), null);
            balloon.setX(p.x - balloon.getWidth() / 2f);
            balloon.setY(p.y - bottomOffset - balloon.getHeight());
        }
    }
}
