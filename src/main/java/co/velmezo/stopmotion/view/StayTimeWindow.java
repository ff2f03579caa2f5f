/*
 * Shows a popup that edits how many times one frame repeats, keeping a seek bar, minus and plus
 * buttons and a text label in step. The constructor reads the starting count from the FrameBean
 * and wires the controls. Both buttons act only by moving the seek bar, so every change passes
 * through its listener. That listener clamps the value, refreshes the label, writes the count back
 * to the FrameBean and saves it. showPopupWindow toggles the popup above an anchor view.
 */
package co.velmezo.stopmotion.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.FrameBean;

import iknow.android.utils.UnitConverter;

public class StayTimeWindow extends PopupWindow {

    private View contentView;
    private Context mContext;

    TextView tvStayTime;
    Button bMin,bAdd;
    SeekBar sbTimes;
    /**
     * Current repeat count shown in the label; the seek bar listener keeps it at 1 or more.
     */
    int time = 1;
    /**
     * Upper bound shared by the seek bar and the plus button.
     */
    int maxTime = 90;

    FrameBean fb;

    public StayTimeWindow(Context mContext,FrameBean fb) {
        this.mContext = mContext;
        this.fb = fb;
        time = fb.getRepeatCount();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_stay_time, null);
        setContentView(contentView);
        // Fixed size of 280dp by 90dp, converted to pixels.
        setWidth(UnitConverter.dpToPx(70) * 4);
        setHeight(UnitConverter.dpToPx(90));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        this.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.popup_window_bg));
        tvStayTime = contentView.findViewById(R.id.tvStayTime);
        bMin = contentView.findViewById(R.id.bMin);
        bAdd = contentView.findViewById(R.id.bAdd);
        sbTimes = contentView.findViewById(R.id.sbTimes);
        // Progress is set before the listener is attached, so this starting value is neither saved
        // nor shown until updateTv runs at the end of the constructor.
        sbTimes.setProgress(time);
        sbTimes.setMax(maxTime);

        bMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down by one but not below 1; at progress 1 it sets 1 again.
                int p = sbTimes.getProgress() - 1 >= 1 ? sbTimes.getProgress() - 1 : 1;
                sbTimes.setProgress(p);
            }
        });
        bAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps up by one, capped at maxTime, so 90 stays 90.
                int p = sbTimes.getProgress() + 1 > maxTime ? maxTime : sbTimes.getProgress() + 1;
                sbTimes.setProgress(p);
            }
        });
        sbTimes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                time = progress;
                // Progress 0 is pushed back to 1, so a frame always repeats at least once.
                if(time<1){
                    seekBar.setProgress(1);
                    time = 1;
                }
                updateTv();
                // Every change, including button steps, is saved at once.
                StayTimeWindow.this.fb.setRepeatCount(time);
                StayTimeWindow.this.fb.save();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        updateTv();
    }


    private void updateTv(){
        tvStayTime.setText("暂停" + String.valueOf(time) + "次");
    }

    public void showPopupWindow(View view) {
        if (!isShowing()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Centres the popup horizontally on the anchor: anchor left 300, anchor width 100 and
            // popup width 560 give x = 300 - 280 + 50 = 70.
            int x = location[0]-getWidth()/2+view.getWidth()/2;
            // Places the popup's bottom edge at the anchor's vertical centre, then lifts it a
            // further 15dp.
            int y = location[1]-getHeight()+view.getHeight()/2-UnitConverter.dpToPx(15);
            Log.d("showPopupWindow","x = "+x+" y = "+y);
            this.showAtLocation(view, Gravity.NO_GRAVITY,  x, y);
        } else {
            this.dismiss();
        }
    }
}
