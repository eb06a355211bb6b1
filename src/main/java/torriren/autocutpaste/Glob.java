package torriren.autocutpaste;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/**
 * Hands pictures between the screens: the main screen's photo in tempBitmap, a photo loaded from
 * intent data in tempBitmap2, and that data in myuri.
 */
public class Glob {
    public static Bitmap tempBitmap;
    public static Bitmap tempBitmap2;
    public static Uri myuri;

    public static void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
    }
}
