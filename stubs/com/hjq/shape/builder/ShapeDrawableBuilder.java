/*
 * Stand-in for ShapeView (com.github.getActivity:ShapeView), which no Maven registry serves. Written from this app's
 * callers and layouts. A shape view paints a rounded-rectangle background from the attributes (declared in the app's
 * attrs.xml) shape_solidColor, shape_radius, shape_strokeColor, shape_strokeWidth; setSolidColor(..).intoBackground()
 * repaints it.
 */
package com.hjq.shape.builder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only these four attributes and a rectangle are handled; ShapeView's builder also reads shape
 * types, gradients and state colours.
 */
public class ShapeDrawableBuilder {
    private final View view;
    private int solidColor;
    private float radius;
    private int strokeColor;
    private int strokeWidth;

    public ShapeDrawableBuilder(View view, AttributeSet attrs) {
        this.view = view;
        Context c = view.getContext();
        TypedArray a;
        boolean any = false;
        if ((a = attr(c, attrs, "shape_solidColor")) != null) solidColor = a.getColor(0, 0);
        any |= recycle(a);
        if ((a = attr(c, attrs, "shape_radius")) != null) radius = a.getDimension(0, 0);
        any |= recycle(a);
        if ((a = attr(c, attrs, "shape_strokeColor")) != null) strokeColor = a.getColor(0, 0);
        any |= recycle(a);
        if ((a = attr(c, attrs, "shape_strokeWidth")) != null) strokeWidth = a.getDimensionPixelSize(0, 0);
        any |= recycle(a);
        if (any) intoBackground();
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public void intoBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }

    /** The attribute's value as a one-entry TypedArray, or null when the layout does not set it. */
    private static TypedArray attr(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) return null;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        if (a.hasValue(0)) return a;
        a.recycle();
        return null;
    }

    private static boolean recycle(TypedArray a) {
        if (a != null) a.recycle();
        return a != null;
    }
}
