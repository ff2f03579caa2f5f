/*
 * Floating recording panel that runs a record, play, accept and cancel cycle over the
 * AudioRecordFunc singleton. Button clicks move the status field between normal, recording,
 * finished and playing, and handleStatus repaints the buttons from it. mState separately tracks
 * whether a recording is actually running. record() and stop() start and end the recording and a
 * worker Runnable that posts a tick each second. Failures and stop notices reach UIHandler as
 * Messages whose Bundle holds a "cmd" code and an int "msg". The host learns of each step through
 * AudioRecordViewStatusListener and supplies the project that is passed to the recorder.
 */
package co.velmezo.stopmotion.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.AudioRecordFunc;
import co.velmezo.stopmotion.util.ErrorCode;

import java.util.Timer;
import java.util.TimerTask;

/*
* 录音悬浮框
* */
public class AudioRecordView extends RelativeLayout {
    /**
     * Command codes carried under the "cmd" key of handler messages; they only need to differ from
     * each other.
     */
    private static final int CMD_RECORDING_TIME = 2000;//录音计时
    private static final int CMD_RECORDFAIL = 2001;
    private static final int CMD_STOP = 2002;
    /**
     * mState value meaning a WAV recording is running; -1 means none is.
     */
    private static final int FLAG_WAV = 0;
    private Button bRecord, bPlay, bReceive, bCancel;
    private TextView tvCount;
    private SeekBar sbVoice;
    private Context mContext;
    private AudioRecordViewStatusListener audioRecordViewStatusListener;
    /**
     * -1 while idle, and FLAG_WAV between a successful record() and the next stop(); record()
     * refuses to start unless it is -1.
     */
    private int mState = -1;
    /**
     * Button-level state read by handleStatus; it can differ from mState, for example playing
     * while mState is -1.
     */
    private int status = STATUS_NORMAL;
    private static int STATUS_NORMAL = 0;
    private static int STATUS_RECORDING = 1;
    private static int STATUS_RECORD_FINISH = 2;
    private static int STATUS_PLAYING = 3;
    /**
     * Runs TaskGetVoice once, 200 ms after a recording starts; a cancelled Timer rejects new
     * tasks, so each start creates a new one.
     */
    Timer timer;
    private UIHandler uiHandler;
    private UIThread uiThread;
    private ProjectBean mProjectBean;
    public AudioRecordView(Context context) {
        super(context);
        init(context);
    }

    public AudioRecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setAudioRecordViewStatusListener(AudioRecordViewStatusListener audioRecordViewStatusListener) {
        this.audioRecordViewStatusListener = audioRecordViewStatusListener;
    }

