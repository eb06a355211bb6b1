/*
 * Moves and scales the touched view directly through its translation and scale properties. Drags
 * use raw screen positions and pinches use the distance between pointers. lastX and lastY hold the
 * previous raw position. NaN means the next single-finger move only records a position, which
 * keeps the view from jumping after a second finger lifts.
 */
package torriren.autocutpaste.Util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Zoom mode's touch handling: one finger drags the view, two fingers pinch to scale it.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private final OnTouch onTouch;
    private float lastX = Float.NaN;
    private float lastY = Float.NaN;
    /**
     * startSpan and startScale are the screen-space pointer distance and the view scale, captured
     * when the second finger goes down.
     */
    private float startSpan;
    private float startScale;

    public MultiTouchListener(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouch.removeBorder();
                // Raw screen coordinates are used because moving the view also moves its local
                // coordinate frame along with the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The span is measured on screen: the local one shrinks as the view grows.
                startSpan = span(event) * view.getScaleX();
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // A zero span at pointer-down would mean dividing by zero, so scaling is
                    // skipped.
                    if (startSpan > 0) {
                        // Example: a pinch from 20 to 40 pixels apart at scale 1 gives 1 * 40 * 1
                        // / 20 = 2.
                        float scale = startScale * span(event) * view.getScaleX() / startSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else if (Float.isNaN(lastX)) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
