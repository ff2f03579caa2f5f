package co.velmezo.stopmotion.util;

import android.content.Context;

import co.velmezo.stopmotion.R;

/**
 * Sizes and places the editor's popups from the screen size: frame popups in the middle of the
 * screen, the audio/time-line strip along the bottom edge (edit_act_bottom_height high).
 */
public class PopupWindowHelper {
    private final int screenWidth;
    private final int screenHeight;
    private final int bottomHeight;

    private PopupWindowHelper(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        bottomHeight = context.getResources().getDimensionPixelSize(R.dimen.edit_act_bottom_height);
    }

    public static PopupWindowHelper getInstantce(Context context) {
        return new PopupWindowHelper(context);
    }

    public int getWidth() {
        return screenWidth / 2;
    }

    public int getHeight() {
        return screenHeight * 3 / 5;
    }

    public int getPopupX() {
        return (screenWidth - getWidth()) / 2;
    }

    public int getPopupY() {
        return (screenHeight - getHeight()) / 2;
    }

    public int getAudioViewWidth() {
        return screenWidth;
    }

    public int getAudioViewHeight() {
        return bottomHeight;
    }

    public int getAudioViewPopupX() {
        return 0;
    }

    public int getAudioViewPopupY() {
        return screenHeight - bottomHeight;
    }
}
