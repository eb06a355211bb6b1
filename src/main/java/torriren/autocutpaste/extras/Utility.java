/*
 * Static factories for a set of fonts. Each passes one fixed path under the fonts folder of the
 * app's assets to Typeface.createFromAsset, using the given context's AssetManager. Nothing is
 * kept between calls, so each call builds a new Typeface from the file. A caller that applies one
 * font many times can keep the returned object instead. The methods share no state and may be
 * called in any order.
 */
package torriren.autocutpaste.extras;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The fonts that TextActivity offers, each loaded from its own file under assets/fonts.
 */
public class Utility {

    /**
     * Asset paths are relative to the assets root with no leading slash and are matched with exact
     * case. A renamed font file therefore needs its string changed here.
     */
    public static Typeface GetBLACKJAR(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/BLACKJAR.ttf");
    }

    public static Typeface GetBLKCHCRY(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/BLKCHCRY.ttf");
    }

    /**
     * The method names copy each file name's own case, as with constanb here and the numbered
     * fonts below.
     */
    public static Typeface Getconstanb(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/constanb.ttf");
    }

    public static Typeface Gethemi_head(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/themi_head.ttf");
    }

    public static Typeface Gethotpizza(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/hotpizza.ttf");
    }

    public static Typeface GetRINGM(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/RINGM.ttf");
    }

    public static Typeface GetSFSportsNightNS(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SFSportsNightNS.ttf");
    }

    public static Typeface GetShindlerFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/ShindlerFont.ttf");
    }

    /**
     * The numbered getters follow the same pattern; the number appears only in the file name.
     */
    public static Typeface GetFont3(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font3.ttf");
    }

    public static Typeface GetFont5(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font5.ttf");
    }

    public static Typeface GetFont6(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font6.ttf");
    }

    public static Typeface GetFont8(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font8.ttf");
    }

    public static Typeface GetFont16(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font16.ttf");
    }

    public static Typeface GetFont17(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font17.ttf");
    }

    public static Typeface GetFont20(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font20.ttf");
    }

    public static Typeface GetFont29(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font29.ttf");
    }

    public static Typeface GetFont30(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font30.ttf");
    }

    public static Typeface GetFont32(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font32.ttf");
    }

    public static Typeface GetFont34(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/font34.ttf");
    }
}
