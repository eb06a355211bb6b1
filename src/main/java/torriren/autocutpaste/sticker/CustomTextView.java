package torriren.autocutpaste.sticker;

import android.content.Context;

/**
 * A text sticker; like every sticker it shows a border while it is in edit mode.
 */
public class CustomTextView extends StickerView {

    public CustomTextView(Context context) {
        super(context);
    }
}
