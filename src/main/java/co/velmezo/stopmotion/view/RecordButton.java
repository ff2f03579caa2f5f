package co.velmezo.stopmotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import co.velmezo.stopmotion.interfaces.RecordStrategy;

/**
 * Press and hold to record through the RecordStrategy; release stops and reports the file.
 */
public class RecordButton extends Button {

    private RecordStrategy audioRecord;
    private RecordListener recordListener;
    private boolean recording = false;
    private CharSequence idleText;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAudioRecord(RecordStrategy audioRecord) {
        this.audioRecord = audioRecord;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (audioRecord != null && isEnabled() && !recording) {
                    recording = true;
                    idleText = getText();
                    setText("松开结束");
                    setPressed(true);
                    audioRecord.ready();
                    audioRecord.start();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    recording = false;
                    setText(idleText);
                    setPressed(false);
                    audioRecord.stop();
                    String path = audioRecord.getFilePath();
                    if (path != null && recordListener != null) {
                        recordListener.recordEnd(path);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface RecordListener {
        void recordEnd(String audioPath);
    }
}
