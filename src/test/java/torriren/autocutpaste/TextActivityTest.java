/*
 * Tests TextActivity. It picks a colour through the picker dialog, turns typed text into a bitmap
 * trimmed to its visible pixels on done, and has the font spinner set the typeface on both the
 * edit field and the txtEnteredText preview. It also checks that empty text does not finish the
 * screen and that cancel and back do, and it tests the static helpers CropBitmapTransparency and
 * loadBitmapFromView. Each test starts from a fresh activity built in open(). The idleMainLooper
 * calls run posted work, such as showing the dialog or spinner selection callbacks, before the
 * asserts read the result.
 */
package torriren.autocutpaste;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    private TextActivity activity;
    private EditText edittext;
    private TextView entered;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        edittext = activity.findViewById(R.id.edittext);
        entered = activity.findViewById(R.id.txtEnteredText);
    }

    /**
     * Measures a fixed string with the view's own paint, so two views compare only by typeface and
     * text size, whatever text they hold.
     */
    private static float width(TextView view) {
        return view.getPaint().measureText("Sample Text");
    }

    @Test
    public void doneMakesTheTrimmedTextBitmapInThePickedColour() {
        activity.findViewById(R.id.color).performClick();
        // The dialog is shown through posted work, so the looper is run before getLatestDialog
        // reads it.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = shadowOf(dialog).getView();
        // the outer ring's cell at angle 0 is full red
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() * 15 / 16f, picker.getHeight() / 2f, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, edittext.getCurrentTextColor());

        edittext.setText("Hi");
        activity.findViewById(R.id.btn_done).performClick();
        Bitmap text = TextActivity.textBitmap;
        // "Hi" is narrow, so once the transparent margins are cropped the bitmap must be smaller
        // than the preview in both dimensions.
        assertTrue(text.getWidth() < entered.getWidth() && text.getHeight() < entered.getHeight());
        boolean red = false;
        // This looks for at least one exactly red pixel, since anti-aliased edge pixels are
        // blended and would not match.
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                red |= text.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void spinnerSetsTheFontOnBothViewsAndItsRowsShowTheirFonts() {
        Spinner font = activity.findViewById(R.id.font);
        font.setSelection(5);
        ShadowLooper.idleMainLooper();
        assertSame(Typeface.MONOSPACE, edittext.getTypeface());
        assertSame(Typeface.MONOSPACE, entered.getTypeface());
        // Position 0 must leave the current typeface alone, so monospace stays.
        font.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertSame(Typeface.MONOSPACE, edittext.getTypeface());

        font.setSelection(1);
        ShadowLooper.idleMainLooper();
        float plain = new TextView(activity).getPaint().measureText("Sample Text");
        // Unit 0 is pixels, so the preview gets exactly the edit field's size and the widths below
        // differ only by typeface.
        entered.setTextSize(0, edittext.getTextSize());
        // Position 1 must load a font whose sample width differs from the default paint's by more
        // than half a pixel.
        assertNotEquals(plain, width(edittext), 0.5f);
        assertEquals(width(edittext), width(entered), 0.01f);

        // With no view to reuse, getDropDownView builds a new row, and each row must show its
        // font's name in that font.
        TextView row = (TextView) font.getAdapter().getDropDownView(5, null, font);
        assertEquals("Monospace", row.getText().toString());
        assertSame(Typeface.MONOSPACE, row.getTypeface());
        TextView assetRow = (TextView) font.getAdapter().getDropDownView(1, null, font);
        TextView plainRow = (TextView) font.getAdapter().getDropDownView(0, null, font);
        assertNotEquals(width(plainRow), width(assetRow), 0.5f);
    }

    @Test
    public void emptyTextKeepsTheScreenAndCancelOrBackCloseItCancelled() {
        activity.findViewById(R.id.btn_done).performClick();
        // Done with no text must keep the screen open.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.cancle_text).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // The first activity is already finishing, so a new one is built to test back on its own.
        open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void cropBitmapTransparencyKeepsTheVisibleBoundsOrGivesNull() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap is fully transparent, so there are no visible bounds and the result is
        // null.
        assertNull(TextActivity.CropBitmapTransparency(bitmap));
        bitmap.setPixel(3, 2, Color.BLUE);
        // An alpha of 1 still counts as visible. The bounds run over x 3 to 7 and y 2 to 5, which
        // gives 5 by 4, with the blue pixel at (3,2) becoming (0,0).
        bitmap.setPixel(7, 5, 0x01000000);
        Bitmap cropped = TextActivity.CropBitmapTransparency(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(4, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
    }

    @Test
    public void loadBitmapFromViewMeasuresAnUnmeasuredView() {
        Bitmap source = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GREEN);
        ImageView view = new ImageView(activity);
        view.setImageBitmap(source);
        // The view has never been laid out, so its 6 by 4 size can only come from measuring its
        // drawable. Pixel (5,3) is the bottom-right corner.
        Bitmap drawn = TextActivity.loadBitmapFromView(view);
        assertEquals(6, drawn.getWidth());
        assertEquals(4, drawn.getHeight());
        assertEquals(Color.GREEN, drawn.getPixel(5, 3));
    }
}
