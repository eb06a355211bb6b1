/*
 * Lets the user cut unwanted parts out of a picture shown in a DrawingView, then passes the result
 * on to ImageEditActivity. init builds the DrawingView and a green-tinted copy of the picture
 * beneath it, either at once or after a one-second delay. The five tool buttons in onClick switch
 * the DrawingView mode, the selected button, the toolbar title and the seek bar panel. The seek
 * bar listeners turn slider progress into offset, radius and threshold values on that same view.
 * The picture and its uri move between screens through the static fields Glob.tempBitmap,
 * Glob.tempBitmap2 and Glob.myuri.
 */
package torriren.autocutpaste;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import torriren.autocutpaste.Util.DrawingView;
import torriren.autocutpaste.Util.ImageUtils;
import torriren.autocutpaste.Util.MultiTouchListener;
import torriren.autocutpaste.Util.OnTouch;
import torriren.autocutpaste.sticker.CustomTextView;
import torriren.autocutpaste.sticker.StickerView;

/**
 * Most views come from the layout in bindview, but drawingView and greenLayerView are built in
 * code and placed inside main_rel each time a picture is loaded.
 */
@SuppressLint("NewApi")
public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    private InterstitialAd interstitialAd;
    /**
     * Each tool shows at most one of these three panels: the offset panel for erase and restore,
     * the threshold panel for auto, and the lasso panel for lasso.
     */
    private LinearLayout lay_lasso_cut;
    private LinearLayout lay_offset_seek;
    private LinearLayout lay_threshold_seek;
    /**
     * Erase uses offset_seekbar, auto uses offset_seekbar1 and lasso uses offset_seekbar2. All
     * three feed the one offset value held by drawingView.
     */
    private SeekBar offset_seekbar;
    private SeekBar offset_seekbar1;
    private SeekBar offset_seekbar2;
    private SeekBar radius_seekbar;
    private SeekBar threshold_seekbar;
    private TextView txtcutOffset;
    /**
     * Step in the six-step background cycle kept by changeBG. It is static, so it is shared by
     * every instance, and init sets it back to 1 each time the screen opens.
     */
    public static int curBgType = 6;
    static Toolbar toolbar;
    private ProgressDialog mProgressDialog;
    private TextView txt_auto, txt_erase, txt_restore, txt_lasso, txt_zoom, txt_threshold, txt_offset, txt_offset1, txt_radius;
    private ImageButton undo_btn, redo_btn, btn_up, auto_btn, erase_btn, restore_btn, lasso_btn, zoom_btn, btn_bg;
    public static Uri selectedImageUri;
    /**
     * Stays null until one of the two load paths in init builds it, so onClick and
     * onOptionsItemSelected test it before use.
     */
    private DrawingView drawingView;
    private StickerView mCurrentView;
    private CustomTextView mCurrentTextView;
    private ImageView tbg_img, greenLayerView;
    private RelativeLayout main_rel, rel_seek_container, main_rel_parent, inside_cut_lay, outside_cut_lay, offset_seekbar_lay;
    private String type;
    Uri uri;
    /**
     * Holds the last result of getFinalBitmap, taken in moveToNext.
     */
    Bitmap bitmap = null;
    /**
     * Points at Glob.tempBitmap2 while setImageBitmap runs, and that method recycles it once both
     * views have been set up.
     */
    private Bitmap bitmap2 = null;
    private int screenHeight = 0;
    /**
     * Cleared by importImageFromUri. When it is true, ImportDismissListener shows the import error
     * and closes the screen instead of loading the picture.
     */
    private boolean showDialog = false;

    /**
     * Screen height minus ImageUtils.dpToPx(this, 120), set in init. Together with width it sizes
     * every tiled background bitmap.
     */
    private int height;

    private int width;
    private int centerRelHeight;
    private int centerRelWidth;
    private CustomTextView stickerTextView;
    private int id;

    /**
     * Passes straight to AppCompatActivity, so view inflation is unchanged.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    /**
     * The order of these calls matters. setContentView must come before bindview's lookups, and
     * bindview must come before init, which reads the bound views. Listeners are attached last:
     * any setProgress made before that, as in init's main-screen path, fires no listener. The
     * delayed path sets progress one second later, when the listeners are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eraser);

        // The ad starts loading when the screen opens so it may be ready by the time Done is
        // chosen. Every callback is empty, so a load error is simply ignored.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // moveToNext checks isAdLoaded before showing, so a load that has not finished only means
        // no ad is shown.
        interstitialAd.loadAd();






        bindview();
        init();
        settextTypeface();
        addlistener();

    }

    /**
     * Looks up every view field in activity_eraser. It must run after setContentView and before
     * any method that reads these fields.
     */
    private void bindview() {

        offset_seekbar_lay = findViewById(R.id.offset_seekbar_lay);

        main_rel_parent = findViewById(R.id.main_rel_parent);
        rel_seek_container = findViewById(R.id.rel_seek_container);
        main_rel = findViewById(R.id.main_rel);

        lay_threshold_seek = findViewById(R.id.lay_threshold_seek);
        lay_offset_seek = findViewById(R.id.lay_offset_seek);
        lay_lasso_cut = findViewById(R.id.lay_lasso_cut);

        inside_cut_lay = findViewById(R.id.inside_cut_lay);
        outside_cut_lay = findViewById(R.id.outside_cut_lay);

        undo_btn = findViewById(R.id.btn_undo);
        redo_btn = findViewById(R.id.btn_redo);
        btn_up = findViewById(R.id.btn_up);
        auto_btn = findViewById(R.id.auto_btn);
        erase_btn = findViewById(R.id.erase_btn);
        restore_btn = findViewById(R.id.restore_btn);
        lasso_btn = findViewById(R.id.lasso_btn);
        zoom_btn = findViewById(R.id.zoom_btn);
        btn_bg = findViewById(R.id.btn_bg);
        tbg_img = findViewById(R.id.tbg_img);
        toolbar = findViewById(R.id.toolbar_edit);

        offset_seekbar = findViewById(R.id.offset_seekbar);
        offset_seekbar1 = findViewById(R.id.offset_seekbar1);
        offset_seekbar2 = findViewById(R.id.offset_seekbar2);
        radius_seekbar = findViewById(R.id.radius_seekbar);


        threshold_seekbar = findViewById(R.id.threshold_seekbar);
        txt_auto = findViewById(R.id.txt_auto);
        txt_erase = findViewById(R.id.txt_erase);
        txt_restore = findViewById(R.id.txt_restore);
        txt_lasso = findViewById(R.id.txt_lasso);
        txt_zoom = findViewById(R.id.txt_zoom);
        txt_threshold = findViewById(R.id.txt_threshold);
        txt_offset1 = findViewById(R.id.txt_offset1);
        txt_radius = findViewById(R.id.txt_radius);
        txt_offset = findViewById(R.id.txt_offset);
        txtcutOffset = findViewById(R.id.txtcutOffset);


    }

    /**
     * Sizes the background to the screen, loads the picture by one of two paths, and sets up the
     * toolbar as the action bar with a white-tinted back arrow.
     */
    private void init() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        width = displayMetrics.widthPixels;

        height = displayMetrics.heightPixels - ImageUtils.dpToPx(this, 120);
        // Starts the changeBG cycle at step 1, which matches the tbg1 tile drawn on load.
        curBgType = 1;

        // Two entry paths. From the main screen, Glob.tempBitmap is used at once. Otherwise
        // InitRunnable loads from the intent data after one second, and until then drawingView and
        // greenLayerView are null.
        if (getIntent().getBooleanExtra("isFromMain", false)) {
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.tbg1, width, height));
            drawingView = new DrawingView(this);
            greenLayerView = new ImageView(this);
            // This local shadows the bitmap field. Unlike setImageBitmap, this path does not
            // recycle the source bitmap.
            Bitmap bitmap = Glob.tempBitmap;
            drawingView.setImageBitmap(bitmap);
            greenLayerView.setImageBitmap(getGreenLayerBitmap(bitmap));
            drawingView.enableTouchClear(false);
            // The screen opens in mode 0 with touch clearing off, and no tool button is marked
            // selected yet.
            drawingView.setMODE(0);
            drawingView.invalidate();
            // These values are the same defaults that setImageBitmap uses. There the worked
            // numbers show what reaches drawingView.
            offset_seekbar.setProgress(225);
            radius_seekbar.setProgress(18);
            threshold_seekbar.setProgress(20);
            RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
            // Setting the parent's own layout params back on it requests a new layout after
            // main_rel's children have changed.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            // removeAllViews drops any views from an earlier load, and resetting the scale to 1
            // undoes any zoom applied to main_rel.
            main_rel.removeAllViews();
            main_rel.setScaleX(1.0f);
            main_rel.setScaleY(1.0f);
            main_rel.addView(greenLayerView);
            main_rel.addView(drawingView);
            relativeLayout.setLayoutParams(layoutParams);
            drawingView.invalidate();
            greenLayerView.setVisibility(View.GONE);
            // Shows or hides the seek bar container when drawingView reports action 0 or 1.
            drawingView.setActionListener(new InitActionListener());
        } else {
            // postDelayed runs InitRunnable on the UI thread. Until then every onClick except the
            // background button returns at once.
            main_rel.postDelayed(new InitRunnable(), 1000L);
        }

        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.left);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        Glob.setStatusBarGradiant(this);
    }

    /**
     * Loads one font from assets and applies it to the ten labels. Typeface.createFromAsset throws
     * if the font file is missing.
     */
    private void settextTypeface() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/avenirLTStd-Light.ttf");
        txt_auto.setTypeface(typeface);
        txt_erase.setTypeface(typeface);
        txt_restore.setTypeface(typeface);
        txt_lasso.setTypeface(typeface);
        txt_zoom.setTypeface(typeface);
        txt_threshold.setTypeface(typeface);
        txt_offset1.setTypeface(typeface);
        txt_radius.setTypeface(typeface);
        txt_offset.setTypeface(typeface);
        txtcutOffset.setTypeface(typeface);
    }

    /**
     * Sends every button tap to onClick and attaches the seek bar listeners. Undo and redo buttons
     * start disabled, and this class re-enables them only through the enabled flag passed to
     * setBGDrawable.
     */
    private void addlistener() {
        btn_up.setOnClickListener(this);
        undo_btn.setOnClickListener(this);
        redo_btn.setOnClickListener(this);
        undo_btn.setEnabled(false);
        redo_btn.setEnabled(false);
        btn_bg.setOnClickListener(this);
        erase_btn.setOnClickListener(this);
        auto_btn.setOnClickListener(this);
        lasso_btn.setOnClickListener(this);
        restore_btn.setOnClickListener(this);
        zoom_btn.setOnClickListener(this);
        inside_cut_lay.setOnClickListener(this);
        outside_cut_lay.setOnClickListener(this);
        // One listener instance serves all three offset bars, so moving any of them sets the same
        // offset.
        OffsetSeekListener offsetSeekListener = new OffsetSeekListener();
        offset_seekbar.setOnSeekBarChangeListener(offsetSeekListener);
        offset_seekbar1.setOnSeekBarChangeListener(offsetSeekListener);
        offset_seekbar2.setOnSeekBarChangeListener(offsetSeekListener);
        radius_seekbar.setOnSeekBarChangeListener(new RadiusSeekListener());
        threshold_seekbar.setOnSeekBarChangeListener(new ThresholdSeekListener());
    }

    /**
     * Handles taps on the tools, the background button, undo and redo, and the inside and outside
     * cut options. Every case returns, so only one case acts per tap.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {

        // Mode numbers used here: 0 zoom, 1 erase, 2 auto, 3 lasso, 4 restore. Each tool marks
        // exactly one of the five buttons as selected and shows only its own seek bar panel.
        // Until the delayed path has loaded the photo, only the background button acts.
        if (drawingView == null && view.getId() != R.id.btn_bg) {
            return;
        }
        switch (view.getId()) {
            case R.id.auto_btn:
                rel_seek_container.setVisibility(View.VISIBLE);
                auto_btn.setSelected(true);
                lasso_btn.setSelected(false);
                restore_btn.setSelected(false);
                erase_btn.setSelected(false);
                zoom_btn.setSelected(false);
                drawingView.enableTouchClear(true);
                greenLayerView.setVisibility(View.GONE);
                // Progress is offset + 150, the inverse of OffsetSeekListener's progress - 150.
                // For example, offset 75 shows as progress 225. Because the listener is shared,
                // this writes the same offset straight back.
                offset_seekbar1.setProgress(drawingView.getOffset() + 150);
                lay_offset_seek.setVisibility(View.GONE);
                lay_threshold_seek.setVisibility(View.VISIBLE);
                lay_lasso_cut.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.auto));
                // Clearing main_rel's touch listener ends zoom handling, so touches reach
                // drawingView again.
                main_rel.setOnTouchListener(null);
                drawingView.setMODE(2);
                drawingView.invalidate();
                return;
            case R.id.btn_bg:
                changeBG();
                return;
            case R.id.btn_redo:
                // redoChange runs on the UI thread. The worker thread only posts it, then sleeps
                // half a second before ending.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraserActivity.this.runOnUiThread(new RedoRunnable());
                            Thread.sleep(500L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Wraps redoChange so it can be handed to runOnUiThread.
                    class RedoRunnable implements Runnable {
                        @Override
                        public void run() {
                            EraserActivity.this.drawingView.redoChange();
                        }
                    }
                }).start();
                return;
            case R.id.btn_undo:
                // Same pattern as redo: undoChange runs on the UI thread, and the worker posts it
                // and sleeps 500 ms.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraserActivity.this.runOnUiThread(new UndoRunnable());
                            Thread.sleep(500L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    class UndoRunnable implements Runnable {
                        @Override
                        public void run() {
                            EraserActivity.this.drawingView.undoChange();
                        }
                    }
                }).start();
                return;
            case R.id.erase_btn:
                rel_seek_container.setVisibility(View.VISIBLE);
                auto_btn.setSelected(false);
                erase_btn.setSelected(true);
                restore_btn.setSelected(false);
                lasso_btn.setSelected(false);
                zoom_btn.setSelected(false);
                drawingView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                greenLayerView.setVisibility(View.GONE);
                drawingView.setMODE(1);
                drawingView.invalidate();
                offset_seekbar.setProgress(drawingView.getOffset() + 150);
                lay_offset_seek.setVisibility(View.VISIBLE);
                lay_threshold_seek.setVisibility(View.GONE);
                lay_lasso_cut.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.erase));
                return;
            // Picks the inside side for the lasso cut and stops any animation still running on
            // either option.
            case R.id.inside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                drawingView.enableInsideCut(true);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
                return;
            case R.id.lasso_btn:
                rel_seek_container.setVisibility(View.VISIBLE);
                auto_btn.setSelected(false);
                erase_btn.setSelected(false);
                restore_btn.setSelected(false);
                lasso_btn.setSelected(true);
                zoom_btn.setSelected(false);
                greenLayerView.setVisibility(View.GONE);
                // Lasso is the only tool that shows offset_seekbar_lay here. The inside and
                // outside cut options show it too.
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                drawingView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                drawingView.setMODE(3);
                drawingView.invalidate();
                // Uses the lasso panel's own bar but the same progress = offset + 150 mapping.
                offset_seekbar2.setProgress(drawingView.getOffset() + 150);
                lay_offset_seek.setVisibility(View.GONE);
                lay_threshold_seek.setVisibility(View.GONE);
                lay_lasso_cut.setVisibility(View.VISIBLE);
                toolbar.setTitle(getResources().getString(R.string.lasso));
                return;
            // Picks the outside side for the lasso cut and stops any animation on both options.
            case R.id.outside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                drawingView.enableInsideCut(false);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
                return;
            // Restore is the only mode that shows greenLayerView. Every other tool hides it.
            case R.id.restore_btn:
                rel_seek_container.setVisibility(View.VISIBLE);
                restore_btn.setSelected(true);
                auto_btn.setSelected(false);
                erase_btn.setSelected(false);
                lasso_btn.setSelected(false);
                zoom_btn.setSelected(false);
                drawingView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                drawingView.setMODE(4);
                drawingView.invalidate();
                greenLayerView.setVisibility(View.VISIBLE);
                toolbar.setTitle(getResources().getString(R.string.restore));
                // Restore reuses the erase offset panel, but unlike erase it does not sync
                // offset_seekbar from drawingView.
                lay_offset_seek.setVisibility(View.VISIBLE);
                lay_lasso_cut.setVisibility(View.GONE);
                lay_threshold_seek.setVisibility(View.GONE);
                return;
            case R.id.zoom_btn:

                // Zoom is the only tool that sets a touch listener on main_rel. It builds a new
                // MultiTouchListener on each tap, passing the shared onTouch callback.
                main_rel.setOnTouchListener(new MultiTouchListener(onTouch));
                zoom_btn.setSelected(true);
                auto_btn.setSelected(false);
                erase_btn.setSelected(false);
                restore_btn.setSelected(false);
                lasso_btn.setSelected(false);
                drawingView.enableTouchClear(false);
                greenLayerView.setVisibility(View.GONE);
                drawingView.setMODE(0);
                drawingView.invalidate();
                // Zoom is the only tool that hides the whole seek bar container. The other four
                // tools show it.
                rel_seek_container.setVisibility(View.GONE);
                lay_offset_seek.setVisibility(View.GONE);
                lay_threshold_seek.setVisibility(View.GONE);
                lay_lasso_cut.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.zoom));
                return;
            default:
                return;
        }

    }

    /**
     * Moves curBgType one step through 1 to 6 and back to 1. Each step tiles a pattern into
     * tbg_img and shows the next pattern on btn_bg. For example, at 3 it becomes 4, tiles tbg3 and
     * sets the button to tbg4. A value outside 1 to 6 changes nothing.
     */
    private void changeBG() {
        if (curBgType == 1) {
            curBgType = 2;
            // Clearing first drops the view's hold on the old tiled bitmap before the new one is
            // built.
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.tbg1, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg2);
        } else if (curBgType == 2) {
            curBgType = 3;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.tbg2, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg3);
        } else if (curBgType == 3) {
            curBgType = 4;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.tbg3, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg4);
        } else if (curBgType == 4) {
            curBgType = 5;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.tbg4, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg5);
        } else if (curBgType == 5) {
            curBgType = 6;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.tbg5, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg);
        } else if (curBgType == 6) {
            curBgType = 1;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.tbg, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg1);
        }
    }

    /**
     * The uri is only logged and stored in Glob.myuri here. The pixels come from Glob.tempBitmap2
     * in setImageBitmap, not from the uri.
     */
    @SuppressLint({"ResourceType"})
    private void importImageFromUri(Uri myuri) {
        Glob.myuri = myuri;
        Log.d("Tag", "___>" + myuri);
        this.showDialog = false;
        setImageBitmap();
    }

    /**
     * Builds a fresh DrawingView and green layer from Glob.tempBitmap2 and places them in
     * main_rel. Glob.tempBitmap2 must already hold a usable bitmap, or the first calls fail.
     */
    @SuppressLint("WrongConstant")
    private void setImageBitmap() {
        drawingView = new DrawingView(this);
        greenLayerView = new ImageView(this);
        bitmap2 = Glob.tempBitmap2;
        drawingView.setImageBitmap(bitmap2);
        greenLayerView.setImageBitmap(getGreenLayerBitmap(bitmap2));
        drawingView.enableTouchClear(false);
        drawingView.setMODE(0);
        drawingView.invalidate();
        // The listeners are attached by now, so these values reach drawingView. Progress 225
        // becomes offset 75, radius 18 becomes radius 20, and threshold 20 becomes threshold 30.
        offset_seekbar.setProgress(225);
        radius_seekbar.setProgress(18);
        threshold_seekbar.setProgress(20);
        RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        main_rel.removeAllViews();
        main_rel.setScaleX(1.0f);
        main_rel.setScaleY(1.0f);
        // greenLayerView is added first so it sits below drawingView. The green layer then shows
        // only where drawingView does not cover it.
        main_rel.addView(greenLayerView);
        main_rel.addView(drawingView);
        relativeLayout.setLayoutParams(layoutParams);
        drawingView.invalidate();
        greenLayerView.setVisibility(View.GONE);
        // Recycled only after getGreenLayerBitmap has drawn it into its own bitmap. From here on
        // Glob.tempBitmap2 refers to a recycled bitmap that cannot be drawn again.
        bitmap2.recycle();
        // Each callback does its work through runOnUiThread, so view changes run on the UI thread
        // whatever thread calls it. Action 0 hides the seek bar container, 1 shows it, and any
        // other value is ignored.
        drawingView.setActionListener(new DrawingView.ActionListener() {
            @Override
            public void onActionCompleted(int mode) {
                // Posts a runnable that does nothing, so completing an action causes no visible
                // change.
                EraserActivity.this.runOnUiThread(new NoOpRunnable());
            }

            @Override
            public void onAction(final int action) {
                EraserActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void run() {
                        if (action == 0) {
                            EraserActivity.this.rel_seek_container.setVisibility(View.GONE);
                        }
                        if (action == 1) {
                            EraserActivity.this.rel_seek_container.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            class NoOpRunnable implements Runnable {
                @Override
                public void run() {
                }
            }
        });
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. It sets the button background
     * and enabled state and shows count as text.
     */
    public void setBGDrawable(final TextView textView, final int count, final ImageView imageView, final int backgroundRes, final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setBackgroundResource(backgroundRes);
                imageView.setEnabled(enabled);
                textView.setText(String.valueOf(count));
            }
        });
    }

    /**
     * Returns a new bitmap with the same size and config as the input: the source copied, then
     * washed with green. Color.GREEN is opaque (0xFF00FF00), and setAlpha(80) brings it down
     * to 80/255, about 31% opacity. The input is only read, so the caller may recycle it
     * afterwards.
     */
    public Bitmap getGreenLayerBitmap(Bitmap bitmap) {
        Bitmap greenLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(greenLayer);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(80);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        // drawPaint fills the whole canvas with the default source-over blending. Fully
        // transparent source pixels therefore come out as the same faint green.
        canvas.drawPaint(paint);
        return greenLayer;
    }


    /**
     * Takes drawingView's result. A non-null bitmap goes into Glob.tempBitmap and opens
     * ImageEditActivity. A null result just closes the screen. The activity finishes in both
     * cases.
     */
    private void moveToNext() {
        bitmap = drawingView.getFinalBitmap();


        if (bitmap != null) {
            Glob.tempBitmap = bitmap;
            // In the main-screen path this class never sets Glob.myuri, so the intent carries
            // whatever value an earlier screen stored there.
            startActivity(new Intent(EraserActivity.this, ImageEditActivity.class).setData(Glob.myuri));

            // The ad is shown after the next screen starts and before this one finishes.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                interstitialAd.show();

            }

            finish();
        } else {
            finish();
        }


    }

    /**
     * There is no return after onBackPressed, but the item ids differ, so at most one branch
     * matches. Until drawingView exists, only the home item acts.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        ProgressDialog progressDialog;
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (drawingView == null) {
            return super.onOptionsItemSelected(menuItem);
        }
        if (menuItem.getItemId() == R.id.menu_done) {

            // Set to 101 just before moveToNext runs.
            id = 101;
            moveToNext();

        }
        // The dialog theme is picked by API level: AppAlertDialog from Lollipop on, AppDialog
        // below that. The dialog cannot be cancelled and blocks input for about half a second
        // while undoChange runs on the UI thread.
        if (menuItem.getItemId() == R.id.menu_undo) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(this, R.style.AppAlertDialog);
            } else {
                progressDialog = new ProgressDialog(this, R.style.AppDialog);
            }
            progressDialog.setMessage(getString(R.string.undoing));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            final ProgressDialog finalProgressDialog = progressDialog;
            new Thread(new Runnable() {

                class UndoRunnable implements Runnable {
                    @Override
                    public void run() {
                        EraserActivity.this.drawingView.undoChange();
                    }
                }

                @Override
                public void run() {
                    try {
                        EraserActivity.this.runOnUiThread(new UndoRunnable());
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dismiss is called from the worker thread after the 500 ms sleep.
                    // Dialog.dismiss hands itself to the dialog's own thread when called from
                    // another one.
                    finalProgressDialog.dismiss();
                }
            }).start();
        }
        // Same flow as undo, with the redoing message and redoChange.
        if (menuItem.getItemId() == R.id.menu_redo) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(this, R.style.AppAlertDialog);
            } else {
                progressDialog = new ProgressDialog(this, R.style.AppDialog);
            }
            progressDialog.setMessage(getString(R.string.redoing));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            final ProgressDialog finalProgressDialog1 = progressDialog;
            new Thread(new Runnable() {
                class RedoRunnable implements Runnable {
                    @Override
                    public void run() {
                        EraserActivity.this.drawingView.redoChange();
                    }
                }

                @Override
                public void run() {
                    try {
                        EraserActivity.this.runOnUiThread(new RedoRunnable());
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finalProgressDialog1.dismiss();
                }
            }).start();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Fills the menu with menu_main_eraser. onOptionsItemSelected handles its done, undo and redo
     * items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_eraser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Passed to each MultiTouchListener built for zoom. removeBorder takes either sticker out of
     * edit mode, and skips a field that is null.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (EraserActivity.this.mCurrentView != null) {
                EraserActivity.this.mCurrentView.setInEdit(false);
            }
            if (EraserActivity.this.mCurrentTextView != null) {
                EraserActivity.this.mCurrentTextView.setInEdit(false);
            }
        }


    };

    /**
     * Maps progress to threshold as progress + 10, so progress 20 gives 30. drawingView must exist
     * whenever this bar changes, since no null check is made.
     */
    class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // updateThreshHold runs after the new value is set, so it works with the updated
            // threshold.
            EraserActivity.this.drawingView.setThreshold(seekBar.getProgress() + 10);
            EraserActivity.this.drawingView.updateThreshHold();
        }
    }


    class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (EraserActivity.this.drawingView != null) {
                // Radius is progress + 2. Progress 18 gives 20, and progress 0 still gives a
                // radius of 2.
                EraserActivity.this.drawingView.setRadius(progress + 2);
                EraserActivity.this.drawingView.invalidate();
            }
        }
    }


    class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }



        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (EraserActivity.this.drawingView != null) {
                // Offset is progress - 150. Progress 225 gives 75 and progress 0 gives -150.
                // onClick applies + 150 to turn an offset back into progress.
                EraserActivity.this.drawingView.setOffset(progress - 150);
                EraserActivity.this.drawingView.invalidate();
            }
        }
    }

    /**
     * Used by init's main-screen path. It behaves the same as the listener built in
     * setImageBitmap: action 0 hides the seek bar container and action 1 shows it.
     */
    class InitActionListener implements DrawingView.ActionListener {
        class NoOpRunnable implements Runnable {
            @Override
            public void run() {
            }
        }

        @Override
        public void onActionCompleted(int mode) {
            EraserActivity.this.runOnUiThread(new NoOpRunnable());
        }


        @Override
        public void onAction(final int action) {
            EraserActivity.this.runOnUiThread(new Runnable() {
                @Override
                @SuppressLint("WrongConstant")
                public void run() {
                    if (action == 0) {
                        EraserActivity.this.rel_seek_container.setVisibility(View.GONE);
                    }
                    if (action == 1) {
                        EraserActivity.this.rel_seek_container.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread one second after init. It tiles the first background, stores the
     * intent uri in uri and Glob.myuri, reads the "Type" extra, then builds the views through
     * importImageFromUri.
     */
    class InitRunnable implements Runnable {
        @Override
        public void run() {
            EraserActivity.this.tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(EraserActivity.this, R.drawable.tbg1, EraserActivity.this.width, EraserActivity.this.height));
            uri = getIntent().getData();
            Glob.myuri = uri;
            type = getIntent().getStringExtra("Type");
            importImageFromUri(getIntent().getData());
        }
    }

    /**
     * On dismiss, either reports an import error and closes the screen when showDialog is true, or
     * builds the views through setImageBitmap.
     */
    class ImportDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (showDialog) {
                Toast.makeText(EraserActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                EraserActivity.this.finish();
                return;
            }
            setImageBitmap();
        }
    }

    /**
     * Defers to the default back handling. No edit is saved or passed on, unlike Done.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class PlaceholderRunnable implements Runnable {
        @Override
        public void run() {
        }
    }
}
