/*
 * Small working replacement for the colour picker library, which no registry here serves;
 * written from TextActivity's calls. A circle of colour cells: hue goes around, saturation goes
 * out in `density` rings; a touch selects the cell nearest to it.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /**
     * This stub has only CIRCLE, while the library's enum also offers FLOWER.
     */
    public enum WHEEL_TYPE {CIRCLE}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 8;
    private int selectedColor = Color.WHITE;
    private float[] cellX = new float[0];
    private float[] cellY = new float[0];
    private int[] cellColor = new int[0];
    private float cellRadius;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        requestLayout();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int count = 1 + 3 * density * (density - 1);
        cellX = new float[count];
        cellY = new float[count];
        cellColor = new int[count];
        float step = Math.min(w, h) / 2f / density;
        cellRadius = step / 2f;
        int k = 0;
        for (int ring = 0; ring < density; ring++) {
            int cells = ring == 0 ? 1 : 6 * ring;
            for (int i = 0; i < cells; i++) {
                float hue = 360f * i / cells;
                double angle = Math.toRadians(hue);
                cellX[k] = w / 2f + (float) (ring * step * Math.cos(angle));
                cellY[k] = h / 2f + (float) (ring * step * Math.sin(angle));
                cellColor[k++] = Color.HSVToColor(new float[]{hue, ring / (density - 1f), 1f});
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < cellColor.length; k++) {
            paint.setColor(cellColor[k]);
            canvas.drawCircle(cellX[k], cellY[k], cellRadius, paint);
            if (cellColor[k] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(cellX[k], cellY[k], cellRadius, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (int k = 0; k < cellColor.length; k++) {
            float d = (float) Math.hypot(event.getX() - cellX[k], event.getY() - cellY[k]);
            if (d < best) {
                best = d;
                nearest = k;
            }
        }
        if (nearest >= 0) {
            selectedColor = cellColor[nearest];
            invalidate();
        }
        return true;
    }
}
