/*
 * Shows a popup timeline of the project's frames as a horizontally scrolling strip of thumbnails.
 * One label shows the elapsed time up to the leading visible frame and another shows the project's
 * total length. setup must run before setCurPos, setTimeText or showPopupWindow, because it
 * supplies the project, frame list, layout manager and adapter they use. Scrolling the strip
 * recomputes the elapsed time from the frames' repeat counts and the project's frame rate. up
 * expands the popup to full screen height with a slide-in animation.
 */
package co.velmezo.stopmotion.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.PopupWindowHelper;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.util.ScreenUtil;

import java.util.List;

public class VideoLineWindow extends PopupWindow {

    View contentView;
    Context mContext;
    RecyclerView rv;
    View vFront;
    TextView tvTime;
    ProjectBean mProjectBean;
    TextView tvAllTime;
    LinearLayoutManager manager;
    VideoLineAdapter mAdapter;


    public VideoLineWindow(Context mContext) {
        this.mContext = mContext;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_video_line, null);
        setContentView(contentView);
        // Size comes from the shared PopupWindowHelper, which also supplies the screen position
        // used in showPopupWindow.
        setWidth(PopupWindowHelper.getInstantce(mContext).getAudioViewWidth());
        setHeight(PopupWindowHelper.getInstantce(mContext).getAudioViewHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        this.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.popup_window_bg));
        rv = contentView.findViewById(R.id.rv);
        vFront = contentView.findViewById(R.id.vFront);
        tvTime = contentView.findViewById(R.id.tvTime);
        tvAllTime = contentView.findViewById(R.id.tvAllTime);
    }


    /**
     * Frame list shared by reference with the adapter, so changes to it appear after
     * notifyDataSetChanged.
     */
    List<FrameBean> fbs;

    public void setup(ProjectBean pb,List<FrameBean> fbs){
        mProjectBean = pb;
        this.fbs = fbs;
        // The total label is set here and refreshed each time the popup opens.
        tvAllTime.setText("总时长 ： "+ ProjectFileUtil.getMediaTimeLong(mProjectBean));
        manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(manager);
        mAdapter = new VideoLineAdapter(mContext, this.fbs);
        // Snaps the nearest thumbnail to the centre of the strip when scrolling stops, instead of
        // leaving it between items.
        LinearSnapHelper ls = new LinearSnapHelper();
        ls.attachToRecyclerView(rv);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With no frames there is nothing to time, so the label is left unchanged.
                if(VideoLineWindow.this.fbs==null||VideoLineWindow.this.fbs.size()==0)return;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // While dragging or settling, the label follows the first fully visible item;
                    // if no item is fully visible the position is -1 and the time shows zero.
                    int position = manager.findFirstCompletelyVisibleItemPosition();
                    setTimeText(position);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Recomputed once more at rest so the label matches where the snap left the
                    // strip.
                    int position = manager.findFirstCompletelyVisibleItemPosition();
                    setTimeText(position);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        rv.setAdapter(mAdapter);
    }

    /**
     * Requires setup first; scrolls the given adapter position to the left edge and sets its
     * elapsed time directly, since a programmatic jump may not pass through the scroll states the
     * listener watches.
     */
    public void setCurPos(int pos){
        manager.scrollToPositionWithOffset(pos,0);
        setTimeText(pos);
    }

    /**
     * Sums the repeat counts of every frame before position, since each frame is held for that
     * many output frames; the frame rate must be nonzero or the division throws.
     */
    void setTimeText(int position){
        int frameRate = mProjectBean.getFrameRate();
        int frameCount = 0;
        if (position > 0) {
            for (int i = 0; i < position; i++) {
                frameCount += fbs.get(i).getRepeatCount();
            }
        }
        // Multiplied before dividing, so 24 frames at 24 fps show exactly one second.
        int durationMs = 1000 * frameCount / frameRate;
        // Splits milliseconds into minutes, seconds and millis: repeat counts 2, 3 and 7 at 12 fps
        // make 12 frames, 1000 ms, "00:01.000", and 75500 ms gives "01:15.500".
        String text = String.format("%02d:%02d.%03d", durationMs / 1000 / 60, durationMs / 1000 % 60, durationMs % 1000);
        tvTime.setText(text);
    }

    public void up(){
        // Both the window and the content's layout params take the screen height so the content
        // fills the enlarged popup; update applies the new size to a window that is already
        // showing.
        setHeight(ScreenUtil.getScreenHeight(mContext));
        contentView.getLayoutParams().height = ScreenUtil.getScreenHeight(mContext);
        update();
        // Starts the content a full screen height below its place and slides it up to rest in 200
        // ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", ScreenUtil.getScreenHeight(mContext), 0f);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Adapter for the timeline strip; it pads the frame list with blank slots so the first and
     * last frames can scroll to the middle of the screen.
     */
    public static class VideoLineAdapter extends RecyclerView.Adapter{

        Context mContext;
        List mList;
        int thumbWidth;
        int thumbHeight;

        public VideoLineAdapter(Context mContext, List mList) {
            this.mContext = mContext;
            this.mList = mList;
            // Each thumbnail is one forty-fifth of the screen width, so OneScreenItemCount items
            // fill exactly one screen.
            this.thumbWidth = (ScreenUtil.getScreenWidth(mContext))/OneScreenItemCount;
            double heightOffset = 0.42;
            // Height is 42% of the edit_act_bottom_height dimension and does not depend on the
            // width.
            this.thumbHeight = (int) (mContext.getResources().getDimension(R.dimen.edit_act_bottom_height) * heightOffset);
        }

        static class ViewHolder extends RecyclerView.ViewHolder{
            @BindView(R.id.iv) ImageView iv;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_line, parent, false);
            // A fixed size for every slot, padded or not, keeps positions evenly spaced across the
            // screen.
            view.setLayoutParams(new RecyclerView.LayoutParams(thumbWidth, thumbHeight));
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // the list is padded with half a screen of empty items on each side
            int length = OneScreenItemCount/2;
            // With 45 items per screen the pad is 22, so frame i sits at position i + 22; for 10
            // frames, positions 22 to 31 show frames 0 to 9 and all others are blank.
            if(position>21 && position<(mList==null?0:mList.size()) + length){
                FrameBean fb = (FrameBean) mList.get(position - length);
                Bitmap bitmap = fb.getSmallBitmap(mContext);
                try {
                    // Scales the stored small bitmap to the slot size; a failure is only logged
                    // and leaves the image view as it was.
                    Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);
                    viewHolder.iv.setImageBitmap(tempBitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Clearing the image keeps a recycled holder from showing an old thumbnail in a
                // padding slot.
                viewHolder.iv.setImageBitmap(null);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the frames plus 44 padding slots, 22 before and 22 after; a null list gives
            // 0, while an empty list still gives 44 blank slots.
            return mList==null?0:mList.size()+ OneScreenItemCount -1;
        }

        /**
         * Number of thumbnails spanning one screen width; it sets both the thumbnail width and the
         * padding.
         */
        public static final int OneScreenItemCount = 45;

    }

    public void showPopupWindow(View view) {
        if (!isShowing()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The logged coordinates are only diagnostic; placement uses the helper's popup
            // position below.
            Log.d("showPopupWindow", "x = " + (location[0] + view.getWidth()) + " y = " + (location[1] - getHeight() / 2 + view.getHeight() / 2));
            // Rebinding all items and the total label each time the popup opens picks up frames
            // changed since setup.
            mAdapter.notifyDataSetChanged();
            tvAllTime.setText("总时长 ： "+ ProjectFileUtil.getMediaTimeLong(mProjectBean));
            this.showAtLocation(view, Gravity.NO_GRAVITY, PopupWindowHelper.getInstantce(mContext).getAudioViewPopupX(), PopupWindowHelper.getInstantce(mContext).getAudioViewPopupY());
        } else {
            // A call while the popup is showing dismisses it.
            this.dismiss();
        }
    }
}
