/*
 * Robolectric tests that drive EraserActivity through its buttons, menu items and synthetic
 * touches on a 100x100 test photo. Each check reads pixels from the drawing view's displayed
 * bitmap. Setup puts the photo in Glob.tempBitmap, launches with isFromMain, and takes main_rel's
 * second child as the drawing view. Two tests instead launch with intent data and
 * Glob.tempBitmap2, then advance the main looper to see the delayed load. Undo and redo results
 * are checked through waitFor, which polls while idling the main looper.
 */
package torriren.autocutpaste;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    // A red subject (30..69) on a blue background whose right half is 40 bluer than its left half.
    private static final int LEFT = Color.rgb(32, 64, 180);
    /**
     * Blue 180 against 220 differs by 40. A threshold below 40 stops an auto erase at the x = 50
     * seam, and the threshold of 50 crosses it.
     */
    private static final int RIGHT = Color.rgb(32, 64, 220);
    /**
     * Matches DrawingView's default offset of 75, so drag can cancel out the upward shift.
     */
    private static final int OFFSET = 75;
    private EraserActivity activity;
    /**
     * main_rel's second child; pixel() reads the bitmap it currently shows.
     */
    private View drawingView;

    static Bitmap photo() {
        // The left half is LEFT and x 50..99 is RIGHT, then a red 40x40 square at 30..69 is drawn
        // over the seam. The fresh Canvas drops the first clip before the square is drawn.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(LEFT);
        Canvas canvas = new Canvas(photo);
        canvas.clipRect(50, 0, 100, 100);
        canvas.drawColor(RIGHT);
        canvas = new Canvas(photo);
        canvas.clipRect(30, 30, 70, 70);
        canvas.drawColor(Color.RED);
        return photo;
    }

    @Before
    public void openFromMain() {
        Glob.tempBitmap = photo();
        activity = Robolectric.buildActivity(EraserActivity.class, new Intent().putExtra("isFromMain", true)).setup().get();
        drawingView = ((RelativeLayout) activity.findViewById(R.id.main_rel)).getChildAt(1);
    }

    private int pixel(int x, int y) {
        // For DrawingView the drawable holds its mutable edited copy, so edits can be read here
        // without a redraw.
        return ((BitmapDrawable) ((ImageView) drawingView).getDrawable()).getBitmap().getPixel(x, y);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** A drag through the given points; the worked-on point is OFFSET above the finger. */
    private void drag(float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last is UP and the rest are MOVE; two copies of one
            // point make a tap. The index i doubles as the event time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Adding OFFSET cancels DrawingView's subtraction, so the named point is the one
            // edited when the image is drawn unscaled at the origin.
            drawingView.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1] + OFFSET, 0));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 tries 20 ms apart, about five seconds, idling the main looper each time so
        // posted work runs. The final assert reports a timeout.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void opensPhotoOverTiledBackgroundWithToolbar() {
        // (50,50) lies inside the red square and (5,5) in the LEFT half.
        assertEquals(Color.RED, pixel(50, 50));
        assertEquals(LEFT, pixel(5, 5));
        Bitmap tiles = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.tbg_img)).getDrawable()).getBitmap();
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.tbg1).getPixel(0, 0), tiles.getPixel(5, 5));
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void autoEraseClearsConnectedBackgroundAndThresholdRedoesIt() throws InterruptedException {
        click(R.id.auto_btn);
        // A tap at (5,5) starts the fill in LEFT. It spreads through the left half but stops at
        // the red square and at the RIGHT seam, whose blue differs by 40.
        drag(5, 5, 5, 5);
        assertEquals(Color.TRANSPARENT, pixel(5, 5));
        assertEquals(RIGHT, pixel(95, 95));
        assertEquals(Color.RED, pixel(50, 50));
        // threshold 50 takes in the right half too, in place of the last auto erase
        ((SeekBar) activity.findViewById(R.id.threshold_seekbar)).setProgress(40);
        assertEquals(Color.TRANSPARENT, pixel(95, 95));
        // Red (255,0,0) differs from LEFT by 223 in its red channel, so it survives the wider
        // threshold.
        assertEquals(Color.RED, pixel(50, 50));
        // one undo takes the whole auto erase back: the redo replaced it
        click(R.id.btn_undo);
        waitFor(() -> pixel(5, 5) == LEFT && pixel(95, 95) == RIGHT);
    }

    @Test
    public void eraseClearsRadiusAtOffsetAndRestoreBringsItBack() {
        click(R.id.erase_btn);
        // An erase stroke along y = 50 from x 10 to 90. (50,32) is 18 pixels from the line and is
        // cleared; (40,74) is 24 away and (10,80) is 30 away, and both stay. This bounds the brush
        // radius between 18 and 24.
        drag(10, 50, 50, 50, 90, 50);
        assertEquals(Color.TRANSPARENT, pixel(50, 50));
        assertEquals(Color.TRANSPARENT, pixel(50, 32));
        assertEquals(LEFT, pixel(40, 74));
        assertEquals(LEFT, pixel(10, 80));
        click(R.id.restore_btn);
        assertEquals(View.VISIBLE, ((RelativeLayout) activity.findViewById(R.id.main_rel)).getChildAt(0).getVisibility());
        // The same stroke in restore mode paints the original back: red where the square was, and
        // LEFT at (10,50).
        drag(10, 50, 50, 50, 90, 50);
        assertEquals(Color.RED, pixel(50, 50));
        assertEquals(Color.RED, pixel(50, 32));
        assertEquals(LEFT, pixel(10, 50));
    }

    @Test
    public void lassoClearsInsideOrOutsideOfThePath() {
        click(R.id.lasso_btn);
        click(R.id.inside_cut_lay);
        // An inside cut with a square loop from 20 to 80 clears its inside, red square included,
        // and keeps LEFT at (5,5).
        drag(20, 20, 80, 20, 80, 80, 20, 80);
        assertEquals(Color.TRANSPARENT, pixel(50, 50));
        assertEquals(LEFT, pixel(5, 5));
        click(R.id.outside_cut_lay);
        // An outside cut around the smaller loop from 40 to 60 clears the rest of the picture.
        // (50,50) and (30,30) were already cleared by the first cut, and (5,5) shows the outside
        // fill.
        drag(40, 40, 60, 40, 60, 60, 40, 60);
        assertEquals(Color.TRANSPARENT, pixel(50, 50));
        assertEquals(Color.TRANSPARENT, pixel(5, 5));
        assertEquals(Color.TRANSPARENT, pixel(30, 30));
    }

    @Test
    public void zoomMovesAndScalesWithoutEditingUntilAnotherToolIsChosen() {
        View mainRel = activity.findViewById(R.id.main_rel);
        click(R.id.zoom_btn);
        // In zoom mode a one-finger drag of (20, 30) translates main_rel by the same amount.
        mainRel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mainRel.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 30, 40, 0));
        assertEquals(20f, mainRel.getTranslationX(), 0.01f);
        assertEquals(30f, mainRel.getTranslationY(), 0.01f);
        // The pointer-down event names pointer index 1, with fingers 20 apart. The move puts them
        // 40 apart at scale 1, giving scale 1 * 40 / 20 = 2.
        mainRel.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        mainRel.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 40));
        assertEquals(2f, mainRel.getScaleX(), 0.01f);
        assertEquals(2f, mainRel.getScaleY(), 0.01f);
        // The pixels are unchanged: zoom moves and scales the layout without editing it.
        assertEquals(Color.RED, pixel(50, 50));
        assertEquals(LEFT, pixel(10, 10));
        click(R.id.erase_btn);
        // Once erase is chosen, a drag on main_rel no longer moves it, so translation X stays at
        // 20.
        mainRel.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_DOWN, 200, 200, 0));
        mainRel.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_MOVE, 250, 260, 0));
        assertEquals(20f, mainRel.getTranslationX(), 0.01f);
    }

    /**
     * Two pointers with ids 0 and 1 at y = 50, placed symmetrically around x = 50 and span apart.
     */
    private static MotionEvent twoFingers(int action, float span) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = 50 + (i == 0 ? -span : span) / 2;
            coords[i].y = 50;
        }
        return MotionEvent.obtain(0, 1, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void undoAndRedoStepThroughEditsFromButtonsAndMenu() throws InterruptedException {
        // Undo starts disabled, before any edit exists.
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
        click(R.id.erase_btn);
        drag(50, 50, 50, 50);
        assertTrue(activity.findViewById(R.id.btn_undo).isEnabled());
        click(R.id.btn_undo);
        waitFor(() -> pixel(50, 50) == Color.RED);
        assertTrue(activity.findViewById(R.id.btn_redo).isEnabled());
        click(R.id.btn_redo);
        waitFor(() -> pixel(50, 50) == Color.TRANSPARENT);
        shadowOf(activity).clickMenuItem(R.id.menu_undo);
        waitFor(() -> pixel(50, 50) == Color.RED);
        shadowOf(activity).clickMenuItem(R.id.menu_redo);
        waitFor(() -> pixel(50, 50) == Color.TRANSPARENT);
        // a new edit after an undo leaves nothing to redo
        shadowOf(activity).clickMenuItem(R.id.menu_undo);
        waitFor(() -> pixel(50, 50) == Color.RED);
        drag(10, 10, 10, 10);
        assertFalse(activity.findViewById(R.id.btn_redo).isEnabled());
        // Redo is still clicked to show that it changes nothing: the tap at (10,10) stays, and the
        // undone erase at (50,50) is not reapplied.
        shadowOf(activity).clickMenuItem(R.id.menu_redo);
        waitFor(() -> pixel(10, 10) == Color.TRANSPARENT && pixel(50, 50) == Color.RED);
    }

    @Test
    public void backgroundButtonCyclesTheSixTiles() {
        // Seven clicks show six tiles in this order and then wrap back to tbg1. The first click
        // also yields tbg1, the tile shown at start.
        int[] order = {R.drawable.tbg1, R.drawable.tbg2, R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5, R.drawable.tbg, R.drawable.tbg1};
        ImageView tiles = activity.findViewById(R.id.tbg_img);
        for (int tile : order) {
            click(R.id.btn_bg);
            int expected = BitmapFactory.decodeResource(activity.getResources(), tile).getPixel(0, 0);
            assertEquals(expected, ((BitmapDrawable) tiles.getDrawable()).getBitmap().getPixel(3, 3));
        }
        // The wrap check only means something if tbg and tbg1 differ at their first pixel.
        assertNotEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.tbg).getPixel(0, 0),
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.tbg1).getPixel(0, 0));
    }

    @Test
    public void doneHandsTheTrimmedCutOutToTheEditor() {
        click(R.id.auto_btn);
        ((SeekBar) activity.findViewById(R.id.threshold_seekbar)).setProgress(40);
        // With the wider threshold, a tap at (5,5) clears both background halves and leaves only
        // the 40x40 red square. Trimming therefore yields a 40x40 bitmap whose top-left pixel is
        // red.
        drag(5, 5, 5, 5);
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(40, Glob.tempBitmap.getWidth());
        assertEquals(40, Glob.tempBitmap.getHeight());
        assertEquals(Color.RED, Glob.tempBitmap.getPixel(0, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithNothingLeftJustCloses() {
        click(R.id.lasso_btn);
        click(R.id.outside_cut_lay);
        // An outside cut whose loop is a single point clears the whole picture. Trimming finds no
        // pixels, so done opens nothing and only finishes the activity.
        drag(50, 50, 50, 50);
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentDataPathShowsPhotoAfterOneSecond() {
        Uri uri = Uri.parse("content://photos/1");
        Glob.tempBitmap2 = photo();
        // Launched with intent data instead of isFromMain, main_rel starts empty. Its two children
        // appear only after the looper advances one second, and the intent's URI ends up in
        // Glob.myuri.
        activity = Robolectric.buildActivity(EraserActivity.class, new Intent().setData(uri)).setup().get();
        RelativeLayout mainRel = activity.findViewById(R.id.main_rel);
        assertEquals(0, mainRel.getChildCount());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, mainRel.getChildCount());
        assertEquals(uri, Glob.myuri);
        drawingView = mainRel.getChildAt(1);
        assertEquals(Color.RED, pixel(50, 50));
        click(R.id.erase_btn);
        drag(50, 50, 50, 50);
        assertEquals(Color.TRANSPARENT, pixel(50, 50));
    }

    @Test
    public void toolsAndMenuWaitForThePhotoOnTheIntentDataPath() {
        Glob.tempBitmap2 = photo();
        activity = Robolectric.buildActivity(EraserActivity.class, new Intent().setData(Uri.parse("content://photos/1"))).setup().get();
        // Before the photo loads, the auto button and the done item have no visible effect and the
        // activity keeps running. After one second the same button shows the threshold bar.
        click(R.id.auto_btn);
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        click(R.id.auto_btn);
        assertTrue(activity.findViewById(R.id.lay_threshold_seek).isShown());
    }
}
