/*
 * Checks that the image editor shows the cut-out handed over in Glob.tempBitmap and puts a text
 * overlay on it only when the text screen ends with done. textRound drives one round trip: it
 * clicks the text button, takes the intent the editor started for a result, builds TextActivity
 * from that intent, types and clicks, then returns TextActivity's result code and intent to the
 * editor. Glob.tempBitmap has to be set before the editor is built, because the assertion right
 * after setup expects that very bitmap in edit_img.
 */
package torriren.autocutpaste;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    /** Opens TextActivity as the editor asked for it, leaves it by done or cancel, and hands its result back. */
    private static void textRound(ImageEditActivity editor, String typed, int button) {
        editor.findViewById(R.id.btn_text).performClick();
        // Robolectric records the start instead of launching anything, so the request has to be
        // taken from the shadow and answered by hand.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), request.intent.getComponent().getClassName());
        // Building TextActivity from the editor's own intent gives it any extras the editor put
        // there, as a real launch would.
        Activity text = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        ((EditText) text.findViewById(R.id.edittext)).setText(typed);
        text.findViewById(button).performClick();
        // receiveResult delivers the code and data that TextActivity set to the editor, together
        // with the original request, as the result of that request.
        shadowOf(editor).receiveResult(request.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
    }

    @Test
    public void showsTheCutOutAndPutsTheTextOverIt() {
        Bitmap cutOut = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        Glob.tempBitmap = cutOut;
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        assertSame(cutOut, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_img)).getDrawable()).getBitmap());
        ImageView textImage = editor.findViewById(R.id.text_img);

        // Cancel comes first, so the overlay view must still have no drawable afterwards.
        textRound(editor, "Hi", R.id.cancle_text);
        assertNull(textImage.getDrawable());
        textRound(editor, "Hi", R.id.btn_done);
        // assertSame checks that the overlay holds the very bitmap object stored in
        // TextActivity.textBitmap, not just a bitmap with equal pixels.
        assertSame(TextActivity.textBitmap, ((BitmapDrawable) textImage.getDrawable()).getBitmap());
    }
}
