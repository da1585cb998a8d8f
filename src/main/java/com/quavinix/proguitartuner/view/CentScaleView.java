/*
 * Draws a tuner's cent scale while drawing is enabled: 11 long and 91 short ticks on a half circle
 * of the given radius, centred on the bottom middle of the view.
 */
package com.quavinix.proguitartuner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CentScaleView extends View {
    public double radius;
    public Paint paint;
    public boolean drawing;

    public CentScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawing = true;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(0.0F);
        this.paint.setColor(Color.BLACK);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if(drawing) {
            // The origin moves to the bottom centre, and every angle lies in [-π, 0], so sin is
            // never positive and the ticks sit above the bottom edge.
            canvas.translate(width / 2.0F, height);
            double majorTick = radius / 22;
            // Minor tick length is 0.618 of the major unit radius / 22.
            double minorTick = 0.618 * majorTick;
            int minorCount = -1;
            for (int k = -50;  k < 51; k++ ) {
                // minorCount starts at -1 so that k = -50 draws; after that a k is skipped each
                // time the count has reached 9 or k is 0, and that k resets it, which leaves k =
                // -40, -30, …, 50 to the long ticks.
                if ((k != 0) && (minorCount < 9)) {
                    // log10 over log10(2) is log2, so the clamped argument reduces to k/50,
                    // spacing the ticks evenly in x rather than in angle; k = 25 gives cos 0.5,
                    // angle -60°, and the point (0.5r, -0.87r).
                    double angle = -Math.acos(Math.max(-1, Math.min(1, Math.log10(Math.pow(2.0D, 0.5D / 50 * k / 12)) / Math.log10(2.0D) * 12 / 0.5D)));
                    float outerX = (float) (radius * Math.cos(angle));
                    float outerY = (float) (radius * Math.sin(angle));
                    float innerX = (float) ((radius - minorTick) * Math.cos(angle));
                    float innerY = (float) ((radius - minorTick) * Math.sin(angle));
                    canvas.drawLine(outerX, outerY, innerX, innerY, paint);
                    minorCount++;
                } else {
                    minorCount = 0;
                }
            }
            for (int k = -5;  k < 6; k++ ) {
                // Here the argument reduces to 0.2·k, placing long ticks at cos = -1, -0.8, …, 1;
                // each one reaches half a major length outside the radius and a full major length
                // inside it.
                double angle = -Math.acos(Math.max(-1, Math.min(1, Math.log10(Math.pow(2.0D, 0.1D * k / 12)) / Math.log10(2.0D) * 12 / 0.5D)));
                float outerX = (float) ((radius + majorTick / 2.0D) * Math.cos(angle));
                float outerY = (float) ((radius + majorTick / 2.0D) * Math.sin(angle));
                float innerX = (float) ((radius - majorTick) * Math.cos(angle));
                float innerY = (float) ((radius - majorTick) * Math.sin(angle));
                canvas.drawLine(outerX, outerY, innerX, innerY, this.paint);
            }
        }
    }

    public void setDraw(boolean drawing) {
        this.drawing = drawing;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
