/*
 * Tests the launcher screen. The @Before step clicks pick and checks that the request is a
 * GET_CONTENT for images, and each test then answers that request with a file Uri. A valid PNG
 * must open EraserActivity with isFromMain set and must leave Glob.tempBitmap scaled to the screen
 * width with its aspect ratio kept. A file that does not decode must show the import_error toast
 * and start nothing.
 */
package torriren.autocutpaste;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher asks for a photo and opens the eraser on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The rule creates a new directory before each test and deletes it afterwards, so the files
     * never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity activity;
    /**
     * Kept between setup and test so that each result is delivered against the same intent that
     * the click started.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void startAndPick() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_pick).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // Empties the record of started activities, so the later getNextStartedActivity calls see
        // only what the result started, and a null there means the failed import started nothing.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void aPickedPhotoOpensTheEraserScaledToTheScreen() throws Exception {
        // A 2:1 photo: scaling it to a screen width W must give height W/2. For example, a
        // 320-pixel-wide screen gives 320 by 160.
        Bitmap photo = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the red survives the round trip exactly and the pixel check
            // below can use equality.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromMain", false));
        // The width is read from the activity's own resources, so the expectation follows whatever
        // display Robolectric configures.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, Glob.tempBitmap.getWidth());
        assertEquals(screenWidth / 2, Glob.tempBitmap.getHeight());
        // A pixel check shows that the content was decoded, not just a blank bitmap of the right
        // size created.
        assertEquals(Color.RED, Glob.tempBitmap.getPixel(5, 5));
    }

    @Test
    public void aPickThatIsNoImageShowsTheImportError() throws Exception {
        File file = folder.newFile("notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These bytes are no image format, so decoding them gives no bitmap.
            out.write("not an image".getBytes("UTF-8"));
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
