/*
 * Lets the user pick an image with ACTION_GET_CONTENT and decodes the returned content. It shrinks
 * the image to fit the display, stores it in Glob.tempBitmap and opens EraserActivity with
 * isFromMain set. The picker answers in onActivityResult; if opening or decoding fails, a toast is
 * shown and nothing opens.
 */
package torriren.autocutpaste;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.InputStream;

public class MainActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a foreign request code or a missing intent all return without doing
        // anything.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        // Exceptions are only logged. decodeStream returns null for data it cannot decode, so both
        // kinds of failure end at the null check below.
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Scaled down, never up, so the whole photo fits the screen.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: a 2000x1000 photo on a 1080x1920 display gives min(0.54, 1.92) = 0.54, which is
        // 1080x540. A 500x400 photo gives min(2.16, 4.8), capped to 1, so it keeps its size.
        float scale = Math.min(1f, Math.min((float) displayMetrics.widthPixels / bitmap.getWidth(),
                (float) displayMetrics.heightPixels / bitmap.getHeight()));
        // Math.max(1, …) keeps each side at least one pixel after rounding a very thin photo,
        // because createScaledBitmap rejects a zero size.
        Glob.tempBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        startActivity(new Intent(this, EraserActivity.class).putExtra("isFromMain", true));
    }
}
