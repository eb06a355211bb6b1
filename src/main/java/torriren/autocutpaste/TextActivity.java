/*
 * Lets the user type text, pick a font from a spinner and a color from a wheel dialog, and then
 * turns the styled text into a trimmed bitmap. The edit field and the preview TextView always get
 * the same typeface and color, so the preview matches what was typed. On done, the preview's
 * drawing cache is wrapped in a new ImageView, drawn to a fresh ARGB bitmap by loadBitmapFromView,
 * and cut to its non-transparent bounds by CropBitmapTransparency. The result is left in the
 * public static textBitmap, and the activity finishes with RESULT_OK and no intent data.
 */
package torriren.autocutpaste;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import torriren.autocutpaste.extras.Utility;

/**
 * Font choice lives in selected_font and color in mPickedColor; both are read again when done is
 * pressed.
 */
public class TextActivity extends AppCompatActivity {
    private EditText edittext;
    Button btn_done, cancle_text;
    private TextView txtEnteredText;
    private TextView color;
    /**
     * Starts as black, so text is captured in black if the color dialog is never confirmed.
     */
    private int mPickedColor = Color.BLACK;
    /**
     * Set only by the done handler; it becomes null when the rendered text has no pixel with alpha
     * above zero.
     */
    public static Bitmap textBitmap;

    Spinner font;
    /**
     * Overwritten by every loadBitmapFromView call, so b only holds the latest uncropped render.
     */
    public static Bitmap b; //public static of type Bitmap for later use
    public static Canvas c; //public static of type Canvas for later use
    /**
     * This starting value matches none of the name checks in the listener, so both views keep
     * their layout typeface until a listed font is picked.
     */
    String selected_font = "NexaLight";
    /**
     * Index 0 is a placeholder that never changes the selection. Each other entry is matched,
     * ignoring case, against the same string literals in both the selection listener and
     * getCustomView, so renaming an entry means changing it in all three places.
     */
    String[] fonatarr = {"Select font", "Black Jar",
            "BLK CHCRY", "Constanb", "Sans serif", "Monospace", "Serif",
            "Normal", "Themi_head", "hotpizza", "RINGM", "SFSportsNightNS",
            "ShindlerFont", "Font Style1", "Font Style2", "Font Style3",
            "Font Style4", "Font Style5", "Font Style6", "Font Style7",
            "Font Style8", "Font Style9", "Font Style10", "Font Style11"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);


        edittext = findViewById(R.id.edittext);
        btn_done = findViewById(R.id.btn_done);
        cancle_text = findViewById(R.id.cancle_text);

        txtEnteredText = findViewById(R.id.txtEnteredText);
        color = findViewById(R.id.color);

        // The cache must be on so that buildDrawingCache in the done handler can capture the
        // preview.
        txtEnteredText.setDrawingCacheEnabled(true);


