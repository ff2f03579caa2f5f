/*
 * Frame-rate settings popup for a project. A SeekBar picks a rate from 1 to 30, and the minus and
 * plus buttons step it by one. Two switches toggle looping and last-frame-only playback. Each
 * change goes to the optional OnSettingWindowListener. showPopupWindow stores the frame count, so
 * updateTv can show how long those frames run at the chosen rate, and then opens or closes the
 * popup.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.PopupWindowHelper;

import com.suke.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SettingWindow extends EditVPopupWindow {
    /**
     * Frame count last passed to showPopupWindow; until then it is 0, so the duration reads 00:00.
     */
    private int FrameCount;
    public interface OnSettingWindowListener {
        void onFrameChanged(int newFrame);
        void onChangeLooperPlay(boolean value);
        void onChangeLastPlay(boolean value, int lastPlayCount);
    }

    /**
     * May stay null; each callback checks it first, so changes made before a listener is set go
     * unreported.
     */
    private OnSettingWindowListener onSettingWindowListener;

    /**
     * Goes through the SeekBar, so a changed value runs onProgressChanged, which refreshes the
     * text and fires onFrameChanged.
     */
    public void setFrameRate(int frame) {
        sbFrame.setProgress(frame);
    }

    public void setOnSettingWindowListener(OnSettingWindowListener onSettingWindowListener) {
        this.onSettingWindowListener = onSettingWindowListener;
    }
    /**
     * These initializers run after super(...) returns and before the constructor body, so they
     * read contentView as the superclass constructor left it.
     */
    TextView tvFrame = contentView.findViewById(R.id.tvFrame);
    ImageButton bMin = contentView.findViewById(R.id.bMin);
    SeekBar sbFrame = contentView.findViewById(R.id.sbFrame);
    ImageButton bAdd = contentView.findViewById(R.id.bAdd);
    SwitchButton sbOnlyLast = contentView.findViewById(R.id.sbOnlyLast);
    SwitchButton sbLooperPlay = contentView.findViewById(R.id.sbLooperPlay);
    public SettingWindow(Context context, ProjectBean projectBean) {
        super(context, projectBean);

        sbOnlyLast.setChecked(false);
        sbLooperPlay.setChecked(true);

        // Set before the listener is attached, so this default of 15 neither calls updateTv nor
        // notifies anyone. It also comes before setMax(30), so 15 is within range either way.
        sbFrame.setProgress(15);
        sbFrame.setMax(30);
        bMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by one, floored at 1; for example, 2 becomes 1 and 1 stays 1.
                sbFrame.setProgress(sbFrame.getProgress() - 1 >= 1 ? sbFrame.getProgress() - 1 : 1);
            }
        });
        bAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up by one, capped at 30; for example, 29 becomes 30 and 30 stays 30.
                sbFrame.setProgress(sbFrame.getProgress() + 1 <= 30 ? sbFrame.getProgress() + 1 : 30);
            }
        });
        sbFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging can reach 0, which updateTv would divide by. The bar is pushed back to
                // 1, and 1 is reported instead.
                if (progress < 1) {
                    seekBar.setProgress(1);
                    progress = 1;
                }
                updateTv();
                if (onSettingWindowListener != null)
                    onSettingWindowListener.onFrameChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbLooperPlay.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (onSettingWindowListener != null)
                    onSettingWindowListener.onChangeLooperPlay(isChecked);
            }
        });
        sbOnlyLast.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (onSettingWindowListener != null)
                    onSettingWindowListener.onChangeLastPlay(isChecked, 12);
            }
        });
    }

    private void updateTv() {
        // Integer division truncates to whole seconds before scaling: 100 frames at 15 fps gives
        // 100 / 15 = 6, so 6000 ms, shown as 00:06.
        int millis = (FrameCount / sbFrame.getProgress()) * 1000;
        // UTC makes Date(millis) read as an elapsed duration rather than a local clock time.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        df.setTimeZone(tz);
        String time = "电影速度（帧/秒） - " + df.format(new Date(millis));
        String tvFrameText = time + " @ " + sbFrame.getProgress() + " 帧率(FPS)";
        tvFrame.setText(tvFrameText);

    }

    public void showPopupWindow(View contentView, int frame) {
        // The count and text are refreshed before the toggle, so even the call that dismisses an
        // open window updates them.
        FrameCount = frame;
        updateTv();
        if (!this.isShowing()) {
            this.showAtLocation(contentView, Gravity.NO_GRAVITY,
                    PopupWindowHelper.getInstantce(mContext).getPopupX(), PopupWindowHelper.getInstantce(mContext).getPopupY());
        } else {
            this.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_video_setting;
    }
}
