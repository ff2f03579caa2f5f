/*
 * Shows a list of image file paths as swipeable full-screen pages, starting at a given index, and
 * lets the user delete the current image from disk and from the list. The launcher passes the
 * paths, the start index and whether the delete button shows. The activity hands the possibly
 * shortened list back as its result under "imgs" when it closes through back, and also after the
 * last image is deleted. The adapter holds the same list object the activity edits, so removing an
 * entry and calling notifyDataSetChanged rebuilds the pages. The page-change callback keeps the
 * position, the presenter and the "current/total" counter in step.
 */
package co.velmezo.stopmotion.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.finalteam.galleryfinal.widget.zoonview.PhotoViewAttacher;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.interfaces.ImageBrowseView;
import co.velmezo.stopmotion.widget.ImageBrowsePresenter;
import co.velmezo.stopmotion.widget.ViewPagerFixed;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.talretra.framework.rx.ProgressObserverImplementation;
import net.talretra.framework.rx.RxHelper;
import net.talretra.framework.util.AndroidUtils;

public class PhotoBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ImageBrowseView {

    /**
     * Shared by reference with the adapter, so a removal here changes what the pager shows after
     * the next notifyDataSetChanged.
     */
    private ArrayList<String> images;
    private ViewPageAdapter mAdpater;
    private ViewPageAdapter adapter;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        presenter.setPosition(position);
        // Index is zero-based and the counter is one-based: index 2 of five images reads "3/5".
        bHint.setText((position + 1) + "/" + images.size());
    }

    /**
     * Builds each page on demand from the shared path list and returns the page view itself as the
     * key that isViewFromObject compares.
     */
    public static class ViewPageAdapter extends PagerAdapter {

        private Context context;
        private List<String> images;
        private ViewGroup containerTemp;
        private SparseArray<View> cacheView;

        public ViewPageAdapter(Context context, List<String> images) {
            this.context = context;
            this.images = images;
            cacheView = new SparseArray<>(images.size());
        }

        @Override
        public Object instantiateItem(ViewGroup containerTemp, final int position) {
            if (this.containerTemp == null) {
                this.containerTemp = containerTemp;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_browser, containerTemp, false);
            // The tag records the page index on the view itself.
            view.setTag(position);
            final ImageView imageView = view.findViewById(R.id.ivImage);

            final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
            Picasso.with(context)
                    .load(new File(images.get(position)))
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Refreshes the zoom attacher once the bitmap is in place, so its
                            // scaling works from the loaded image rather than the empty view.
                            photoViewAttacher.update();
                        }

                        @Override
                        public void onError() {
                        }
                    });

            //点击图片返回上一个页面
            photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    ((Activity) context).onBackPressed();
                }
            });

            // Stores the page view for its index, replacing any earlier view kept at that index.
            cacheView.put(position, view);
            containerTemp.addView(view);
            return view;
        }

        public List<String> getImages() {
            return images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
            // pages, which keeps indexes right after a removal shifts the list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_browser;
    }

    @BindView(R.id.viewPager)
    ViewPagerFixed viewPager;
    @BindView(R.id.bDel)
    TextView bDel;
    @BindView(R.id.bHint)
    TextView bHint;

    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bDel.setOnClickListener(this);
        initPresenter();

        // The intent must carry the "images" list; the adapter constructor reads its size at once.
        images = getIntent().getStringArrayListExtra("images");
        position = getIntent().getIntExtra("position", 0);
        adapter = new ViewPageAdapter(this, images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
        bHint.setText((position + 1) + "/" + images.size());

        // Without the "showDel" extra the delete button stays visible.
        if (!getIntent().getBooleanExtra("showDel", true)) {
            bDel.setVisibility(View.GONE);
        } else {
            bDel.setVisibility(View.VISIBLE);
        }
    }

    private ImageBrowsePresenter presenter;

    public void initPresenter() {
        presenter = new ImageBrowsePresenter(this);
    }

    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // The result always carries the current list, including any deletions made here.
        setResult(RESULT_OK, new Intent().putExtra("imgs", images));
        finish();
    }

    protected final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 98;

    @Override
    public void onClick(View v) {
        // If we do not have permission to write to the external storage ...
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // When permission is not yet granted, this tap only asks for it and deletes nothing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            // Deletion goes ahead only while AndroidUtils.isBlocked() returns false.
            if (!AndroidUtils.isBlocked()) {
                deleteImage(viewPager.getCurrentItem());
            }
        }
    }

    /**
     * Deletes the file and removes its path inside the observable chain, then emits the removed
     * index to the observer, which refreshes the pager and counter.
     */
    private void deleteImage(final int position) {
        RxHelper.bindOnUI(Observable.just(true).map(new Function<Boolean, Integer>() {
            @Override
            public Integer apply(Boolean aBoolean) throws Exception {
                // An empty path deletes no file but is still removed from the list.
                if (!TextUtils.isEmpty(images.get(position))) {
                    new File(images.get(position)).delete(); // 删除原始图片
                }
                images.remove(position);
                return position;
            }
        }), new ProgressObserverImplementation<Integer>(this) {
            @Override
            public void onNext(Integer integer) {
                super.onNext(integer);
                // Rebuilds all pages because getItemPosition reports every item as gone.
                adapter.notifyDataSetChanged();

                // 处理position变化
                if (((position - 1) < images.size()) && ((position - 1) > 0)) {
                    // Deleting index 3 of five images leaves four, and position-1 = 2 passes both
                    // checks, so the pager moves to index 2.
                    viewPager.setCurrentItem(position - 1);
                } else {
                    // Deleting index 0 gives position-1 = -1, so the pager goes back to the first
                    // image.
                    if (((position - 1) < images.size()) & (position - 1) < 0) {
                        viewPager.setCurrentItem(0);
                    }
                }

                // Once the last image is gone the screen closes, returning the empty list.
                if (images.size() == 0) {
                    Intent data = new Intent().putExtra("imgs", images);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // The counter is read from the pager's current item rather than from the
                    // deleted index.
                    bHint.setText((viewPager.getCurrentItem() + 1) + "/" + images.size());
                }


            }
        });

    }

    @Override
    public Intent getDataIntent() {
        return getIntent();
    }

    @Override
    public void setImageBrowse(List<String> list, int position) {
        if (list != null){
            list.size();
        }
    }

    /**
     * The context must be an Activity because it is cast for startActivityForResult, and the
     * edited list comes back under "imgs" for requestCode.
     */
    public static void startActivity(Context activity, ArrayList<String> images, int currentItem, boolean showDel, int requestCode) {
        Intent intent = new Intent(activity, PhotoBrowserActivity.class);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("position", currentItem);
        intent.putExtra("showDel", showDel);
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }
}
