/*
 * Shows a bottom sheet for picking one look for a ProjectBean: a theme, a foreground, a color
 * fade, an effect or a mask. setType picks the category and builds a fresh RvAdapter for it.
 * Themes and foregrounds come from network requests that refill the adapter later; the other three
 * categories come from asset folders. The category also decides which item starts highlighted. The
 * adapter shows the items in a four-column grid and handles downloads and paid items. Taps are
 * reported back to setType's listener, which turns them into the OnThemeSelectedListener call for
 * the current category.
 */
package co.velmezo.stopmotion.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.aliapi.PayResult;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.network.ReceiveData;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.network.download.DownloadUtils;
import co.velmezo.stopmotion.network.download.JsDownloadListener;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.BitMapUtils;
import co.velmezo.stopmotion.util.DeviceUtils;
import co.velmezo.stopmotion.util.PayUtils;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import iknow.android.utils.UnitConverter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeDialog extends Dialog {

    /**
     * Category codes given to the constructor and to setType. Each code picks the item source, how
     * the current choice is found, and which listener method a tap calls.
     */
    public static final int TYPE_THEME = 1;
    public static final int TYPE_FOREGROUND = 2;
    public static final int TYPE_FADING = 3;
    public static final int TYPE_EFFECT = 4;
    public static final int TYPE_MASK = 5;

    /**
     * Holds the current category's items: ThemeBean objects for themes, ForegroundBean objects for
     * foregrounds, and asset path strings otherwise. getPosition and the adapter cast the items
     * according to curType.
     */
    List mList = new ArrayList();

    Context mContext;

    /**
     * The network callbacks read this field to drop a list that belongs to a category the dialog
     * has since left.
     */
    int curType = TYPE_THEME;
    TabLayout tl;
    RecyclerView rv;

    ProjectBean mProjectBean;
    private OnThemeSelectedListener onThemeSelectedListener;
    /**
     * Replaced on every setType call. The network callbacks write to whichever adapter is current
     * when the reply arrives.
     */
    RvAdapter mAdapter;

    public void setOnThemeSelectedListener(OnThemeSelectedListener onThemeSelectedListener) {
        this.onThemeSelectedListener = onThemeSelectedListener;
    }

    /**
     * A cleared selection arrives as index -1, and for themes and foregrounds also as an empty
     * path.
     */
    public interface OnThemeSelectedListener {
        void onSelectTheme(String path);

        void onSelectForeground(int index, String path);

        void onSelectFaded(int index);

        void onSelectEffect(int index);

        void onSelectMask(int index);
    }


    /**
     * Shows a full-width sheet 220 dp tall at the bottom of the screen. setType must run after tl
     * and rv are found, because it fills both.
     */
    public ThemeDialog(Context context, ProjectBean mProjectBean, int curType) {
        super(context, R.style.MaterialDialogSheet);

        this.mProjectBean = mProjectBean;
        this.mContext = context;
        this.curType = curType;
        View v = getLayoutInflater().inflate(R.layout.dialog_theme, null);
        setContentView(v);
        setCancelable(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, UnitConverter.dpToPx(220));
        getWindow().setGravity(Gravity.BOTTOM);

        tl = v.findViewById(R.id.tl);
        rv = v.findViewById(R.id.rv);

        setType(curType);


    }

    /**
     * Each call builds a new adapter and sets it on the grid. For themes and foregrounds the grid
     * starts empty and is filled when the request returns. For the other categories the list and
     * highlight are ready at once.
     */
    public void setType(int type) {
        this.curType = type;
        String tab = "";
        int selectIndex = -1;
        //........类型逻辑判断.......
        switch (curType) {
            case TYPE_THEME:
                // The request is sent with the device's pseudo ID. Retrofit delivers enqueue
                // callbacks on the main thread, so they run after setType has already set
                // mAdapter.
                RestClient.api().themeList(DeviceUtils.getUniquePsuedoID()).enqueue(new Callback<ReceiveData.Response<List<ReceiveData.ThemeBean>>>() {
                    @Override
                    public void onResponse(Call<ReceiveData.Response<List<ReceiveData.ThemeBean>>> call, Response<ReceiveData.Response<List<ReceiveData.ThemeBean>>> response) {
                        // A list that arrives after the dialog moved to another category is dropped.
                        if (curType != TYPE_THEME) return;
                        // A reply with no body, such as one that could not be parsed, shows a
                        // toast and leaves the grid empty.
                        if (response.body() == null) {
                            Toast.makeText(mContext, "错误的网络请求", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<ReceiveData.ThemeBean> list = response.body().data;
                        // A new list is built so the adapter's empty list is not changed in place.
                        mList = new ArrayList();
                        // The built-in theme named "1" is always placed first. It is read from
                        // "1.jpg" in the internal theme folder, and the server's themes follow it.
                        ReceiveData.ThemeBean bean1 = new ReceiveData.ThemeBean();
                        bean1.name = "1";
                        bean1.link = AssetConfig.getInternalPath(AssetConfig.themePath) + File.separator + "1.jpg";
                        mList.add(bean1);
                        mList.addAll(list);
                        if (mAdapter != null) {
                            // getPosition runs only after mList holds the full list, so the
                            // project's theme can be matched by file name.
                            int index = getPosition(mProjectBean.getTheme());
                            mAdapter.selectIndex = index;
                            mAdapter.setmList(mList);
                        }
                    }

                    @Override
                    public void onFailure(Call<ReceiveData.Response<List<ReceiveData.ThemeBean>>> call, Throwable t) {
                        // A network failure shows only the error message; the grid stays empty.
                        Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
                // The grid starts empty, not on the last category's list.
                mList = new ArrayList();
                selectIndex = -1;
                tab = "主题";
                break;
            case TYPE_FOREGROUND:
                RestClient.api().bgList(DeviceUtils.getUniquePsuedoID()).enqueue(new Callback<ReceiveData.Response<List<ReceiveData.ForegroundBean>>>() {
                    @Override
                    public void onResponse(Call<ReceiveData.Response<List<ReceiveData.ForegroundBean>>> call, Response<ReceiveData.Response<List<ReceiveData.ForegroundBean>>> response) {
                        // A failed HTTP status, or a list that arrives after the dialog moved to
                        // another category, leaves the grid unchanged; the current foreground
                        // is located once the list exists, as for themes.
                        if (response.isSuccessful() && curType == TYPE_FOREGROUND) {
                            // The server's list replaces mList directly, with no built-in entry in
                            // front.
                            mList = response.body().data;
                            if (mAdapter != null) {
                                mAdapter.selectIndex = getPosition(mProjectBean.getForeground());
                                mAdapter.setmList(mList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReceiveData.Response<List<ReceiveData.ForegroundBean>>> call, Throwable t) {
                        Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
                mList.clear();
                // Nothing is selected until the foreground list arrives.
                selectIndex = -1;
                tab = "前景";
                break;
            case TYPE_FADING:
                // Fading and effect choices are stored on the project as a constant or a name, not
                // as a path. The highlighted index comes from a fixed table below.
                mList = AssetConfig.listFiles(mContext, AssetConfig.colorFadingPath);
                // FADE_IN maps to 0, FADE_IN_OUT to 1 and FADE_OUT to 2. The highlight falls on
                // that grid position, so the table must match the order listFiles returns.
                if (mProjectBean.getColorFading() == ProjectBean.FADE_IN) {
                    selectIndex = 0;
                    tab = "褪色";
                } else if (mProjectBean.getColorFading() == ProjectBean.FADE_OUT) {
                    selectIndex = 2;
                    tab = "褪色";
                } else if (mProjectBean.getColorFading() == ProjectBean.FADE_IN_OUT) {
                    selectIndex = 1;
                    tab = "褪色";
                } else {
                    selectIndex = -1;
                    tab = "褪色";
                }
                break;
            case TYPE_EFFECT:
                mList = AssetConfig.listFiles(mContext, AssetConfig.effectPath);
                // Effect names map to fixed grid positions, for example WARM to 0, ANTIQUE to 1
                // and COOL to 2. As with fading, these numbers must match the order of the effect
                // asset list. An unknown or empty name leaves nothing highlighted.
                if (mProjectBean.getEffect() == null || mProjectBean.getEffect().equals("")) {
                    selectIndex = -1;
                    tab = "效果";
                } else if (mProjectBean.getEffect().equals("ANTIQUE")) {
                    selectIndex = 1;
                    tab = "效果";
                } else if (mProjectBean.getEffect().equals("BRANNAN")) {
                    selectIndex = 3;
                    tab = "效果";
                } else if (mProjectBean.getEffect().equals("COOL")) {
                    selectIndex = 2;
                    tab = "效果";
                } else if (mProjectBean.getEffect().equals("FREUD")) {
                    selectIndex = 4;
                    tab = "效果";
                } else if (mProjectBean.getEffect().equals("HEFE")) {
                    selectIndex = 5;
                    tab = "效果";
                } else if (mProjectBean.getEffect().equals("HUDSON")) {
                    selectIndex = 6;
                    tab = "效果";
                } else if (mProjectBean.getEffect().equals("INKWELL")) {
                    selectIndex = 7;
                    tab = "效果";
                } else if (mProjectBean.getEffect().equals("N1977")) {
                    selectIndex = 8;
                    tab = "效果";
                } else if (mProjectBean.getEffect().equals("NASHVILLE")) {
                    selectIndex = 9;
                    tab = "效果";
                } else if (mProjectBean.getEffect().equals("WARM")) {
                    selectIndex = 0;
                    tab = "效果";
                } else {
                    selectIndex = -1;
                    tab = "效果";
                }
                break;
            case TYPE_MASK:
                // A mask is found by the file name of the stored path among the asset paths.
                mList = AssetConfig.listFiles(mContext, AssetConfig.maskPath);
                selectIndex = getPosition(mProjectBean.getMask());
                tab = "面具";
                break;

        }
        // The tab strip only ever shows one tab, labeled for the current category.
        tl.removeAllTabs();
        tl.addTab(tl.newTab().setText(tab));
        // The adapter keeps a reference to mList, the same object the dialog holds.
        mAdapter = new RvAdapter(mContext, mList);
        mAdapter.type = curType;
        mAdapter.selectIndex = selectIndex;
        // Converts the adapter's generic (index, path) tap into the matching typed callback. Fade,
        // effect and mask report only the index.
        mAdapter.setOnClickListener(new RvAdapter.OnClickListener() {
            @Override
            public void onNoneSelected() {

            }

            @Override
            public void onItemSelected(int index, String path) {
                switch (curType) {
                    case TYPE_THEME:
                        if (onThemeSelectedListener != null) {
                            onThemeSelectedListener.onSelectTheme(path);
                        }
                        break;
                    case TYPE_FOREGROUND:
                        if (onThemeSelectedListener != null) {
                            onThemeSelectedListener.onSelectForeground(index, path);
                        }
                        break;
                    case TYPE_FADING:
                        if (onThemeSelectedListener != null) {
                            onThemeSelectedListener.onSelectFaded(index);
                        }
                        break;
                    case TYPE_EFFECT:
                        if (onThemeSelectedListener != null) {
                            onThemeSelectedListener.onSelectEffect(index);
                        }
                        break;
                    case TYPE_MASK:
                        if (onThemeSelectedListener != null) {
                            onThemeSelectedListener.onSelectMask(index);
                        }
                        break;
                }
            }
        });
        // Four columns per row. The 220 dp sheet height limits how many rows fit without
        // scrolling.
        rv.setLayoutManager(new GridLayoutManager(mContext, 4));
        rv.setAdapter(mAdapter);
    }

    /**
     * Returns the index in mList of the item matching a stored project path, or -1. Theme and
     * foreground paths must point to a file that exists; mask paths are compared by name alone.
     */
    public int getPosition(String path) {

        // An empty list or a list of one item always returns -1. A theme list that holds only the
        // built-in entry therefore never shows it as highlighted.
        if (TextUtils.isEmpty(path) || mList == null || mList.size() == 0 || mList.size() == 1) return -1;
        else {
            if (curType == TYPE_FOREGROUND) {
                if (!new File(path).exists()) return -1;
                for (Object s : mList) {
                    // Matches when the link contains the stored file's name. For example,
                    // "/sd/fg/star.png" matches a link of "/upload/star.png". The first item whose
                    // link contains the name wins.
                    if (((ReceiveData.ForegroundBean) s).link.contains(new File(path).getName())) {
                        return mList.indexOf(s);
                    }
                }
            } else if (curType == TYPE_THEME) {
                File temp = new File(path);
                if (!temp.exists()) return -1;
                for (int i = 0; i < mList.size(); i++) {
                    ReceiveData.ThemeBean bean = (ReceiveData.ThemeBean) mList.get(i);
                    // Compares the text before the first dot with the bean name. For example,
                    // ".../theme/1.jpg" gives "1", which matches the built-in entry at index 0.
                    if (temp.getName().split("\\.")[0].equals(bean.name)) {
                        return i;
                    }

                }
            } else {
                // The mask list holds asset paths (thumbnails); the stored mask in use has the
                // same file name.
                for (Object s : mList) {
                    // For example, a stored "/data/mask/m3.png" matches the asset path
                    // "mask/m3.png", because only the last path segments are compared.
                    if (new File((String) s).getName().equals(new File(path).getName())) {
                        return mList.indexOf(s);
                    }
                }
            }
        }

        return -1;
    }


    /**
     * Draws one category's items and handles taps. For foregrounds and themes, a tap may download
     * or pay first. selectIndex holds the single highlighted row.
     */
    public static class RvAdapter extends RecyclerView.Adapter {

        /**
         * Value of msg.what that mHandler treats as a payment result.
         */
        final int SDK_PAY_FLAG = 1;
        private List mList = null;
        /**
         * Position of the highlighted row, or -1 for none. Every tap sets it and then redraws all
         * rows with notifyDataSetChanged.
         */
        int selectIndex = -1;
        /**
         * Chooses how each row is bound; it must agree with the element type of mList.
         */
        int type = TYPE_THEME;

        private OnClickListener onClickListener;
        private Context mContext;

        /**
         * Sets up the progress dialog, which runs from 0 to 100 and is driven by the download
         * listener below. downloadUtils reports back through that listener.
         */
        public RvAdapter(Context mContext, List mList) {
            this.mContext = mContext;
            this.mList = mList;
            payUtils = new PayUtils(mContext);
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage("正在下载图片...");
            payUtils = new PayUtils(mContext);
            // The listener shows the progress dialog when a download starts, updates it with each
            // progress value, and closes it when the download finishes or fails; a failure also
            // shows the error as a toast.
            downloadUtils = new DownloadUtils(RestClient.getBaseUrl(), new JsDownloadListener() {
                @Override
                public void onStartDownload() {
                    progressDialog.show();
                    progressDialog.setProgress(0);
                }

                @Override
                public void onProgress(int progress) {

                    progressDialog.setProgress(progress);
                }

                @Override
                public void onFinishDownload() {
                    progressDialog.dismiss();
                }

                @Override
                public void onFail(String errorInfo) {
                    progressDialog.dismiss();
                    Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Swaps in a new list and redraws every row. The caller sets selectIndex before calling
         * this, so the highlight is drawn in the same pass.
         */
        public void setmList(List mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        /**
         * A tap on a selected row clears it: onNoneSelected is called, then onItemSelected(-1,
         * ""). Any other tap selects the row and reports its position and path.
         */
        interface OnClickListener {
            void onNoneSelected();

            void onItemSelected(int index, String path);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv)
            ImageView iv;
            @BindView(R.id.ivSelect)
            ImageView ivSelect;
            @BindView(R.id.tvPrice)
            TextView tvPrice;

            ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses item_theme; there is one view type for all categories.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_theme, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        /**
         * themePath and foregroundPath are set by the click handlers. getForegroundLocalPath and
         * getThemeLocalPath read them, so they need a tap first.
         */
        public DownloadUtils downloadUtils;
        String themePath, foregroundPath;
        PayUtils payUtils;
        ProgressDialog progressDialog;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {


            ViewHolder holder = (ViewHolder) viewHolder;
            // Foreground rows show the server image and a price label unless the item is bought or
            // free. A tap downloads the file or goes through the order flow.
            if (type == TYPE_FOREGROUND) {

                ReceiveData.ForegroundBean bean = (ReceiveData.ForegroundBean) mList.get(position);

                if (selectIndex == position) {
                    holder.ivSelect.setVisibility(View.VISIBLE);

                } else {
                    holder.ivSelect.setVisibility(View.GONE);
                }
                // An item with no link shows a plain black cell instead of a remote image.
                if (TextUtils.isEmpty(bean.link)) {
                    holder.iv.setImageResource(R.color.black);
                } else {
                    Picasso.with(mContext).load(RestClient.getBaseUrl() + bean.link).into(holder.iv);
                }

                // INVISIBLE keeps the label's space in the layout, so free and paid cells stay the
                // same height.
                if (bean.isBuyed || bean.IsFree()) {
                    holder.tvPrice.setText("");
                    holder.tvPrice.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvPrice.setText("¥" + bean.price);
                    holder.tvPrice.setVisibility(View.VISIBLE);
                }

                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = null;
                        if (bean.id != null)
                            id = bean.id;
                        // The local foreground folder sits under the project base path. It is also
                        // the folder that getForegroundLocalPath builds paths in.
                        foregroundPath = ProjectFileUtil.getBasePath().getAbsolutePath() + File.separator + AssetConfig.foregroundPath;
                        // If no file in the folder has the link's last segment as its name, the
                        // tap only starts a download to that local path and returns. A later tap
                        // finds the file and goes on to selection.
                        if (!isExistPngFile(foregroundPath, bean.link)) {
                            downloadUtils.download(bean.link, getForegroundLocalPath(bean.link), new Observer<InputStream>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(InputStream file) {
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                            return;
                        }
                        final String user_id = DeviceUtils.getUniquePsuedoID();
                        // Items that are neither bought nor free first ask the server for an order
                        // using the device ID and the item id.
                        if (!bean.BuyedOrNot() && !bean.IsFree()) {
                            RestClient.api().askOrder(user_id, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<ReceiveData.Response>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            System.out.println("onSubscribe");
                                        }

                                        @Override
                                        public void onNext(ReceiveData.Response response) {
                                            System.out.println("onNext");
                                            // Order data that is a String containing the checked
                                            // keyword goes to the payment helper, and its result
                                            // comes back through mHandler. Any other reply goes on
                                            // to the selection toggle.
                                            if (response.data instanceof String && ((String) response.data).contains("alipay")) {
                                                payUtils.AliPay((String) response.data, mHandler);
                                            } else {
                                                // This toggle is the same one used for owned and
                                                // free items below.
                                                if (selectIndex == position) {
                                                    selectIndex = -1;
                                                    notifyDataSetChanged();
                                                    if (onClickListener != null) {
                                                        onClickListener.onNoneSelected();
                                                        onClickListener.onItemSelected(-1, "");
                                                    }
                                                } else {
                                                    selectIndex = position;
                                                    notifyDataSetChanged();
                                                    if (onClickListener != null) {
                                                        onClickListener.onItemSelected(position, getForegroundLocalPath(bean.link));
                                                    }

                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            System.out.println("onError");
                                        }

                                        @Override
                                        public void onComplete() {
                                            System.out.println("complete");
                                        }
                                    });
                        } else {
                            if (selectIndex == position) {
                                selectIndex = -1;
                                notifyDataSetChanged();
                                if (onClickListener != null) {
                                    onClickListener.onNoneSelected();
                                    onClickListener.onItemSelected(-1, "");
                                }
                            } else {
                                selectIndex = position;
                                notifyDataSetChanged();
                                if (onClickListener != null) {
                                    // The reported path is the local file under foregroundPath,
                                    // not the remote link.
                                    onClickListener.onItemSelected(position, getForegroundLocalPath(bean.link));
                                }

                            }
                        }
                    }
                });

            } else if (type == TYPE_THEME) {

                // Uses a one-element array so the Glide callback and the click handler can share
                // the resolved theme path. It stays empty until an image is available.
                final String[] path = {""};
                final ReceiveData.ThemeBean bean = (ReceiveData.ThemeBean) mList.get(position);

                if (TextUtils.isEmpty(bean.link)) {
                    holder.iv.setImageResource(R.color.black);
                } else {
                    // The built-in first entry has a local file path as its link, so it loads
                    // directly and the link itself becomes the path.
                    if (position == 0) {
                        Glide.with(mContext).load(bean.link).into(holder.iv);
                        path[0] = bean.link;
                    } else {
                        // Server themes load as a bitmap so the same image can be shown and also
                        // written to the internal theme folder.
                        Glide.with(mContext)
                                .asBitmap()
                                .load(RestClient.getBaseUrl() + bean.link)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        String themeDir = AssetConfig.getInternalPath(AssetConfig.themePath);
                                        // The file name is the bean name plus the link's
                                        // extension. For example, name "sea" with link
                                        // "/img/a.jpg" gives "<themeDir>/sea.jpg".
                                        String target = themeDir + File.separator + bean.name + bean.link.substring(bean.link.lastIndexOf("."));
                                        // The bitmap is saved, and path[0] set, only when the
                                        // resolved path stays inside themeDir. Either way the
                                        // image is shown.
                                        if (isInsideDir(themeDir, target)) {
                                            path[0] = target;
                                            BitMapUtils.saveToSdCardNotRecycle(path[0], resource);
                                        }
                                        holder.iv.setImageBitmap(resource);
                                    }
                                });
                    }
                }
                // The built-in first entry never shows a price.
                if (position != 0) {
                    if (bean.isBuyed || bean.IsFree()) {
                        holder.tvPrice.setText("");
                        holder.tvPrice.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tvPrice.setText("¥" + bean.price);
                        holder.tvPrice.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tvPrice.setVisibility(View.INVISIBLE);
                }

                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        themePath = AssetConfig.getInternalPath(AssetConfig.themePath);
                        String id = null;
                        final String user_id = DeviceUtils.getUniquePsuedoID();
                        if (bean.id != null)
                            id = bean.id;
                        // The built-in theme skips the order check and toggles at once with its
                        // local path.
                        if (position == 0) {
                            if (selectIndex == position) {
                                selectIndex = -1;
                                notifyDataSetChanged();
                                if (onClickListener != null) {
                                    onClickListener.onNoneSelected();
                                    onClickListener.onItemSelected(-1, "");
                                }
                            } else {
                                selectIndex = position;
                                notifyDataSetChanged();
                                if (onClickListener != null) {
                                    onClickListener.onItemSelected(position, path[0]);
                                }

                            }
                            return;
                        }
                        // Paid themes follow the same order-then-toggle flow as foregrounds.
                        // Because path[0] is empty until the bitmap is saved, selecting before the
                        // image loads reports an empty path.
                        if (!bean.BuyedOrNot() && !bean.IsFree()) {
                            RestClient.api().askOrder(user_id, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<ReceiveData.Response>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            System.out.println("onSubscribe");
                                        }

                                        @Override
                                        public void onNext(ReceiveData.Response response) {
                                            System.out.println("onNext");
                                            if (response.data instanceof String && ((String) response.data).contains("alipay")) {
                                                payUtils.AliPay((String) response.data, mHandler);
                                            } else {
                                                if (selectIndex == position) {
                                                    selectIndex = -1;
                                                    notifyDataSetChanged();
                                                    if (onClickListener != null) {
                                                        onClickListener.onNoneSelected();
                                                        onClickListener.onItemSelected(-1, "");
                                                    }
                                                } else {
                                                    selectIndex = position;
                                                    notifyDataSetChanged();
                                                    if (onClickListener != null) {
                                                        onClickListener.onItemSelected(position, path[0]);
                                                    }

                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            System.out.println("onError");
                                        }

                                        @Override
                                        public void onComplete() {
                                            System.out.println("complete");
                                        }
                                    });
                        } else {
                            if (selectIndex == position) {
                                selectIndex = -1;
                                notifyDataSetChanged();
                                if (onClickListener != null) {
                                    onClickListener.onNoneSelected();
                                    onClickListener.onItemSelected(-1, "");
                                }
                            } else {
                                selectIndex = position;
                                notifyDataSetChanged();
                                if (onClickListener != null) {
                                    onClickListener.onItemSelected(position, path[0]);
                                }

                            }
                        }
                    }
                });

                // The highlight is set after the click listener, but it still comes from
                // selectIndex as it stands at bind time.
                if (selectIndex == position) {
                    holder.ivSelect.setVisibility(View.VISIBLE);

                } else {
                    holder.ivSelect.setVisibility(View.GONE);
                }
            } else {
                // Fade, effect and mask rows are asset path strings. They have no price, and a tap
                // toggles the selection with the asset path.
                String path = (String) mList.get(position);

                if (selectIndex == position) {
                    holder.ivSelect.setVisibility(View.VISIBLE);

                } else {
                    holder.ivSelect.setVisibility(View.GONE);
                }
                // An empty path shows a black cell instead of reading an asset.
                if (path.equals("")) {
                    holder.iv.setImageResource(R.color.black);
                } else {
                    // The bitmap is decoded from assets on each bind, on the main thread.
                    Bitmap bitmap = AssetConfig.getBitmapFromAssestPath(mContext, path);
                    holder.iv.setImageBitmap(bitmap);
                }
                // GONE collapses the price label, because these categories are never sold.
                holder.tvPrice.setVisibility(View.GONE);
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectIndex == position) {
                            selectIndex = -1;
                            notifyDataSetChanged();
                            if (onClickListener != null) {
                                onClickListener.onNoneSelected();
                                onClickListener.onItemSelected(-1, "");
                            }
                        } else {
                            selectIndex = position;
                            notifyDataSetChanged();
                            if (onClickListener != null) {
                                onClickListener.onItemSelected(position, (String) mList.get(position));
                            }

                        }
                    }
                });
            }
        }

        /**
         * Receives payment results posted with what == SDK_PAY_FLAG and shows a toast based on the
         * result status. Other message codes are ignored.
         */
        Handler mHandler = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // 判断resultStatus 为非9000则代表可能支付失败
                            // “8000”代表支付结果确认中
                            if (TextUtils.equals(resultStatus, "8000")) {

                                Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

                            } else {
                                // 其他值判断为支付失败
                                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        /**
         * Creates the folder if needed, then reports whether a file in it is named as the last
         * segment of the link, e.g. "a.png" for "/upload/a.png".
         */
        boolean isExistPngFile(String dirPath, String fileName) {
            File dir = new File(dirPath);
            dir.mkdirs();
            File[] files = dir.listFiles();
            boolean isHas = false;
            for (int i = 0; i < files.length; i++) {
                String localFileName = files[i].getName();
                if (localFileName.equals(fileName.split("/")[fileName.split("/").length - 1])) {
                    isHas = true;
                    break;
                }
            }

            return isHas;
        }

        /**
         * Compares canonical paths, so "." and ".." segments are resolved before the check. For
         * example, a name of "../x" gives a path outside the folder and returns false. A path
         * error also gives false.
         */
        private static boolean isInsideDir(String dirPath, String filePath) {
            try {
                String base = new File(dirPath).getCanonicalPath();
                String target = new File(filePath).getCanonicalPath();
                // Adding the separator stops a sibling such as "themeX" from matching a base of
                // "theme", and it also rejects the folder itself.
                return target.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Keeps only the text after the link's last "/". For example, "/upload/star.png" becomes
         * foregroundPath + "/star.png".
         */
        public String getForegroundLocalPath(String url) {
            return foregroundPath + "/" + url.split("/")[url.split("/").length - 1];
        }

        /**
         * Builds the path the same way as getForegroundLocalPath, but in the folder held in
         * themePath.
         */
        public String getThemeLocalPath(String url) {
            return themePath + "/" + url.split("/")[url.split("/").length - 1];
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the grid can be built before any data arrives.
            return mList == null ? 0 : mList.size();
        }
    }
}
