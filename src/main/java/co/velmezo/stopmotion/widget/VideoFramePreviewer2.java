/*
 * Shows a project's frames as a horizontal, snapping strip of thumbnails, each one seventh of the
 * device width, with a position counter, and routes taps to an edit popup, to multi-frame
 * selection or to a double-tap callback. setup creates the adapter, so it must run before update,
 * seek or any scroll callback; the adapter's frame list is supplied separately through setImages.
 * The adapter pads the strip with three blank rows before the frames and three after, so frame i
 * sits at adapter position i + 3, and every index conversion here adds or subtracts that 3. The
 * outer view holds the multi-select state, which the adapter's handler reads and resets once a
 * range is chosen.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import iknow.android.utils.DeviceUtil;

import java.io.File;
import java.util.List;

public class VideoFramePreviewer2 extends RelativeLayout {

    private RecyclerView rv;

    private View vFront;

    /**
     * 是否是选择模式
     */
    private boolean isSelectMode = false;
    /**
     * 开始选择时的选中的帧index
     */
    private int selectBeginIndex = -1;

    /**
     * 是否是多帧选择模式
     */
    private boolean isSelectMultiMode = false;
    /**
     * 多帧选择模式下开始选择帧的index
     */
    private int selectMultiBeginIndex = -1;
    /**
     * 多帧选择模式下结束选择帧的index
     */
    private int selectMultiEndIndex = -1;

    /**
     * 是否是选择模式
     *
     * @param selectMode
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    /**
     * 开始选择时的选中的帧index
     *
     * @param selectBeginIndex
     */
    public void setSelectBeginIndex(int selectBeginIndex) {
        this.selectBeginIndex = selectBeginIndex;
    }

    /**
     * 是否是多帧选择模式
     *
     * @return
     */
    public boolean isSelectMultiMode() {
        return isSelectMultiMode;
    }

    /**
     * 是否是多帧选择模式
     *
     * @param selectMultiMode
     */
    public void setSelectMultiMode(boolean selectMultiMode) {
        isSelectMultiMode = selectMultiMode;
        // Leaving multi mode discards any half-made range, so both ends return to -1, the value
        // the adapter's handler tests for "no end chosen yet".
        if (!selectMultiMode) {
            selectMultiBeginIndex = -1;
            selectMultiEndIndex = -1;
        }
    }

    private ProjectBean mProjectBean;

    public VideoFramePreviewer2(Context context) {
        super(context);
        init(context);
    }

    public VideoFramePreviewer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoFramePreviewer2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 多帧选择模式下开始选择帧的index
     *
     * @return
     */
    public int getSelectMultiBeginIndex() {
        return selectMultiBeginIndex;
    }

    /**
     * 多帧选择模式下开始选择帧的index
     *
     * @param selectMultiBeginIndex
     */
    public void setSelectMultiBeginIndex(int selectMultiBeginIndex) {
        this.selectMultiBeginIndex = selectMultiBeginIndex;
    }

    /**
     * 多帧选择模式下结束选择帧的index
     *
     * @return
     */
    public int getSelectMultiEndIndex() {
        return selectMultiEndIndex;
    }

    /**
     * 多帧选择模式下结束选择帧的index
     *
     * @param selectMultiEndIndex
     */
    public void setSelectMultiEndIndex(int selectMultiEndIndex) {
        this.selectMultiEndIndex = selectMultiEndIndex;
    }

    /**
     * Runs from every constructor: inflates the strip layout into this view, caches its children
     * and sizes the front overlay to one item width (device width / 7, e.g. 1080 px gives 154 px).
     * The counter and the overlay start hidden, with the counter reading 0/0.
     */
    private void init(Context mContext) {

        this.mContext = mContext;

        inflate(getContext(), R.layout.view_video_frame_preview_2, this);

        rv = findViewById(R.id.rv);
        vFront = findViewById(R.id.vFront);
        tvCount = findViewById(R.id.tvCount);
        vFront.getLayoutParams().width = DeviceUtil.getDeviceWidth() / 7;

        tvCount.setText("0/0");
        tvCount.setVisibility(View.GONE);
        vFront.setVisibility(View.GONE);
    }

    /**
     * Rebinds every row after the adapter's list has changed.
     */
    public void update() {
        mAdapter.update();
    }

    public void update(int index) {
        mAdapter.update(index);
    }

    /**
     * Field initializers run after the RelativeLayout super constructor, so getContext() already
     * returns the view's context here; setup later switches the manager to horizontal.
     */
    LinearLayoutManager manager = new LinearLayoutManager(getContext());

    public RvAdapter mAdapter;

    private Context mContext;

    private TextView tvCount;


    /**
     * Puts adapter position index at the left edge. Because frames are offset by 3 rows, frame
     * index lands three item widths to its right: seek(4) puts row 4 in the first slot and frame 4
     * (row 7) in the fourth. The counter is 1-based and needs the adapter's list to be set.
     */
    public void seek(int index) {
        manager.scrollToPositionWithOffset(index, 0);
        tvCount.setText(String.valueOf(index + 1) + "/" + String.valueOf(mAdapter.getImages().size()));
    }

    private OnItemSelectListener onItemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Builds the layout manager, the adapter and the snapping, and forwards the adapter's double
     * taps to the outer listener. The adapter starts with no frame list.
     */
    public void setup(ProjectBean projectBean) {

        mProjectBean = projectBean;


        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);

        mAdapter = new RvAdapter(mContext, mProjectBean, this);
        mAdapter.setRvAdapterClickListener(new RvAdapter.RvAdapterClickListener() {
            @Override
            public void onDoubleClick(int index) {
                if (onItemSelectListener != null) {
                    onItemSelectListener.onDoubleClick(index);
                }
            }
        });
        rv.setAdapter(mAdapter);


        // Snapping aligns the item nearest the strip's center when a scroll ends.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(rv);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

                // Scroll events can arrive before a frame list is set or while it is empty;
                // nothing is counted then.
                if (mAdapter.getImages() == null || mAdapter.getImages().size() == 0) {
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // The first fully visible adapter position is used directly as the frame
                    // index. Frame p sits at row p + 3, three slots further right, which is the
                    // same slot that seek scrolls frames to.
                    int column = manager.findFirstCompletelyVisibleItemPosition();
                    tvCount.setText(String.valueOf(column + 1) + "/" + String.valueOf(mAdapter.getImages().size()));

                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A frame is reported only when scrolling stops, and only with a listener
                    // present; the counter is refreshed inside the same check.
                    if (onItemSelectListener != null) {
                        // 滚动完毕――文本显示

                        int column = manager.findFirstCompletelyVisibleItemPosition();
                        FrameBean fb = mAdapter.getImages().get(column);

                        onItemSelectListener.onSelect(column, fb.getSmallBitmap(mContext));

                        tvCount.setText(String.valueOf(column + 1) + "/" + String.valueOf(mAdapter.getImages().size()));

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // Shows 1/N one second after setup, which gives the caller time to set the frame list. An
        // empty list leaves the counter as it was.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getImages().size() > 0) {
                    tvCount.setText("1/" + String.valueOf(mAdapter.getImages().size()));
                }
            }
        }, 1000);
    }

    public interface OnItemSelectListener {
        void onSelect(int index, Bitmap bitmap);

        void onDoubleClick(int index);
    }

    /**
     * Binds frames and blank padding rows into item views, and turns taps into handler messages
     * that choose between a single tap, a double tap and multi-selection.
     */
    public static class RvAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private List<FrameBean> mList = null;
        private VideoFramePreviewer2 mVideoFramePreviewer2;
        private ProjectBean mProjectBean;
        private FrameEditWindow frameEditWindow;
        private FrameEditWindow.OnFrameEditWindowListener onFrameEditWindowListener;
        private PopupWindow.OnDismissListener onFrameEditWindowDismissListener;
        private RvAdapterClickListener rvAdapterClickListener;

        public RvAdapter(Context mContext, ProjectBean projectBean, VideoFramePreviewer2 videoFramePreviewer2) {
            this.mContext = mContext;
            mProjectBean = projectBean;
            this.mVideoFramePreviewer2 = videoFramePreviewer2;
            // One popup is created per adapter and reused; each single tap points it at the tapped
            // frame.
            this.frameEditWindow = new FrameEditWindow(mContext, this.mProjectBean);
        }

        public FrameEditWindow getFrameEditWindow() {
            return frameEditWindow;
        }

        public void setRvAdapterClickListener(RvAdapterClickListener rvAdapterClickListener) {
            this.rvAdapterClickListener = rvAdapterClickListener;
        }

        public List<FrameBean> getImages() {
            return mList;
        }

        public void setImages(List<FrameBean> list) {
            mList = list;
        }

        /**
         * Times in ms of the previous and latest tap on any frame, shared by all rows; both are 0
         * until the first tap.
         */
        long mLastTime = 0, mCurTime = 0;

        public void update() {
            notifyDataSetChanged();
        }

        public void dismissPopup() {
            if (frameEditWindow != null && frameEditWindow.isShowing()) {
                frameEditWindow.dismiss();
            }
        }

        /**
         * Converts a frame index to its adapter position, e.g. frame 0 is row 3.
         */
        public void update(int index) {
            notifyItemChanged(index + 3);
        }

        public void setOnFrameEditWindowListener(FrameEditWindow.OnFrameEditWindowListener onFrameEditWindowListener) {
            this.onFrameEditWindowListener = onFrameEditWindowListener;
        }

        public void setOnFrameEditWindowDismissListener(PopupWindow.OnDismissListener onFrameEditWindowDismissListener) {
            this.onFrameEditWindowDismissListener = onFrameEditWindowDismissListener;
        }

        /**
         * Created with the adapter, so it runs messages on that thread's looper. what 1 is a
         * delayed single tap and what 2 a double tap; both carry a HandlerObj.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        HandlerObj obj = (HandlerObj) msg.obj;
                        if (mVideoFramePreviewer2 != null && mVideoFramePreviewer2.isSelectMultiMode()) {

                            // Only a tap made while no end index is set closes the range. The
                            // begin index comes from setSelectMultiBeginIndex, and the tapped row
                            // is converted to a frame index.
                            if (mVideoFramePreviewer2.getSelectMultiEndIndex() == -1) {

                                mVideoFramePreviewer2.setSelectMultiEndIndex(obj.position - 3);


                                int beginIndex = 0, endIndex = 0;


                                // Orders the two ends so the loop runs from low to high, e.g.
                                // begin 7 and tapped frame 2 give the range 2..7; equal ends
                                // select a single frame.
                                if (mVideoFramePreviewer2.getSelectMultiBeginIndex() < mVideoFramePreviewer2.getSelectMultiEndIndex()) {
                                    beginIndex = mVideoFramePreviewer2.getSelectMultiBeginIndex();
                                } else {
                                    beginIndex = mVideoFramePreviewer2.getSelectMultiEndIndex();
                                }
                                if (mVideoFramePreviewer2.getSelectMultiBeginIndex() > mVideoFramePreviewer2.getSelectMultiEndIndex()) {
                                    endIndex = mVideoFramePreviewer2.getSelectMultiBeginIndex();
                                } else {
                                    endIndex = mVideoFramePreviewer2.getSelectMultiEndIndex();
                                }


                                // Marks, saves and redraws each frame in the inclusive range.
                                for (int i = beginIndex; i <= endIndex; i++) {
                                    FrameBean fb = mList.get(i);
                                    fb.setSelected(true);
                                    fb.save();

                                    update(i);

                                }

                                // Clearing the range and leaving multi mode lets the next single
                                // tap open the edit popup again.
                                mVideoFramePreviewer2.setSelectMultiBeginIndex(-1);
                                mVideoFramePreviewer2.setSelectMultiEndIndex(-1);
                                mVideoFramePreviewer2.setSelectMultiMode(false);

                            }

                            // In multi mode a single tap never opens the popup, even when it
                            // completes no range.
                            return;
                        }


                        // The dismiss listener is replaced on every tap so that it hides the cover
                        // of the row that opened the popup. onFrameEditWindowDismissListener is
                        // called without a null check, so it must be set before any single tap.
                        frameEditWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                obj.vh.ivSelectCover.setVisibility(View.INVISIBLE);

                                onFrameEditWindowDismissListener.onDismiss();
                            }
                        });


                        frameEditWindow.setFrameBean(obj.fb);
                        frameEditWindow.setOnFrameEditWindowListener(onFrameEditWindowListener);
                        frameEditWindow.showPopupWindow(obj.v);


                        obj.vh.ivSelectCover.setVisibility(View.VISIBLE);

                        break;
                    case 2:

                        HandlerObj obj2 = (HandlerObj) msg.obj;

                        if (rvAdapterClickListener != null) {
                            // Converts the adapter position back to a frame index.
                            rvAdapterClickListener.onDoubleClick(obj2.position - 3);
                        }

                        break;
                }
            }
        };

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(mContext).inflate(R.layout.item_video_frame_preview, parent, false);
            final ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ViewHolder vh = (ViewHolder) holder;

            // Every row, blank or not, is one seventh of the device width, the same as the front
            // overlay.
            vh.itemView.getLayoutParams().width = DeviceUtil.getDeviceWidth() / 7;

            final FrameBean fb;
            // Rows 0 to 2 and the three rows after the last frame are blank. With 10 frames, rows
            // 3..12 hold frames 0..9 and rows 13..15 are blank; a null list makes every row blank.
            if (position <= 2 || position >= (mList == null ? 0 : mList.size()) + 3) {
                vh.iv.setImageBitmap(null);
                vh.ivSound.setVisibility(View.INVISIBLE);
                vh.ivArrow.setVisibility(View.INVISIBLE);
                vh.ivSelectCover.setVisibility(View.INVISIBLE);
                vh.tvFrameCount.setVisibility(View.GONE);
                vh.tvIndex.setVisibility(View.GONE);

                // A recycled holder may still carry a frame's click listener, so blank rows drop
                // it.
                vh.itemView.setOnClickListener(null);
            } else {


                final int index = position - 3;
                fb = mList.get(index);


                vh.itemView.getLayoutParams().width = DeviceUtil.getDeviceWidth() / 7;

                vh.tvIndex.setVisibility(View.VISIBLE);
                vh.tvIndex.setText((index + 1) + "/" + mList.size());

                // A frame with no file path shows the unknown image, and a failed load falls back
                // to the same image.
                if (!TextUtils.isEmpty(fb.getFilePath())) {

                    if (fb.getFrameType() == FrameBean.TYPE_THEME_COVER || fb.getFrameType() == FrameBean.TYPE_THEME) {
                        //不使用缓存
                        Glide.with(mContext)
                                .load(fb.getFilePath())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .error(R.mipmap.unknown_min)
                                .into(vh.iv);
                    } else {
                        // A frame redrawn in place keeps its path: its file time keys the caches.
                        Glide.with(mContext)
                                .load(fb.getFilePath())
                                .signature(new ObjectKey(new File(fb.getFilePath()).lastModified()))
                                .error(R.mipmap.unknown_min)
                                .into(vh.iv);
                    }


                } else {
                    Glide.with(mContext).load(R.mipmap.unknown_min).into(vh.iv);
                }

                // The sound badge shows only for a non-null, non-empty audio path.
                if (fb.getAudioPath() != null && !fb.getAudioPath().equals("")) {
                    vh.ivSound.setVisibility(View.VISIBLE);
                } else {
                    vh.ivSound.setVisibility(View.INVISIBLE);
                }


                vh.ivArrow.setVisibility(View.INVISIBLE);
                if (fb.isSelected()) {
                    vh.ivSelectCover.setVisibility(View.VISIBLE);
                } else {
                    vh.ivSelectCover.setVisibility(View.INVISIBLE);
                }


                // A repeat count of 1 hides the label; any other value, 0 included, is shown as a
                // number.
                if (fb.getRepeatCount() == 1) {
                    vh.tvFrameCount.setVisibility(View.GONE);
                } else {
                    vh.tvFrameCount.setText(String.valueOf(fb.getRepeatCount()));
                    vh.tvFrameCount.setVisibility(View.VISIBLE);
                }


                // A second tap within 300 ms of the previous one cancels the pending single tap
                // and sends a double tap at once. Otherwise the single tap waits 310 ms, just past
                // that window. With taps at 1000 and 1200 ms, the first queues a single tap for
                // 1310; the second finds 200 < 300, removes it and sends what 2.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        HandlerObj obj = new HandlerObj();
                        obj.fb = fb;
                        obj.vh = vh;
                        obj.position = position;
                        obj.v = v;

                        Message msg = new Message();
                        msg.obj = obj;


                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();


                        if (mCurTime - mLastTime < 300) {
                            // Zeroing both times makes a third quick tap start a new pair instead
                            // of counting as another double tap.
                            mCurTime = 0;
                            mLastTime = 0;
                            // Drops every pending single tap, whichever row queued it.
                            handler.removeMessages(1);
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 1;
                            handler.sendMessageDelayed(msg, 310);
                        }
                    }
                });
            }

        }


        @Override
        public int getItemCount() {
            // Frames plus 3 leading and 3 trailing blank rows (3 + 4 - 1 = 6 extra), so 10 frames
            // give 16 rows; a null list gives no rows.
            return mList == null ? 0 : (mList.size() + 3 + 4) - 1;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv)
            ImageView iv;
            @BindView(R.id.ivSound)
            ImageView ivSound;
            @BindView(R.id.ivArrow)
            ImageView ivArrow;
            @BindView(R.id.tvFrameCount)
            TextView tvFrameCount;
            @BindView(R.id.ivSelectCover)
            ImageView ivSelectCover;
            @BindView(R.id.tvIndex)
            TextView tvIndex;

            ViewHolder(View view) {
                super(view);
                // Fills the annotated fields through the generated binding class, which throws if
                // the item layout lacks any of the ids.
                ButterKnife.bind(this, view);
            }
        }


        /**
         * Carries a tap's frame, holder, adapter position and clicked view from the click listener
         * to the handler; the view is the anchor for the popup.
         */
        static class HandlerObj {
            public FrameBean fb;
            public ViewHolder vh;
            public int position;
            public View v;
        }

        public interface RvAdapterClickListener {
            void onDoubleClick(int index);
        }
    }
}
