package torriren.autocutpaste.Util;

/**
 * Told by MultiTouchListener when a touch starts, so the screen can take edit borders away.
 */
public interface OnTouch {
    void removeBorder();
}
