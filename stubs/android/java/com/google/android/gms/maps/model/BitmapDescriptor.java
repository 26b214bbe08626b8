// Stand-in for Google Play services (not served): only the members the project calls.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/** A marker image: a drawable resource, or a plain disk of the given hue. */
public final class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    public Drawable toDrawable(Context context) {
        if (resourceId != 0) {
            return context.getResources().getDrawable(resourceId);
        }
        // Drawn as a 32-pixel disk here, where Google Maps draws a pin in that hue.
        ShapeDrawable disk = new ShapeDrawable(new OvalShape());
        disk.getPaint().setColor(Color.HSVToColor(new float[] {hue, 1f, 1f}));
        disk.setIntrinsicWidth(32);
        disk.setIntrinsicHeight(32);
        return disk;
    }
}
