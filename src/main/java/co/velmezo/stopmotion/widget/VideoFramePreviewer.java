/*
 * Horizontal strip of frame thumbnails. A ClipViewPager sized to 15% of the screen width shows one
 * frame per page, with a slightly larger front view laid out from the same size. Touches on the
 * surrounding layout are forwarded to the pager. Selecting a page reports its index and bitmap to
 * the OnItemSelectListener. Callers change frames through mAdapter, whose page views are cached
 * per position in cachePagerItem.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.activity.BaseActivity;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoFramePreviewer extends RelativeLayout {
    ClipViewPager vp;
    View vFront;
    public ViewPagerAdapter mAdapter;
    private Context mContext;
    private LruCache<Integer, View> cachePagerItem;
    private OnItemSelectListener onItemSelectListener;

    /**
     * The listener is called from onPageSelected. While it is null, selections are not reported.
     */
    public void setOnItemClickListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public VideoFramePreviewer(Context context) {
        super(context);
        init(context);
    }

    public VideoFramePreviewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void seek(int index) {
        // ViewPager clamps the index to the page range. Moving to a different page fires
        // onPageSelected, so the listener hears seeks as well as swipes.
        vp.setCurrentItem(index);
    }

    private void init(Context c) {
        mContext = c;
        inflate(getContext(), R.layout.widget_video_frame_preview, this);
        vp = findViewById(R.id.vp);
        vFront = findViewById(R.id.vFront);
        // The pager is a narrow strip, so touches anywhere on rl are forwarded to it so that
        // swipes there scroll the frames.
        findViewById(R.id.rl).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return vp.dispatchTouchEvent(motionEvent);
            }
        });

        final int width = ScreenUtil.getScreenWidth(mContext);
        int height = ScreenUtil.convertDpToPx(90, mContext.getResources().getDisplayMetrics());
        // For a 1080 px wide screen, the pager is (int)162.0 - 5 = 157 px wide and vFront is 167
        // px. If 90dp is 270 px, the pager is 260 px tall and vFront 266 px, so the front is 10 px
        // wider and 6 px taller than the pager.
        vp.getLayoutParams().width = (int) (width * 0.15) - 5;
        vp.getLayoutParams().height = height - 10;
        // Keeps up to 1000 pages on each side of the current one instantiated, the same count the
        // page-view LruCache holds.
        vp.setOffscreenPageLimit(1000);
        vFront.getLayoutParams().width = (int) (width * 0.15) + 5;
        vFront.getLayoutParams().height = height - 4;

        DisplayMetrics dm = new DisplayMetrics();
        // The cast requires the view to be created with a BaseActivity context, otherwise
        // construction throws ClassCastException.
        BaseActivity mActivity = (BaseActivity) getContext();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Converts 10dp to pixels, for example 30 px at a density of 3, for the gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        vp.setPageMargin(pageMargin);
        vp.setPageTransformer(true, new MyPageTransform());

        // Starts with an empty ArrayList, so add works before any setImages call.
        mAdapter = new ViewPagerAdapter(new ArrayList<FrameBean>(), mContext);

        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (onItemSelectListener != null)
                    onItemSelectListener.onSelect(position, mAdapter.getImages().get(position).getBitmap());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Data changes are applied only once scrolling stops. Because getItemPosition
                // returns POSITION_NONE, every page is rebound to the current list.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    public void setVideo(Uri path) {
        videoPath = path;
    }

    private Uri videoPath;


    /**
     * Sets the pivot for pages near the centre. Pages to the left pivot on their right edge, pages
     * to the right on their left edge, both vertically centred. The int casts truncate, so any
     * position strictly between -2 and 2 passes the check, for example -1.7 becomes -1.
     */
    class MyPageTransform implements ViewPager.PageTransformer {
        final float SCALE_MAX = 0.8f;
        final float ALPHA_MAX = 0.5f;

        @Override
        public void transformPage(View page, float position) {
            if ((int) position >= -1 && (int) position <= 1) {

                //设置 左 和 右 page的缩放中心
                int flag = (position < 0) ? -1 : ((position == 0) ? 0 : 1);

                if (position < 0) {
                    ViewCompat.setPivotX(page, page.getWidth());
                    ViewCompat.setPivotY(page, page.getHeight() / 2);
                } else {
                    ViewCompat.setPivotX(page, 0);
                    ViewCompat.setPivotY(page, page.getHeight() / 2);
                }
            }
        }
    }

    public class ViewPagerAdapter extends PagerAdapter {
        private Context mContext;

        private List<FrameBean> images;

        /**
         * Keeps the caller's list itself, and notifyDataSetChanged rebinds every page because
         * getItemPosition returns POSITION_NONE.
         */
        public void setImages(List<FrameBean> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        /**
         * Appends to whichever list is currently held, which may be the one the caller passed to
         * setImages.
         */
        public void add(List<FrameBean> list) {
            this.images.addAll(list);
            notifyDataSetChanged();
        }

        public void update() {
            notifyDataSetChanged();
        }

        public void addNewInPosition(int position) {
            // Inserts a null placeholder. instantiateItem shows it as an empty page; onPageSelected
            // reads the entry, so a FrameBean must be set there before that page is selected.
            images.add(position, null);
            notifyDataSetChanged();
        }

        public ViewPagerAdapter(List<FrameBean> datas, Context context) {
            mContext = context;
            images = datas;
            // The cache belongs to the outer view but is created here, so every new adapter starts
            // with an empty cache of up to 1000 page views, one entry per position.
            cachePagerItem = new LruCache<>(1000);
        }

        public List<FrameBean> getImages() {
            return images;
        }

        @Override
        public int getCount() {
            if (images == null)
                return 0;
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the RelativeLayout returned by instantiateItem. It stays in the cache,
            // so the same view is re-added when that position is instantiated again.
            container.removeView((RelativeLayout) object);
        }


        @Override
        public float getPageWidth(int position) {
            // Returns the default width of 1.0, one full pager width per page.
            return super.getPageWidth(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are keyed by position, so after an insert or a new list each one is rebound.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the cached view for this position. A new one is inflated with a null parent
            // because addView below attaches it.
            RelativeLayout view = (RelativeLayout) cachePagerItem.get(position);
            if (view == null) {
                view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_video_frame_preview, null);
                cachePagerItem.put(position, view);
            }
            // The tag holds the position shown by the click toast.
            view.setTag(position);
            ImageView imageView = view.findViewById(R.id.iv);
            ImageView ivSoundIcon = view.findViewById(R.id.ivSound);
            // A null entry or a frame without a bitmap shows as a black, empty page.
            if (images.get(position) != null && images.get(position).getBitmap() != null) {
                imageView.setImageBitmap(images.get(position).getBitmap());
            } else {
                imageView.setImageBitmap(null);
                imageView.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            }
            // The sound icon shows only for a frame with a non-empty audio path. INVISIBLE keeps
            // its space in the layout.
            if (images.get(position) == null || images.get(position).getAudioPath() == null || images.get(position).getAudioPath().equals("")) {
                ivSoundIcon.setVisibility(INVISIBLE);
            } else {
                ivSoundIcon.setVisibility(VISIBLE);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the tapped page's position as a short toast.
                    Toast.makeText(mContext, "click on" + ((Integer) v.getTag()).intValue(), Toast.LENGTH_SHORT).show();
                }
            });

            container.addView(view);
            return view;
        }
    }

    public interface OnItemSelectListener {
        /**
         * Receives the selected page index and that frame's bitmap.
         */
        void onSelect(int position, Bitmap bitmap);
    }
}
