/*
 * Shows the bitmap found in Glob.tempBitmap and opens TextActivity for a result. On RESULT_OK it
 * shows the static TextActivity.textBitmap in the second image view, text_img.
 */
package torriren.autocutpaste;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the cut-out that EraserActivity left in Glob.tempBitmap, and the text bitmap that
 * TextActivity makes over it.
 */
public class ImageEditActivity extends AppCompatActivity {
    private static final int ADD_TEXT = 1;
    private ImageView text_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        ((ImageView) findViewById(R.id.edit_img)).setImageBitmap(Glob.tempBitmap);
        text_img = findViewById(R.id.text_img);
        findViewById(R.id.btn_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(ImageEditActivity.this, TextActivity.class), ADD_TEXT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves text_img unchanged. The bitmap is read from a static field
        // rather than from data, so data is never used here.
        if (requestCode == ADD_TEXT && resultCode == RESULT_OK) {
            text_img.setImageBitmap(TextActivity.textBitmap);
        }
    }
}
