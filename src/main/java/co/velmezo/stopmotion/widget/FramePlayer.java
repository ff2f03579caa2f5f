/*
 * Plays a frame list as an animation inside an image view. A tick posted through a Handler calls
 * next() every 1000/frame ms for as long as the view is attached, and each tick reschedules the
 * next one. While playing, each tick either repeats the current frame or moves to the next one.
 * Moving on loads the new image through Glide, plays that frame's audio and tells the listener the
 * new index. At the end of the list, play wraps to a chosen start frame, or stops if looping is
 * off. The setters, seek, update and setBms change the shared position directly and draw the frame
 * at once, so call setBms before play.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.util.MediaPlayerUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;

/**
 * Image view that plays a frame list at frame ticks per second. The tick loop starts in the
 * constructor and runs while the view is in a window, doing nothing while not playing.
 */
public class FramePlayer extends AppCompatImageView {

    /**
     * The list is the caller's own object after setBms, not a copy; add() appends to whichever
     * list is held.
     */
    private ArrayList<FrameBean> bms = new ArrayList<>();

    // 拍摄fps
    private int frame = 15;
    // 是否播放(停止)
    private boolean isPlaying = false;


    // 当前index
    private int position = 0;
    // 当前播放次数
    private int currentPositionPlayCount = 1;
    // 起始播放position
    private int startPosition = 0;
    // 是否循环播放
    private boolean isLooper = true;
    // 是否开启'最后播放模式'
    private boolean isLastPlay = false;
    // 是否播放声音
    private boolean needPlaySound = true;


    // 最后播放的帧数
    private int lastPlayCount = 12;

    /**
     * Passed to the FrameBean bitmap getters.
     */
    private Context mContext;

    /**
     * Shared instance from getInstance(); stop() pauses it.
     */
    private MediaPlayerUtil mediaPlayerUtil;

    // Posts the ticks; emptied when the view leaves its window.
    private final Handler handler = new Handler();

    /**
     * Checked only when next() moves to a new frame; a sound already playing is not stopped.
     */
    public void setNeedPlaySound(boolean needPlaySound) {
        this.needPlaySound = needPlaySound;
    }


    public FramePlayer(Context context) {
        super(context);
        init(context);
    }

    public FramePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FramePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * onFinishOnce fires each time play runs past the last frame; onScrollToIndex fires after
     * every move to a new frame.
     */
    public interface OnFramePlayerListener {
        public void onFinishOnce();

        public void onScrollToIndex(int position);
    }


    public void setOnFramePlayerListener(OnFramePlayerListener onFramePlayerListener) {
        this.onFramePlayerListener = onFramePlayerListener;

    }

    private OnFramePlayerListener onFramePlayerListener;

    /**
     * The next() call here starts the tick loop; while isPlaying is false each tick only
     * reschedules itself.
     */
    private void init(Context context) {
        mContext = context;
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        next();
    }


    /**
     * Only sets the flag, which the next tick picks up; with an empty list nothing starts.
     */
    public void play() {
        if (bms != null && bms.size() > 0) {
            isPlaying = true;
        }
    }

    /**
     * Position is kept, so a later play() resumes from the same frame.
     */
    public void stop() {
        if (isPlaying) {
            isPlaying = false;
            mediaPlayerUtil.pause();
        }
    }


    /**
     * A frame is held for its repeat count in ticks. With repeat 3, the tick that moves to it
     * counts as 1, two more ticks redraw it, and the fourth moves on: at frame 15 that is 3 × 66
     * ms.
     */
    private void next() {
        if (isPlaying) {
            //当前帧的重复次数已播完,切到下一帧
            if (bms.get(position).getRepeatCount() == 1 || bms.get(position).getRepeatCount() <= currentPositionPlayCount) {
                currentPositionPlayCount = 1;
                position++;

                //播完一遍且不循环时停止，回到起始帧
                if (position > bms.size() - 1 && !isLooper) {
                    isPlaying = false;
                }

                if (position > bms.size() - 1) {
                    //自动回到起始帧
                    position = startPosition != 0 ? startPosition : (isLastPlay ? (bms.size() - lastPlayCount > 0 ? (bms.size() - lastPlayCount) : 0) : startPosition);
                    if (onFramePlayerListener != null) {
                        onFramePlayerListener.onFinishOnce();
                    }
                }
                Glide.with(getContext())
                        .asBitmap()
                        .load(bms.get(position).getFilePath())
                        // a frame painted in place keeps its path: its file time keys the caches, as in the strip
                        .signature(new ObjectKey(new File(bms.get(position).getFilePath()).lastModified()))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                setImageBitmap(bitmap);
                            }
                        });

