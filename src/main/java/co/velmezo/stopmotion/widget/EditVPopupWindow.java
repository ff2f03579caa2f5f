/*
 * Base class for popups that inflate a layout chosen by the subclass, size and place it from a
 * shared PopupWindowHelper, and open or close it on the same call. Subclasses supply getLayoutId
 * and read contentView. Because this constructor runs before any subclass field initializers,
 * getLayoutId cannot rely on subclass fields.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.PopupWindowHelper;

public abstract class EditVPopupWindow extends PopupWindow {
    protected Context mContext;
    protected View contentView;
    protected ProjectBean mProjectBean;

    public EditVPopupWindow(Context context, ProjectBean pb) {
        mContext = context;
        mProjectBean = pb;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        contentView = inflater.inflate(getLayoutId(), null);
        setContentView(contentView);

        // Width and height both come from the helper, so every subclass popup gets the same size.
        setWidth(PopupWindowHelper.getInstantce(mContext).getWidth());
        setHeight(PopupWindowHelper.getInstantce(mContext).getHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_window_bg));

    }

    abstract int getLayoutId();

    /**
     * Acts as a toggle: calling it again while the popup is shown dismisses it instead of
     * reopening it.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            showAtLocation(view, Gravity.NO_GRAVITY, PopupWindowHelper.getInstantce(mContext).getPopupX(), PopupWindowHelper.getInstantce(mContext).getPopupY());
        } else {
            dismiss();
        }
    }
}
