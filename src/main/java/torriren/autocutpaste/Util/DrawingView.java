/*
 * Touch-editing image view that cuts a picture's background by making pixels transparent, keeping
 * an untouched copy of the picture for restoring. setImageBitmap must come first; until then, or
 * while touch clearing is off or the mode is 0, touches are not handled. Each touch point is
 * lifted offset pixels and mapped through the inverted image matrix into bitmap pixels. Erase and
 * restore paint along the finger while it moves, while auto (flood erase) and lasso act only on
 * release. Each touch-down saves a full snapshot for undo, and the listener and the undo/redo
 * buttons are updated when the gesture ends.
 */
package torriren.autocutpaste.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

import torriren.autocutpaste.R;
import torriren.autocutpaste.TextActivity;

/**
 * The eraser's drawing surface. It shows an editable copy of the picture and edits it by touch.
 * Modes: 0 zoom (no edit), 1 erase, 2 auto, 3 lasso, 4 restore. The worked-on point sits offset
 * pixels above the finger.
 */
public class DrawingView extends ImageView {
    /**
     * Read-only copy that feeds restorePaint's shader, so restore copies back the pixel from the
     * same position.
     */
    private Bitmap original;
    private Bitmap current;
    private Canvas canvas;
    /**
     * Whole-bitmap ARGB_8888 snapshots: one per touch-down, plus the state pushed across by each
     * undo or redo, so memory grows with every stroke.
     */
    private final ArrayList<Bitmap> undoList = new ArrayList<>();
    private final ArrayList<Bitmap> redoList = new ArrayList<>();
    /**
     * CLEAR mode makes every covered pixel fully transparent; used for erase strokes and the lasso
     * fill.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * SRC with a shader over the original writes original pixels back unblended.
     */
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint copyPaint = new Paint();
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ActionListener actionListener;
    private int MODE = 0;
    private boolean touchClear = false;
    /**
     * True clears inside the lasso loop; false clears everything outside it.
     */
    private boolean insideCut = true;
    /**
     * In view pixels, subtracted from the touch y before mapping.
     */
    private int offset = 75;
    /**
     * In view pixels, scaled to bitmap pixels with mapRadius: an image shown at twice its size
     * turns 20 into 10.
     */
    private int radius = 20;
    private int threshold = 30;
    /**
     * The seed of the last auto erase, kept so updateThreshHold can redo it.
     */
    private boolean lastWasAuto = false;
    private int autoX;
    private int autoY;
    private boolean touching = false;
    /**
     * View coordinates with the offset already applied.
     */
    private float lastX;
    private float lastY;

    public interface ActionListener {
        void onAction(int action);

        void onActionCompleted(int mode);
    }

    public DrawingView(Context context) {
        super(context);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        restorePaint.setStyle(Paint.Style.STROKE);
        restorePaint.setStrokeCap(Paint.Cap.ROUND);
        restorePaint.setStrokeJoin(Paint.Join.ROUND);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(3f);
        guidePaint.setColor(Color.RED);
    }

    /**
     * Keeps a copy of the picture for restore and edits another; the caller may recycle its own.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Mutable so the Canvas can draw into it.
        current = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(current);
        restorePaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Snapshots from the previous picture are dropped.
        undoList.clear();
        redoList.clear();
        lastWasAuto = false;
        super.setImageBitmap(current);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void enableTouchClear(boolean touchClear) {
        this.touchClear = touchClear;
    }

    public void setMODE(int mode) {
        MODE = mode;
    }

    public void enableInsideCut(boolean insideCut) {
        this.insideCut = insideCut;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Redoes the last edit with the new threshold when it was an auto erase, in its place.
     */
    public void updateThreshHold() {
        // The last snapshot is the state before this auto erase, so copying it back and flooding
        // again swaps the old threshold's result for the new one.
        if (lastWasAuto && !undoList.isEmpty()) {
            canvas.drawBitmap(undoList.get(undoList.size() - 1), 0, 0, copyPaint);
            autoErase(autoX, autoY);
            invalidate();
        }
    }

    public void undoChange() {
        step(undoList, redoList);
    }

