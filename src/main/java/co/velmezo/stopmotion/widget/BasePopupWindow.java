/*
 * Base dialog fragment for popups: subclasses give the layout id, width and height. This class
 * inflates that layout with no title or frame and, on start, sizes and centres the dialog window.
 * Screen width and height are read just before the size getters are called, so subclasses can
 * derive their size from them.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.velmezo.stopmotion.R;

public abstract class BasePopupWindow extends DialogFragment {

    /**
     * Not assigned in this class, yet onStart dereferences it, so a subclass must set it before
     * the dialog starts.
     */
    protected Context mContext;
    protected int screenWidth;
    protected int screenHeight;

    protected View contentView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //弹窗布局
        View view = inflater.inflate(getLayoutId(), container, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整布局
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup_window_bg2);
        Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
        // The window attributes are read, changed and written back; the changes only take effect
        // through setAttributes.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = getWindowWidth();
        wlp.height = getWindowHeight();
        window.setAttributes(wlp);
    }

    /**
     * On API 19 and later, hides the status and navigation bars with sticky immersive flags and
     * lays the view out behind them.
     */
    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= 19) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /*
    * 弹窗布局ID*/
    abstract int getLayoutId();

    /*
    * 弹窗高度*/
    abstract int getWindowHeight();

    /*
    * 弹窗宽度*/
    abstract int getWindowWidth();
}
