/*
 * Dialog fragment that shows either a caller-supplied view or a default layout filled with confirm
 * text, cancel text and a message set through chained setters before showing. The setter values
 * are saved and restored when the fragment is recreated, but a caller-supplied view is not, so a
 * recreated copy that had one dismisses itself. onCreateView wires the default layout's buttons to
 * dismiss first and then notify the matching listener, and hides any button whose text is empty.
 * onStart sizes the window for the default layout or when auto height is requested. show commits
 * with state loss allowed, and dismiss notifies an optional dismiss listener first.
 */
package co.velmezo.stopmotion.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.util.ScreenUtil;

public class CommonDialog extends DialogFragment {

    /**
     * 确定按钮点击监听
     */
    private OnCertainButtonClickListener mOnCertainButtonClickListener;
    /**
     * 取消按钮点击监听
     */
    private OnCancelClickListener mOnCancelClickListener;

    /**
     * Notified from dismiss() just before the fragment is removed.
     */
    private OnDismissListener onDismissListener;
    /**
     * Caller-supplied view. Null selects the default dialog_common layout along with its text and
     * listener wiring.
     */
    private View layout = null;

    private String confirm;
    private String cancel;
    private String content;
    /**
     * Only drives setCancelable in onCreateView. Whether the cancel button shows depends on the
     * cancel text instead.
     */
    private boolean isShowCancel;

    private TextView cancelTv;
    private TextView confirmTv;
    private TextView contentTv;
    private TextView lineTv;
    /**
     * When true, onStart applies its width sizing even to a caller-supplied layout.
     */
    private boolean needAutoHeight;

    public CommonDialog() {
        setStyle(STYLE_NO_FRAME, R.style.common_dialog_style);
    }

    /**
     * A View passed here lives only in this instance. A fragment recreated by the system uses the
     * no-arg constructor and cannot show it again, so that copy closes (see onCreate) instead of
     * staying as an empty dialog that cannot be left.
     */
    public CommonDialog(View layout) {
        setStyle(STYLE_NO_FRAME, R.style.common_dialog_style);
        this.layout = layout;
    }

    public CommonDialog(View layout, int theme) {
        // Same as the one-view constructor, but with a caller-chosen theme.
        setStyle(STYLE_NO_FRAME, theme);
        this.layout = layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (e.g. on rotation): the setter values come back from the saved state.
        if (savedInstanceState != null) {
            confirm = savedInstanceState.getString("confirm");
            cancel = savedInstanceState.getString("cancel");
            content = savedInstanceState.getString("content");
            isShowCancel = savedInstanceState.getBoolean("isShowCancel");
            // A caller's own layout is not restored.
            if (savedInstanceState.getBoolean("hasLayout")) {
                dismiss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("confirm", confirm);
        outState.putString("cancel", cancel);
        outState.putString("content", content);
        outState.putBoolean("isShowCancel", isShowCancel);
        // Records whether a caller view was in use, so the restored copy's onCreate knows to
        // close.
        outState.putBoolean("hasLayout", layout != null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置宽度
        if (layout == null || needAutoHeight) {//如果有自定义layout的时候需要外部自己设置dialog宽高，因为无法自动适配
            Window dialogWindow = getDialog().getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.gravity = Gravity.CENTER;
            // Width is 90% of ScreenUtil.getDialogWidth(), truncated. For example, 1000 gives 900
            // and 1001 gives 900 (from 900.9). Height wraps the content.
            p.width = (int) (ScreenUtil.getDialogWidth() * 0.9);
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(p);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // A transparent window background means only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = layout == null ? inflater.inflate(R.layout.dialog_common, container, false)
                : layout;
        // Runs at view creation, so it overrides any earlier setDailogCancelable call. With the
        // default false, back presses and outside taps do not close the dialog.
        setCancelable(isShowCancel);
        if (layout == null) {
            confirmTv = v.findViewById(R.id.tvContinue);
            cancelTv = v.findViewById(R.id.tvCancel);
            contentTv = v.findViewById(R.id.tvResultFlag);
            lineTv = v.findViewById(R.id.tvLine);
            // Empty or null cancel text hides the cancel button, and the confirm text works the
            // same way below.
            if (!TextUtils.isEmpty(cancel)) {
                cancelTv.setText(cancel);
            }
            cancelTv.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(confirm)) {
                confirmTv.setText(confirm);
            }
            confirmTv.setVisibility(TextUtils.isEmpty(confirm) ? View.GONE : View.VISIBLE);
            // Empty content keeps the layout's own text.
            if (!TextUtils.isEmpty(content)) {
                contentTv.setText(content);
            }
            if (null != confirmTv) {
                confirmTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses before notifying, so the listener runs while the dialog is
                        // already closing.
                        dismiss();
                        if (mOnCertainButtonClickListener != null) {
                            mOnCertainButtonClickListener.onCertainButtonClick();
                        }
                    }
                });
            }
            if (null != cancelTv) {
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        if (mOnCancelClickListener != null) {
                            mOnCancelClickListener.onCancelClick();
                        }
                    }
                });
            }
            // Confirm-only case: confirm takes the full-width background and the divider is
            // hidden. When both texts are empty, both buttons are gone but the divider stays.
            if (!TextUtils.isEmpty(confirm) && TextUtils.isEmpty(cancel)) {
                confirmTv.setBackgroundResource(R.drawable.selector_common_dialog_all_bg);
                lineTv.setVisibility(View.GONE);
            }
        }
        return v;
    }


    public CommonDialog setOnCancelClickListener(OnCancelClickListener mOnCancelClickListener) {
        this.mOnCancelClickListener = mOnCancelClickListener;
        return this;
    }


    public CommonDialog setOnCertainButtonClickListener(OnCertainButtonClickListener mOnCertainButtonClickListener) {
        this.mOnCertainButtonClickListener = mOnCertainButtonClickListener;
        return this;
    }


    /**
     * 设置确定按钮文案
     */
    public CommonDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    /**
     * 设置取消按钮文案
     */
    public CommonDialog setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    /**
     * 设置是否显示取消按钮
     */
    public CommonDialog setShowCancel(boolean showCancel) {
        isShowCancel = showCancel;
        return this;
    }

    /**
     * 设置弹出文字显示
     */
    public CommonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Takes effect only if called after onCreateView, which resets cancelability from
     * isShowCancel.
     */
    public CommonDialog setDailogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public interface OnCertainButtonClickListener {
        void onCertainButtonClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }


    public interface OnDismissListener {
        void dismiss();
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss allowed means showing after the host has saved its state does
        // not throw, though the dialog may be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Reached only through this method, that is, the default buttons or a caller's dismiss().
        // It is not reached by a cancel through back or an outside tap.
        if (null != onDismissListener) {
            onDismissListener.dismiss();
        }
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        // Releases the found views and both click listeners. The layout and onDismissListener are
        // kept.
        if (null != cancelTv) {
            cancelTv.removeCallbacks(null);
        }
        if (null != confirmTv) {
            confirmTv.removeCallbacks(null);
        }
        if (null != contentTv) {
            contentTv.removeCallbacks(null);
        }
        if (null != lineTv) {
            lineTv.removeCallbacks(null);
        }
        cancelTv = null;
        confirmTv = null;
        contentTv = null;
        lineTv = null;
        mOnCancelClickListener = null;
        mOnCertainButtonClickListener = null;
        super.onDestroy();
    }

    public void setNeedAutoHeight(boolean needAutoHeight) {
        this.needAutoHeight = needAutoHeight;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
