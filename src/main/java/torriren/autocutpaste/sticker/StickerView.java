/*
 * A plain View that draws a white hairline outline inside its bounds while setInEdit(true) is in
 * force.
 */
package torriren.autocutpaste.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A sticker that shows a border while it is in edit mode.
 */
public class StickerView extends View {
    private final Paint borderPaint = new Paint();
    private boolean inEdit;

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        // Invalidating makes the outline appear or disappear on the next draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit) {
            // The -1 keeps the right and bottom lines inside the view; a line at getWidth() would
            // fall just outside it.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
