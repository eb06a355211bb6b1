/*
 * Two display helpers: converting dp to pixels with the screen density, and building a bitmap of a
 * given size that is tiled with a drawable resource.
 */
package torriren.autocutpaste.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class ImageUtils {

    /**
     * Example: 24 dp at density 2.75 gives round(66.0) = 66 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A width x height bitmap filled by repeating the drawable resource's bitmap.
     */
    public static Bitmap getTiledBitmap(Context context, int resId, int width, int height) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // With REPEAT on both axes the tiling starts at 0,0, so the result's top-left pixel equals
        // the tile's top-left pixel.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        return bitmap;
    }
}
