package com.quavinix.proguitartuner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a cent scale of tick marks on a half circle; nothing appears until setRadius is given a
 * nonzero value.
 */
public class CentScaleView extends View {
    public double radius;
    public Paint paint;
    public boolean drawing;

    public CentScaleView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        drawing = true;
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(0.0F);
        this.paint.setColor(-16777216);
    }

    @Override
    public void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        int i = getWidth();
        int j = getHeight();
        if(drawing) {
            // Origin moved to bottom center so ticks radiate upward from the view's bottom edge.
            paramCanvas.translate(i / 2.0F, j);
            double f1 = radius / 22;
            // Minor tick length is 0.618 of the major unit f1 = radius / 22.
            double f2 = 0.618 * f1;
            // Skips k == 0 and any tick after nine in a row, then resets, so every tenth position
            // (k = -50, -40, ... 50) gets no minor tick; those land on the major ticks drawn
            // below.
            int m = -1;
            for (int k = -50;  k < 51; k++ ) {
                if ((k != 0) && (m < 9)) {
                    // Reduces to acos(k / 100): k = -50 gives acos(-0.5) = 120 degrees, k = 50
                    // gives 60 degrees, so the scale spans a 60 degree arc above the center,
                    // negated to point up in canvas space.
                    double f3 = -Math.acos(Math.max(-1, Math.min(1, Math.log10(Math.pow(2.0D, 0.5D / 50 * k / 12)) / Math.log10(2.0D) * 12 / 0.5D)));
                    float f4 = (float) (radius * Math.cos(f3));
                    float f5 = (float) (radius * Math.sin(f3));
                    float f6 = (float) ((radius - f2) * Math.cos(f3));
                    float f7 = (float) ((radius - f2) * Math.sin(f3));
                    paramCanvas.drawLine(f4, f5, f6, f7, paint);
                    m++;
                } else {
                    m = 0;
                }
            }
            for (int k = -5;  k < 6; k++ ) {
                // Same angle formula, acos(k / 5) here: k = -5..5 gives 0 to 180 degrees, reaching
                // across the whole half circle.
                double f3 = -Math.acos(Math.max(-1, Math.min(1, Math.log10(Math.pow(2.0D, 0.1D * k / 12)) / Math.log10(2.0D) * 12 / 0.5D)));
                // Major ticks stick out half a unit past the radius and reach one unit inside it.
                float f4 = (float) ((radius + f1 / 2.0D) * Math.cos(f3));
                float f5 = (float) ((radius + f1 / 2.0D) * Math.sin(f3));
                float f6 = (float) ((radius - f1) * Math.cos(f3));
                float f7 = (float) ((radius - f1) * Math.sin(f3));
                paramCanvas.drawLine(f4, f5, f6, f7, this.paint);
            }
        }
    }

    public void setDraw(boolean paramBoolean) {
        this.drawing = paramBoolean;
    }

    public void setRadius(double paramDouble) {
        this.radius = paramDouble;
    }
}