    public void redoChange() {
        step(redoList, undoList);
    }

    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        // The state being replaced goes onto the other list, so a redo after an undo returns to
        // it.
        to.add(current.copy(Bitmap.Config.ARGB_8888, false));
        // SRC replaces pixels, including transparent ones, instead of blending the snapshot over
        // the edits.
        canvas.drawBitmap(from.remove(from.size() - 1), 0, 0, copyPaint);
        lastWasAuto = false;
        updateButtons();
        invalidate();
    }

    /**
     * The edited picture trimmed to its visible pixels, or null when none is left.
     */
    public Bitmap getFinalBitmap() {
        return TextActivity.CropBitmapTransparency(current);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed by this view.
        if (!touchClear || MODE == 0 || current == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY() - offset;
        // The inverted image matrix turns view coordinates into bitmap pixel coordinates.
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Snapshot taken before any pixel changes, which is what undo returns to.
                undoList.add(current.copy(Bitmap.Config.ARGB_8888, false));
                path.reset();
                path.moveTo(x, y);
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
                // Equal end points make a tap leave a dot.
                stroke(toBitmap, x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                // Segments join the last point to this one. On release the points are usually
                // equal, adding a dot at the end.
                stroke(toBitmap, lastX, lastY, x, y);
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    break;
                }
                touching = false;
                // Set per gesture, so a later erase or lasso stops a threshold change from
                // replaying the old auto erase.
                lastWasAuto = MODE == 2;
                if (MODE == 2) {
                    float[] point = {x, y};
                    toBitmap.mapPoints(point);
                    autoX = (int) point[0];
                    autoY = (int) point[1];
                    autoErase(autoX, autoY);
                } else if (MODE == 3) {
                    // A copy is closed and transformed, so path stays in view coordinates for the
                    // guide. Closing joins the last point to the first.
                    Path cut = new Path(path);
                    cut.close();
                    cut.transform(toBitmap);
                    // INVERSE_WINDING fills everything outside the loop.
                    cut.setFillType(insideCut ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
                    clearPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(cut, clearPaint);
                }
                // A new edit discards the redo history.
                redoList.clear();
                updateButtons();
                if (actionListener != null) {
                    actionListener.onAction(1);
                    actionListener.onActionCompleted(MODE);
                }
                break;
            default:
                break;
        }
        // Saved after handling, so the next move starts its segment here.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Erase clears and restore paints the original back, within the radius of the segment.
     */
    private void stroke(Matrix toBitmap, float x1, float y1, float x2, float y2) {
        // Auto and lasso act only on release.
        if (MODE != 1 && MODE != 4) {
            return;
        }
        float[] points = {x1, y1, x2, y2};
        toBitmap.mapPoints(points);
        Paint paint = MODE == 1 ? clearPaint : restorePaint;
        float bitmapRadius = toBitmap.mapRadius(radius);
        // Matching points draw a filled circle, since a zero-length line with a round cap may draw
        // nothing.
        if (x1 == x2 && y1 == y2) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(points[0], points[1], bitmapRadius, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            // Stroke width is the diameter, so the line covers radius on each side.
            paint.setStrokeWidth(bitmapRadius * 2);
            canvas.drawLine(points[0], points[1], points[2], points[3], paint);
        }
    }

    /**
     * Clears the connected area whose colours are within the threshold of the one at (x, y).
     */
    private void autoErase(int x, int y) {
        int width = current.getWidth();
        int height = current.getHeight();
        // A point mapped off the picture, such as a finger near its top edge lifted by the offset,
        // does nothing.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        current.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        // Starting on a transparent pixel does nothing.
        if (Color.alpha(target) == 0) {
            return;
        }
        boolean[] seen = new boolean[pixels.length];
        // Each pixel is marked seen before it is pushed, so it is pushed at most once and the
        // stack can't overflow.
        int[] stack = new int[pixels.length];
        int size = 0;
        stack[size++] = y * width + x;
        seen[y * width + x] = true;
        while (size > 0) {
            int p = stack[--size];
            // Pixels not yet reached keep their colour, so each neighbour is compared to its own
            // colour, not to a cleared one.
            pixels[p] = Color.TRANSPARENT;
            int px = p % width;
            // Left and right are guarded by column so rows don't wrap: with width 100, p = 199 has
            // x = 99, giving -1 instead of 200. Up and down are checked by the range test.
            int[] neighbours = {px > 0 ? p - 1 : -1, px < width - 1 ? p + 1 : -1, p - width, p + width};
            for (int q : neighbours) {
                if (q >= 0 && q < pixels.length && !seen[q] && near(pixels[q], target)) {
                    seen[q] = true;
                    stack[size++] = q;
                }
            }
        }
        current.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Each channel, alpha included, must be within threshold: with threshold 30 and target red
     * 200, reds from 170 to 230 pass.
     */
    private boolean near(int color, int target) {
        return Math.abs(Color.alpha(color) - Color.alpha(target)) <= threshold
                && Math.abs(Color.red(color) - Color.red(target)) <= threshold
                && Math.abs(Color.green(color) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(target)) <= threshold;
    }

    /**
     * Undo and redo start disabled on the screen; they are enabled while there is a step to take.
     */
    private void updateButtons() {
        // The context must be an Activity whose layout holds both buttons.
        Activity activity = (Activity) getContext();
        activity.findViewById(R.id.btn_undo).setEnabled(!undoList.isEmpty());
        activity.findViewById(R.id.btn_redo).setEnabled(!redoList.isEmpty());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guides show only while a finger is down.
        if (touching) {
            if (MODE == 3) {
                canvas.drawPath(path, guidePaint);
            } else {
                // Auto shows a fixed 10-pixel marker; erase and restore show the brush radius at
                // the lifted point.
                canvas.drawCircle(lastX, lastY, MODE == 2 ? 10 : radius, guidePaint);
            }
        }
    }
}
