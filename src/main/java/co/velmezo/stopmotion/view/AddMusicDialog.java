/*
 * Dialog anchored at the bottom of the screen that fetches this device's audio tracks, lists them,
 * and passes the chosen track's local file path to an OnFinishClickListener. Tapping a row asks
 * the server whether the track has been bought, and asks for an order if it has not. A payment
 * string starts a payment; any other reply records the track and toggles the selection. The play
 * button plays a local copy or downloads one first. The adapter is created only after the list
 * arrives and holds the selection, the track directory and the shared MediaPlayerUtil, which
 * dismiss releases.
 */
package co.velmezo.stopmotion.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.aliapi.PayResult;
import co.velmezo.stopmotion.network.ReceiveData;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.network.download.DownloadUtils;
import co.velmezo.stopmotion.network.download.JsDownloadListener;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.DeviceUtils;
import co.velmezo.stopmotion.util.MediaPlayerUtil;
import co.velmezo.stopmotion.util.PayUtils;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import iknow.android.utils.DeviceUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMusicDialog extends Dialog {
    Context mContext;

    Button bFinish;
    RecyclerView rv;

    View contentView;
    /**
     * Set only when the server reports success; null before that.
     */
    List<ReceiveData.AudioBean> list;
    /**
     * Stays null until the list request succeeds, which is why getPath checks it.
     */
    MusicAdapter mAdapter;
    MediaPlayerUtil mediaPlayerUtil;

    private OnFinishClickListener onFinishClickListener;

    public OnFinishClickListener getOnFinishClickListener() {
        return onFinishClickListener;
    }

    public void setOnFinishClickListener(OnFinishClickListener onFinishClickListener) {
        this.onFinishClickListener = onFinishClickListener;
    }

    /**
     * Because init runs from the constructor, the dialog appears as soon as it is built.
     */
    public AddMusicDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    // 获得当前选中路径
    public String getPath() {
        // Returns an empty string both before the list loads and when no row is selected, so the
        // listener can receive "".
        if (mAdapter == null || mAdapter.getSelectIndex() == -1) return "";
        return mAdapter.getLocalPath(mAdapter.getSelectIndex());
    }

    // 初始化
    public void init(Context context) {
        mContext = context;
        LayoutInflater inflater = getLayoutInflater();
        contentView = inflater.inflate(R.layout.view_add_music, null);

        bFinish = contentView.findViewById(R.id.bFinish);
        rv = contentView.findViewById(R.id.rv);
        // Reports whatever path is selected at the moment of the click, which may be empty; with
        // no listener set, the click does nothing.
        bFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFinishClickListener != null) {
                    onFinishClickListener.onFinish(getPath());
                }
            }
        });

        // The list request runs asynchronously with the device id, and Retrofit runs these
        // callbacks on the main thread. The dialog is shown below without waiting, and the list
        // fills in later.
        RestClient.api().audiList(DeviceUtils.getUniquePsuedoID()).enqueue(
                new Callback<ReceiveData.Response<List<ReceiveData.AudioBean>>>() {
                    @Override
                    public void onResponse(Call<ReceiveData.Response<List<ReceiveData.AudioBean>>> call,
                                           Response<ReceiveData.Response<List<ReceiveData.AudioBean>>> response) {
                        // A null body, as Retrofit gives for a non-2xx status, only shows a toast
                        // and leaves the list empty.
                        if (response.body() == null) {
                            Toast.makeText(mContext,"错误的网络请求",Toast.LENGTH_SHORT).show();
                        } else {
                            if (response.body().isSuccess()) {
                                list = response.body().data;


                                // The adapter and player helper are made here because the data
                                // exists only now.
                                mAdapter = new MusicAdapter(mContext, list);
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                rv.setAdapter(mAdapter);
                                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                                mAdapter.setMediaPlayerUtil(mediaPlayerUtil);


                                // Tracks are kept in the AssetConfig.addMusicSongPath subfolder of
                                // the project base directory. The path is set before any click can
                                // build a file path from it.
                                String musicPath = ProjectFileUtil.getBasePath().getAbsolutePath()+File.separator+AssetConfig.addMusicSongPath;
                                mAdapter.setPath(musicPath);
                            } else {
                                Toast.makeText(mContext, response.body().resp_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReceiveData.Response<List<ReceiveData.AudioBean>>> call, Throwable t) {
                        // Network and parsing failures show the exception's message.
                        Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );

        setContentView(contentView);
        setCancelable(true);
        // Full width and 80% of device height; for example, a 2000 px tall device gives a 1600 px
        // dialog, with the int cast dropping any fraction.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getDeviceHeight() * 0.8));
        getWindow().setGravity(Gravity.BOTTOM);
        show();
    }

    @Override
    public void dismiss() {
        // If the list never loaded there is no player helper to release.
        if (mediaPlayerUtil != null) {
            mediaPlayerUtil.realese();
        }
        super.dismiss();
    }

    /**
     * Receives the selected track's local path, or an empty string when nothing is selected.
     */
    public interface OnFinishClickListener {
        void onFinish(String path);
    }

    // 音频列表适配器
    public static class MusicAdapter extends RecyclerView.Adapter {
        /**
         * Index of the highlighted row, or -1 for none; the purchase callback and setSelectIndex
         * change it, and getPath reads it.
         */
        int selectIndex = -1;

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.bPlay)
            ImageButton bPlay;
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.tvTimeLong)
            TextView tvTimeLong;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        Context mContext;
        List<ReceiveData.AudioBean> mList;
        /**
         * Directory for track files; clicks and getLocalPath build file paths from it.
         */
        private String path;

        MediaPlayerUtil mediaPlayerUtil;

        // 成员变量 支付相关
        ArrayList<String> buyList = new ArrayList<>();
        /**
         * Each successful download adds its path, so the same path can appear more than once.
         */
        ArrayList<String> tryList = new ArrayList<>();

        PayUtils payUtils;
        /**
         * The what value that mHandler acts on; messages with any other value are ignored.
         */
        final int SDK_PAY_FLAG = 1;
        /**
         * Handler() binds to the Looper of the thread that builds the adapter, and the adapter is
         * built in the Retrofit callback on the main thread.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // obj carries the raw payment result string. Its status selects the toast:
                        // 9000 means success, 8000 means the result is still being confirmed, and
                        // anything else means failure.
                        PayResult payResult = new PayResult((String) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                }
            }
        };

        ProgressDialog progressDialog;
        public DownloadUtils downloadUtils;

        public MusicAdapter(Context context, List<ReceiveData.AudioBean> list) {
            mContext = context;
            mList = list;

            // initProgressDialog
            progressDialog = new ProgressDialog(mContext);
            // Horizontal bar from 0 to 100 that the download listener below updates.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage("正在下载音频...");

            payUtils = new PayUtils(mContext);

            // The download callbacks drive only the progress dialog; onFail also shows the error
            // text.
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
         * Returns the live list rather than a copy, so callers see later additions.
         */
        public ArrayList<String> getBuyList() {
            return buyList;
        }

        public ArrayList<String> getTryList() {
            return tryList;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setMediaPlayerUtil(MediaPlayerUtil mediaPlayerUtil) {
            this.mediaPlayerUtil = mediaPlayerUtil;
        }

        public int getSelectIndex() {
            return selectIndex;
        }

        /**
         * Does not notify the view, so rows change colour only when they are next bound.
         */
        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With attachToRoot false, RecyclerView adds the row itself but the row still uses the
            // parent's layout params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_music, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            // 设置item点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // position is fixed when the row is bound. A tap runs the purchase check
                    // before any change to the selection.
                    String uuid = DeviceUtils.getUniquePsuedoID();

                    String pid = mList.get(position).id;

                    // buyOrNot runs on an io thread. A successful response passes through as it
                    // is; otherwise askOrder's response takes its place.
                    RestClient.api().buyOrNot(uuid, pid).subscribeOn(Schedulers.io())
                            .flatMap(new Function<ReceiveData.Response, Observable<ReceiveData.Response>>() {

                                @Override
                                public Observable<ReceiveData.Response> apply(ReceiveData.Response response) throws Exception {
                                    if (response.isSuccess()) {
                                        return Observable.just(response);
                                    } else {
                                        // 调用请求订单的接口
                                        return RestClient.api().askOrder(uuid, pid);
                                    }
                                }
                            })
                            .flatMap(new Function<ReceiveData.Response, Observable<ReceiveData.Response>>() {
                                @Override
                                public Observable<ReceiveData.Response> apply(ReceiveData.Response response) throws Exception {
                                    // Passes each response through unchanged.
                                    return Observable.just(response);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            // 给到数据后，判断数据是否为alipay或者string
                            .subscribe(new Observer<ReceiveData.Response>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                    // Events are handled on the main thread because of observeOn,
                                    // so the selection and view updates below run there.
                                    System.out.println("onSubscribe");
                                }

                                @Override
                                public void onNext(@NonNull ReceiveData.Response response) {

                                    System.out.println("onNext");
                                    // A string body containing "alipay" is treated as an order and
                                    // passed to PayUtils.AliPay together with mHandler for the
                                    // result. Any other body counts as owned.
                                    if (response.data instanceof String && ((String) (response.data)).contains("alipay")) {

                                        payUtils.AliPay((String) response.data, mHandler);

                                    } else {
                                        // 把本地路径添加到已购买的list内
                                        buyList.add(getLocalPath(position));
                                        // Tapping the selected row clears the selection; tapping
                                        // another row moves it there. For example, with
                                        // selectIndex 2, tapping row 5 redraws rows 2 and 5 and
                                        // highlights 5.
                                        if (selectIndex == position) {
                                            selectIndex = -1;
                                            notifyItemChanged(position);
                                        } else {
                                            int lastIndex = selectIndex;
                                            selectIndex = position;
                                            notifyItemChanged(lastIndex);
                                            notifyItemChanged(position);
                                        }
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // Errors from either request are only printed, and the
                                    // selection stays as it was.
                                    System.out.println("onError");
                                }

                                @Override
                                public void onComplete() {
                                    System.out.println("complete");
                                }
                            });
                }
            });

            // onCreateViewHolder only ever builds ViewHolder, so this cast matches.
            ViewHolder vh = (ViewHolder) holder;
            vh.bPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays the file if one with the track's name already exists in path;
                    // otherwise downloads it to the getLocalPath location. For example, the name
                    // Rain means path/Rain.mp3.
                    boolean isExist = isExistAudioFile(path, getAudioFileName(position));
                    if (isExist) {
                        String localpath = path + File.separator + getAudioFileName(position) + ".mp3";
                        mediaPlayerUtil.playSound(localpath, null);
                    } else {
                        downloadUtils.download(mList.get(position).link, getLocalPath(position), new Observer<InputStream>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(InputStream inputStream) {
                                // Closing the progress dialog here and in onError ends it
                                // whichever way this observer finishes.
                                progressDialog.dismiss();
                                // The downloaded file is recorded as a preview but is not played
                                // automatically.
                                tryList.add(getLocalPath(position));
                            }

                            @Override
                            public void onError(Throwable e) {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
            });

            // Label example: the name Rain with price 3, neither free nor bought, shows "Rain
            // (¥3)".
            ReceiveData.AudioBean bean = mList.get(position);
            // 按照是否免费、是否已购买来改写这里的显示
            if (bean.IsFree() || bean.BuyedOrNot()) {
                vh.tvName.setText(bean.name);
            } else {
                vh.tvName.setText(bean.name + "   (¥" + bean.price + ")");
            }
            vh.tvTimeLong.setText(bean.play_time);


            // 判断当前的item的状态 如果是selected，那么就设置为一个比较鲜艳的颜色
            if (selectIndex == position) {
                // Both branches set a colour because recycled rows would otherwise keep an old
                // highlight.
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            } else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

        }

        // 判断音频文件是否存在
        boolean isExistAudioFile(String dirPath, String AudioName) {
            // 先根据传入的dirPath，创建一个目录
            File file = new File(dirPath);
            // mkdirs creates the directory when it is missing, so on a first run the listing is
            // empty and the method returns false.
            file.mkdirs();
            File[] files = file.listFiles();
            boolean isExist = false;
            for (int i = 0; i < files.length; i++) {
                // The whole file name is compared, as getLocalPath names it: "Rain.v2" matches
                // "Rain.v2.mp3".
                if (files[i].getName().equals(AudioName + ".mp3")) {
                    isExist = true;
                    break;
                }
            }
            return isExist;
        }

        // 给出文件的path
        public String getLocalPath(int position) {
            // Uses "/" where playback uses File.separator; on Android both are "/", so the two
            // paths match.
            return path + "/" + getAudioFileName(position) + ".mp3";
        }

        // 音频名称只取最后一段作为文件名，保证文件位于音频目录内
        private String getAudioFileName(int position) {
            String name = mList.get(position).name;
            // For example, the name "albums/Rain" gives "Rain", and a null name returns null.
            return name == null ? null : new File(name).getName();
        }

        @Override
        public int getItemCount() {
            // A null list, such as a success response without data, shows no rows.
            return mList != null ? mList.size() : 0;
        }

    }
}