    private void init(Context context) {
        mContext = context;
        inflate(getContext(), R.layout.view_audio_record, this);
        // The no-argument Handler takes the Looper of the thread running init, so its messages are
        // handled on that thread.
        uiHandler = new UIHandler();
        timer = new Timer();
        bRecord = findViewById(R.id.bRecord);
        bPlay = findViewById(R.id.bPlay);
        bReceive = findViewById(R.id.bReceive);
        bCancel = findViewById(R.id.bCancel);
        tvCount = findViewById(R.id.tvCount);
        sbVoice = findViewById(R.id.sbVoice);
        bRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing while recording ends it, and the finished state then enables play and
                // accept.
                if (status == STATUS_RECORDING) {
                    stop();
                    timer.cancel();
                    status = STATUS_RECORD_FINISH;
                    handleStatus();
                } else if (status == STATUS_NORMAL) {
                    // A start that fails or is refused leaves the view as it was; the handler
                    // reports the error.
                    if (!record()) return;
                    // Timer.schedule throws on a cancelled Timer, so the old one is cancelled and
                    // a fresh one is made before the volume sample is scheduled.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TaskGetVoice(), 200);
                    if (audioRecordViewStatusListener != null)
                        audioRecordViewStatusListener.onStart();
                    status = STATUS_RECORDING;
                    handleStatus();
                } else if (status == STATUS_RECORD_FINISH) {
                    // Re-recording from the finished state uses the same start steps as from
                    // normal.
                    if (!record()) return;
                    timer = new Timer();
                    timer.schedule(new TaskGetVoice(), 200);
                    if (audioRecordViewStatusListener != null)
                        audioRecordViewStatusListener.onStart();
                    status = STATUS_RECORDING;
                    handleStatus();
                }
            }
        });
        bPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected is set true in the normal and finished states and cleared in the playing
                // state. A press to play passes the new file name; a press to stop passes an empty
                // path and goes back to the finished state.
                if (bPlay.isSelected()) {//播放
                    if (audioRecordViewStatusListener != null)
                        audioRecordViewStatusListener.onPlay(AudioRecordFunc.getInstance().getNewAudioName());
                    status = STATUS_PLAYING;
                } else {
                    if (audioRecordViewStatusListener != null)
                        audioRecordViewStatusListener.onPlay("");
                    status = STATUS_RECORD_FINISH;
                }
                handleStatus();
            }
        });
        bReceive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept is only enabled in the finished state, where the recording has already
                // been stopped. The file name is handed over and then cleared, but only when a
                // listener is set.
                timer.cancel();
                status = STATUS_NORMAL;
                handleStatus();
                if (audioRecordViewStatusListener != null) {
                    audioRecordViewStatusListener.onReceive(AudioRecordFunc.getInstance().getNewAudioName());
                    AudioRecordFunc.getInstance().setNewAudioName("");
                }
            }
        });
        bCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioRecordViewStatusListener != null)
                    audioRecordViewStatusListener.onCancel();
                timer.cancel();
                // A running recording is stopped first, so a later record() can start.
                stop();
                // Drops the current file through AudioRecordFunc after the listener has been told
                // of the cancel.
                AudioRecordFunc.getInstance().releaseAndDeleteCurAudioFile();
                status = STATUS_NORMAL;
                handleStatus();
            }
        });
        // Paints the initial normal state once the views are bound.
        handleStatus();
    }

    /**
     * Sets the text and the enabled and selected flags of the controls from status. The selected
     * flag on bPlay is what its click handler reads to choose between play and stop. An unknown
     * status changes nothing.
     */
    private void handleStatus() {
        if (status == STATUS_NORMAL) {
            tvCount.setText("记录新的声音");
            bRecord.setSelected(false);
            bRecord.setEnabled(true);
            bRecord.setText("录音");
            bPlay.setEnabled(false);
            bPlay.setSelected(true);
            bPlay.setText("播放");
            bReceive.setEnabled(false);
            bCancel.setEnabled(true);
        } else if (status == STATUS_RECORDING) {
            tvCount.setText("录制中");
            bRecord.setEnabled(true);
            bRecord.setSelected(true);
            bRecord.setText("停止");
            bPlay.setEnabled(false);
            bPlay.setText("播放");
            bReceive.setEnabled(false);
            bCancel.setEnabled(true);
        } else if (status == STATUS_RECORD_FINISH) {
            tvCount.setText("");
            bRecord.setSelected(false);
            bRecord.setEnabled(true);
            bRecord.setText("录音");
            bPlay.setEnabled(true);
            bPlay.setSelected(true);
            bPlay.setText("播放");
            bReceive.setEnabled(true);
            bCancel.setEnabled(true);
        } else if (status == STATUS_PLAYING) {
            tvCount.setText("播放中");
            bRecord.setSelected(false);
            bRecord.setEnabled(true);
            bPlay.setEnabled(true);
            bPlay.setSelected(false);
            bPlay.setText("停止");
            bReceive.setEnabled(false);
            bCancel.setEnabled(true);
        }
    }

    /*
    * 录音*/
    private boolean record() {
        // A start while already recording is reported through the handler as error 1002.
        // Returns whether the recording started.
        if (mState != -1) {
            Message msg = new Message();
            Bundle b = new Bundle();// 存放数据
            b.putInt("cmd", CMD_RECORDFAIL);
            b.putInt("msg", ErrorCode.E_STATE_RECODING);
            msg.setData(b);
            uiHandler.sendMessage(msg);
            return false;
        }
        // Passes the project set through setmProjectBean. Any result other than ErrorCode.SUCCESS
        // is forwarded to the handler as a CMD_RECORDFAIL code, and mState stays -1.
        int vRet = AudioRecordFunc.getInstance().startRecordAndFile(mProjectBean);
        if (vRet == ErrorCode.SUCCESS) {
            // The tick thread starts only after the recorder reports success.
            uiThread = new UIThread();
            new Thread(uiThread).start();

            mState = FLAG_WAV;
            return true;
        } else {
            Message msg = new Message();
            Bundle b = new Bundle();// 存放数据
            b.putInt("cmd", CMD_RECORDFAIL);
            b.putInt("msg", vRet);
            msg.setData(b);
            uiHandler.sendMessage(msg);
            return false;
        }
    }

    /**
     * Does nothing when mState is -1, so a second call or a call while idle has no effect.
     */
    private void stop() {
        if (mState != -1) {
            if (mState == FLAG_WAV)
                AudioRecordFunc.getInstance().stopRecordAndFile();
            if (uiThread != null)
                uiThread.stopThread();

            if (uiHandler != null) {
                uiHandler.removeCallbacks(uiThread);
            }

            // The stop notice is delayed 1000 ms and carries the old mState, so the handler still
            // knows it was a WAV recording after mState is reset below.
            Message msg = new Message();
            Bundle b = new Bundle();// 存放数据
            b.putInt("cmd", CMD_STOP);
            b.putInt("msg", mState);
            msg.setData(b);
            uiHandler.sendMessageDelayed(msg, 1000);

            // Resetting mState last is what lets record() start again.
            mState = -1;
        }
    }

    @SuppressLint("HandlerLeak")
    class UIHandler extends Handler {
        public UIHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage......");
            super.handleMessage(msg);
            Bundle b = msg.getData();
            int vCmd = b.getInt("cmd");
            switch (vCmd) {
                case CMD_RECORDING_TIME:
                    int vTime = b.getInt("msg");
                    break;
                case CMD_RECORDFAIL:
                    // The error code goes to ErrorCode.getErrorInfo together with the view's
                    // context.
                    int vErrorCode = b.getInt("msg");
                    ErrorCode
                            .getErrorInfo(mContext, vErrorCode);
                    break;
                case CMD_STOP:
                    int vType = b.getInt("msg");
                    // Only a WAV stop reaches getRecordFileSize, one second after stop().
                    if (vType == FLAG_WAV) {
                        AudioRecordFunc.getInstance().getRecordFileSize();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class UIThread implements Runnable {
        int mTimeMill = 0;
        /**
         * Marked volatile so the flag cleared by stopThread on another thread is seen by the loop.
         */
        volatile boolean vRun = true;

        public void stopThread() {
            vRun = false;
        }

        public void run() {
            // The flag is checked before each 1 s sleep, so one more tick can still be posted
            // after stopThread. mTimeMill counts passes, for example 3 after about three seconds.
            while (vRun) {
                try {
                    Thread.sleep(1000); // 线程暂停1秒，单位毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mTimeMill++;
                Log.d("thread", "mThread........" + mTimeMill);
                Message msg = new Message();
                Bundle b = new Bundle();// 存放数据
                b.putInt("cmd", CMD_RECORDING_TIME);
                b.putInt("msg", mTimeMill);
                msg.setData(b);
                uiHandler.sendMessage(msg); // 向Handler发送录音计时消息
            }
        }
    }

    /**
     * Callbacks to the host: onStart after a recording starts, onPlay with the file name to play
     * or an empty string to stop, onReceive with the accepted file name, and onCancel before the
     * file is deleted.
     */
    public interface AudioRecordViewStatusListener {
        void onCancel();

        void onPlay(String audioPath);

        void onReceive(String audioPath);

        void onStart();
    }

    /**
     * On the Timer's thread, reads the recorder volume once and sets the seek bar to its int
     * value.
     */
    class TaskGetVoice extends TimerTask {

        @Override
        public void run() {
            sbVoice.setProgress(AudioRecordFunc.getInstance().getVol().intValue());
        }
    }

    public ProjectBean getmProjectBean() {
        return mProjectBean;
    }

    public void setmProjectBean(ProjectBean mProjectBean) {
        this.mProjectBean = mProjectBean;
    }
}