                if (needPlaySound && isPlaying) {
                    //优先播放audioPath
                    if (bms.get(position).getAudioPath() != null && !bms.get(position).getAudioPath().equals("")) {
                        mediaPlayerUtil.playSound(bms.get(position).getAudioPath(), null);
                    } else if (bms.get(position).getTempAudioPath() != null && !bms.get(position).getTempAudioPath().equals("")) {
                        //其次播放临时音频
                        mediaPlayerUtil.playSound(bms.get(position).getTempAudioPath(), null);
                    }
                }

                if (onFramePlayerListener != null) {
                    onFramePlayerListener.onScrollToIndex(position);
                }
            } else {
                // Repeat ticks redraw synchronously from the FrameBean instead of going through
                // Glide.
                setImageBitmap(bms.get(position).getBitmap(mContext));
                currentPositionPlayCount++;
            }
        }

        // Runs whether or not playing, so the loop keeps polling isPlaying.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                next();
            }
        }, 1000 / frame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the tick again after a detach; the pending one is dropped so only one loop runs.
        handler.removeCallbacksAndMessages(null);
        next();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the tick loop, so a closed screen is not kept alive by it.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Negative values are ignored; a position past the end is stored but nothing is drawn.
     */
    public void seek(int position) {
        if (position < 0) return;
        this.position = position;
        if (bms.size() > position) {
            setImageBitmap(bms.get(position).getBitmap(mContext));
        }
    }

    /**
     * No bounds check, so the index must be inside the list.
     */
    public void update(int position) {
        this.position = position;
        setImageBitmap(bms.get(position).getBitmapUpdate(mContext));

    }


    /**
     * Resets position to 0 but leaves startPosition and the repeat counter as they were.
     */
    public void setBms(ArrayList<FrameBean> bms) {
        this.bms = bms;
        position = 0;
        if (bms.size() > 0) {
            setImageBitmap(bms.get(position).getBitmap(mContext));
        }

    }


    public void add(ArrayList<FrameBean> bms) {
        this.bms.addAll(bms);
    }


    public int getFrame() {
        return frame;
    }

    /**
     * Must be above zero: the tick delay is the integer 1000/frame, which throws on 0 and becomes
     * 0 ms above 1000.
     */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Unlike play(), sets the flag even when the list is empty.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /**
     * Jumps to the frame and draws it; the index must be inside the current list.
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        this.position = startPosition;
        setImageBitmap(bms.get(startPosition).getBitmap(mContext));
    }


    public boolean isLooper() {
        return isLooper;
    }

    public void setLooper(boolean looper) {
        isLooper = looper;
    }

    public int getLastPlayCount() {
        return lastPlayCount;
    }

    /**
     * Used at each wrap, and by setLastPlay's immediate jump only if set before it.
     */
    public void setLastPlayCount(int lastPlayCount) {
        this.lastPlayCount = lastPlayCount;
    }

    public boolean isLastPlay() {
        return isLastPlay;
    }

    //开启最后播放模式时从倒数第lastPlayCount帧开始
    public void setLastPlay(boolean lastPlay) {
        // Uses the list size at call time, so call this after setBms. For example, 30 frames with a
        // count of 12 start at 18.
        isLastPlay = lastPlay;
        if (isLastPlay) {
            this.position = (bms.size() - lastPlayCount > 0 ? (bms.size() - lastPlayCount) : 0);
        }

    }

}