        font = findViewById(R.id.font);

        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTextEntityColor();
            }
        });

        // The adapter shows each font name drawn in its own typeface.
        SpinnerAdapter dropAdapter = new SpinnerAdapter(TextActivity.this,
                R.layout.dropdown_item, fonatarr, "Sample Text");
        font.setAdapter(dropAdapter);

        font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {


                // Choosing the placeholder leaves selected_font as it was, so the font picked
                // earlier is applied again.
                if (!fonatarr[position].equalsIgnoreCase("Select font")) {


                    selected_font = fonatarr[position];

                }

                // For example, picking position 1 stores "Black Jar", and this branch sets the
                // Utility typeface on both the edit field and the preview.
                if (selected_font.equalsIgnoreCase("Black Jar")) {

                    edittext.setTypeface(Utility
                            .GetBLACKJAR(TextActivity.this));
                    txtEnteredText.setTypeface(Utility
                            .GetBLACKJAR(TextActivity.this));


                }

                if (selected_font.equalsIgnoreCase("BLK CHCRY")) {
                    edittext.setTypeface(Utility
                            .GetBLKCHCRY(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetBLKCHCRY(TextActivity.this));

                }

                if (selected_font.equalsIgnoreCase("Constanb")) {
                    edittext.setTypeface(Utility
                            .Getconstanb(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .Getconstanb(TextActivity.this));

                }

                // The next four names use the platform's built-in typefaces rather than Utility.
                if (selected_font.equalsIgnoreCase("Sans serif")) {
                    edittext.setTypeface(Typeface.SANS_SERIF);

                    txtEnteredText.setTypeface(Typeface.SANS_SERIF);
                }

                if (selected_font.equalsIgnoreCase("Monospace")) {
                    edittext.setTypeface(Typeface.MONOSPACE);
                    txtEnteredText.setTypeface(Typeface.MONOSPACE);
                }

                if (selected_font.equalsIgnoreCase("Serif")) {
                    edittext.setTypeface(Typeface.SERIF);
                    txtEnteredText.setTypeface(Typeface.SERIF);
                }

                if (selected_font.equalsIgnoreCase("Normal")) {

                    edittext.setTypeface(Typeface.DEFAULT);
                    txtEnteredText.setTypeface(Typeface.DEFAULT);

                }

                if (selected_font.equalsIgnoreCase("Themi_head")) {
                    edittext.setTypeface(Utility.Gethemi_head(TextActivity.this));
                    txtEnteredText.setTypeface(Utility.Gethemi_head(TextActivity.this));

                }

                if (selected_font.equalsIgnoreCase("hotpizza")) {

                    edittext.setTypeface(Utility
                            .Gethotpizza(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .Gethotpizza(TextActivity.this));

                }

                if (selected_font.equalsIgnoreCase("RINGM")) {

                    edittext.setTypeface(Utility
                            .GetRINGM(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetRINGM(TextActivity.this));
                }

                if (selected_font.equalsIgnoreCase("SFSportsNightNS")) {
                    edittext.setTypeface(Utility
                            .GetSFSportsNightNS(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetSFSportsNightNS(TextActivity.this));
                }


                if (selected_font.equalsIgnoreCase("ShindlerFont")) {
                    edittext.setTypeface(Utility
                            .GetShindlerFont(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetShindlerFont(TextActivity.this));
                }

                // The label numbers do not match the getter numbers: Font Style1 uses GetFont3,
                // Font Style5 uses GetFont16, and so on.
                if (selected_font.equalsIgnoreCase("Font Style1")) {
                    edittext.setTypeface(Utility
                            .GetFont3(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont3(TextActivity.this));
                }

                if (selected_font.equalsIgnoreCase("Font Style2")) {

                    edittext.setTypeface(Utility
                            .GetFont5(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont5(TextActivity.this));

                }


                if (selected_font.equalsIgnoreCase("Font Style3")) {

                    edittext.setTypeface(Utility
                            .GetFont6(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont6(TextActivity.this));

                }


                if (selected_font.equalsIgnoreCase("Font Style4")) {

                    edittext.setTypeface(Utility
                            .GetFont8(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont8(TextActivity.this));

                }

                if (selected_font.equalsIgnoreCase("Font Style5")) {

                    edittext.setTypeface(Utility
                            .GetFont16(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont16(TextActivity.this));

                }

                if (selected_font.equalsIgnoreCase("Font Style6")) {

                    edittext.setTypeface(Utility
                            .GetFont17(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont17(TextActivity.this));

                }


                if (selected_font.equalsIgnoreCase("Font Style7")) {
                    edittext.setTypeface(Utility
                            .GetFont20(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont20(TextActivity.this));


                }

                if (selected_font.equalsIgnoreCase("Font Style8")) {

                    edittext.setTypeface(Utility
                            .GetFont29(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont29(TextActivity.this));

                }


                if (selected_font.equalsIgnoreCase("Font Style9")) {

                    edittext.setTypeface(Utility
                            .GetFont30(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont30(TextActivity.this));

                }

                if (selected_font.equalsIgnoreCase("Font Style10")) {

                    edittext.setTypeface(Utility
                            .GetFont32(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont32(TextActivity.this));

                }

                if (selected_font.equalsIgnoreCase("Font Style11")) {

                    edittext.setTypeface(Utility
                            .GetFont34(TextActivity.this));

                    txtEnteredText.setTypeface(Utility
                            .GetFont34(TextActivity.this));

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input does nothing here, so the activity stays open and no result is set.
                String input_text = edittext.getText().toString();
                if (!input_text.isEmpty()) {
                    txtEnteredText.setText(input_text);
                    // The color is applied again so the capture uses the last confirmed color even
                    // if the preview was never updated.
                    txtEnteredText.setTextColor(mPickedColor);
                    // The new ImageView is never attached or laid out, so its measured height is
                    // zero and loadBitmapFromView measures it itself.
                    ImageView iv=new ImageView(TextActivity.this);
                    txtEnteredText.buildDrawingCache();
                    iv.setImageBitmap(txtEnteredText.getDrawingCache());
                    textBitmap = loadBitmapFromView(iv);
                    // Cropping removes the transparent margin around the glyphs; the result can be
                    // null, as noted on textBitmap.
                    textBitmap = CropBitmapTransparency(textBitmap);
                    // The cache is turned off after capture, and the activity finishes right
                    // after.
                    txtEnteredText.setDrawingCacheEnabled(false);
                    // No intent is passed, so the bitmap is handed over only through the static
                    // field.
                    setResult(RESULT_OK);
                    finish();
                }
            }

        });

        cancle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through onBackPressed, which finishes without setResult, so the caller
                // gets the default RESULT_CANCELED.
                onBackPressed();
            }
        });
    }

    /**
     * Opens a circular color wheel. Pressing ok stores the color and recolors both views at once.
     * Pressing cancel does nothing, so the earlier color stays.
     */
    private void changeTextEntityColor() {
        ColorPickerDialogBuilder.with(this)
                .setTitle("Select Color")
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(8)
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        mPickedColor = selectedColor;
                        edittext.setTextColor(mPickedColor);
                        txtEnteredText.setTextColor(mPickedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }


    /**
     * Draws a view into a new ARGB_8888 bitmap and stores the bitmap and its canvas in the static
     * b and c.
     */
    public static Bitmap loadBitmapFromView(View view) {
        // A view with no measured height has not been laid out, so it is measured and laid out
        // here before drawing.
        if (view.getMeasuredHeight() <= 0) {
            // WRAP_CONTENT is passed as both measure specs. The bitmap then takes the measured
            // size, and Bitmap.createBitmap throws if either side is zero.
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            c = new Canvas(b);
            // Laying out at the origin puts the view's drawing at the bitmap's top-left corner.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c); //draws the view to the canvas.
            return b;
        }
        // A laid-out view is drawn at its current width and height. Its left and top do not shift
        // the drawing, because draw works in the view's own coordinates.
        b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        c = new Canvas(b);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c); //draws the view to the canvas.
        return b;
    }

    /**
     * Scans every pixel with getPixel to find the smallest box holding all pixels with nonzero
     * alpha, then copies that box into a new bitmap. The cost grows with width times height.
     */
    public static Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The bounds start inverted, with min at the full size and max at -1, so the first visible
        // pixel sets all four.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The top byte of the ARGB int is alpha, and the mask keeps it in 0..255 after the
                // signed shift.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                // Any alpha above zero counts, so faint antialiased edges stay inside the crop.
                if (alpha > 0) {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // If no pixel was visible, max is still below min and null is returned instead of a
        // bitmap.
        if ((maxX < minX) || (maxY < minY))
            return null;
        // Width and height add one because the bounds are inclusive. For example, visible pixels
        // in columns 10..49 and rows 5..24 give a 40 by 20 bitmap starting at (10, 5).
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so leaving by back or cancel leaves textBitmap as it
        // was.
        finish();
    }


    /**
     * An inner class, so it can use the activity's inflater and pass the activity as the context
     * for loading Utility fonts.
     */
    public class SpinnerAdapter extends ArrayAdapter<String> {

        String text;
        String fontArr[];

        public SpinnerAdapter(Context ctx, int txtViewResourceId,
                              String[] objects, String text) {
            super(ctx, txtViewResourceId, objects);

            this.text = text;
            this.fontArr = objects;
        }

        /**
         * The drop-down list and the closed spinner are built by the same code, so the selected
         * item also shows in its own font.
         */
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);

        }

        @Override
        public View getView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);

        }

        /**
         * Inflates a new row on every call without reusing convertView, sets the label, and then
         * applies the typeface whose name matches that label.
         */
        public View getCustomView(int pos, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.dropdown_item, parent,
                    false);
            TextView main_text = mySpinner
                    .findViewById(R.id.ab_drop_menu_item_title);

            // The placeholder entry matches no branch below, so it keeps the layout's typeface.
            main_text.setText(fontArr[pos]);

            if (fontArr[pos].equalsIgnoreCase("Black Jar")) {
                main_text.setTypeface(Utility.GetBLACKJAR(TextActivity.this));

            }

            if (fontArr[pos].equalsIgnoreCase("BLK CHCRY")) {

                main_text.setTypeface(Utility.GetBLKCHCRY(TextActivity.this));

            }

            if (fontArr[pos].equalsIgnoreCase("Constanb")) {

                main_text.setTypeface(Utility.Getconstanb(TextActivity.this));

            }

            if (fontArr[pos].equalsIgnoreCase("Sans serif")) {
                main_text.setTypeface(Typeface.SANS_SERIF);
            }

            if (fontArr[pos].equalsIgnoreCase("Monospace")) {
                main_text.setTypeface(Typeface.MONOSPACE);

            }

            if (fontArr[pos].equalsIgnoreCase("Serif")) {
                main_text.setTypeface(Typeface.SERIF);
            }

            if (fontArr[pos].equalsIgnoreCase("Normal")) {

                main_text.setTypeface(Typeface.DEFAULT);

            }
            if (fontArr[pos].equalsIgnoreCase("Themi_head")) {

                main_text.setTypeface(Utility.Gethemi_head(TextActivity.this));
            }


            if (fontArr[pos].equalsIgnoreCase("hotpizza")) {

                main_text.setTypeface(Utility.Gethotpizza(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("RINGM")) {

                main_text.setTypeface(Utility.GetRINGM(TextActivity.this));
            }

            if (fontArr[pos].equalsIgnoreCase("SFSportsNightNS")) {

                main_text.setTypeface(Utility.GetSFSportsNightNS(TextActivity.this));
            }


            if (fontArr[pos].equalsIgnoreCase("ShindlerFont")) {

                main_text.setTypeface(Utility.GetShindlerFont(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style1")) {
                main_text.setTypeface(Utility.GetFont3(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style2")) {
                main_text.setTypeface(Utility.GetFont5(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style3")) {
                main_text.setTypeface(Utility.GetFont6(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style4")) {
                main_text.setTypeface(Utility.GetFont8(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style5")) {
                main_text.setTypeface(Utility.GetFont16(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style6")) {
                main_text.setTypeface(Utility.GetFont17(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style7")) {
                main_text.setTypeface(Utility.GetFont20(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style8")) {
                main_text.setTypeface(Utility.GetFont29(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style9")) {
                main_text.setTypeface(Utility.GetFont30(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style10")) {
                main_text.setTypeface(Utility.GetFont32(TextActivity.this));
            }
            if (fontArr[pos].equalsIgnoreCase("Font Style11")) {
                main_text.setTypeface(Utility.GetFont34(TextActivity.this));
            }


            return mySpinner;
        }
    }
}
