/*
 * Shows a list of sound effects fetched from the server, lets the user preview, buy or select each
 * one, and gives the chosen local file to a listener when the finish button is tapped.
 * onCreateView inflates the view once and calls initWidget, which wires the finish button and
 * starts loadList. The server reply reaches showList, which builds the MusicAdapter and gives it
 * the shared player and the music folder. The adapter owns the selected row, the previewing row
 * and two path lists: tryList holds files downloaded for preview and buyList holds files bought or
 * selected. onDestroy deletes previews that were never bought.
 */
package co.velmezo.stopmotion.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.aliapi.PayResult;
import co.velmezo.stopmotion.network.ReceiveData.AudioBean;
import co.velmezo.stopmotion.network.ReceiveData.Response;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.network.download.DownloadUtils;
import co.velmezo.stopmotion.network.download.JsDownloadListener;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.DeviceUtils;
import co.velmezo.stopmotion.util.MediaPlayerUtil;
import co.velmezo.stopmotion.util.PayUtils;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;

public class SoundEffectFragment extends BaseFragment {
    @BindView(R.id.bFinish)
    Button bFinish;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * rootView is kept across onCreateView calls, so the inflated list and its adapter survive
     * when the fragment's view is recreated.
     */
    View rootView;

    /**
     * Stays null until the list request succeeds. getPath and onDestroy both check for that.
     */
    MusicAdapter mAdapter;
    List<AudioBean> list;
    MediaPlayerUtil mediaPlayerUtil;


    /**
     * Receives the chosen file path, or an empty string when nothing is selected. If no listener
     * is set, tapping finish does nothing.
     */
    private OnSoundEffectSelect onSoundEffectSelect;

    public void setOnSoundEffectSelect(OnSoundEffectSelect onSoundEffectSelect) {
        this.onSoundEffectSelect = onSoundEffectSelect;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the list never loaded there is no adapter and nothing was downloaded through it, so
        // there is nothing to clean up.
        if (mAdapter == null) {
            return;
        }
        ArrayList<String> buyList = mAdapter.getBuyList();
        ArrayList<String> tryList = mAdapter.getTryList();
        // Each preview file is deleted unless the same path is also in buyList. A failed delete is
        // only logged, and the loop goes on with the next path.
        for (String s : tryList) {
            if (!buyList.contains(s)) {
                try {
                    FileUtils.forceDelete(new File(s));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, binding and the network request happen only on the first call. Later calls
        // reuse the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sound_effect, container, false);
            ButterKnife.bind(this, rootView);
            initWidget();
        }

        // A reused rootView may still be attached to its previous container, and adding a view
        // that already has a parent throws. It is therefore detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    private void initWidget() {
        bFinish = rootView.findViewById(R.id.bFinish);
        rv = rootView.findViewById(R.id.rv);


        bFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSoundEffectSelect != null) {
                    // An empty path means no list or no selection. It is passed straight to the
                    // listener so the listener can treat it as no sound.
                    final String path = getPath();
                    if (path.isEmpty()) {
                        onSoundEffectSelect.onSelect(path);
                    } else {
                        // The selected file may not be on disk yet. whenLocal downloads it first
                        // and only then hands the path to the listener.
                        mAdapter.whenLocal(path, new Runnable() {
                            @Override
                            public void run() {
                                onSoundEffectSelect.onSelect(path);
                            }
                        });
                    }
                }
            }
        });
        loadList();
    }

    // 音乐页（MusicFragment）换用音乐列表
    void loadList() {
        // enqueue runs the request asynchronously, and Retrofit delivers the callbacks on the
        // Android main thread. That is why they can show toasts and build the list directly.
        RestClient
                .api()
                .audiList(DeviceUtils.getUniquePsuedoID()).enqueue(new Callback<Response<List<AudioBean>>>() {
            @Override
            public void onResponse(Call<Response<List<AudioBean>>> call, retrofit2.Response<Response<List<AudioBean>>> response) {
                // A null body means the reply could not be read as a Response, for example on an
                // HTTP error status, so a generic message is shown. Otherwise the server's own
                // success flag decides between showing the list and showing its message.
                if (response.body() == null) {
                    Toast.makeText(mContext, "错误的网络请求", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body().isSuccess()) {
                        showList(response.body().data);
                    } else {
                        Toast.makeText(mContext, response.body().resp_message, Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void onFailure(Call<Response<List<AudioBean>>> call, Throwable e) {
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each successful load builds a new adapter, so the selection and play state start fresh.
     * Every local file path is built under the music folder, which is the project base path joined
     * with AssetConfig.addMusicSongPath.
     */
    void showList(List<AudioBean> data) {
        list = data;
        mAdapter = new MusicAdapter(mContext, list);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        mAdapter.setMediaPlayerUtil(mediaPlayerUtil);
        String musicPath = ProjectFileUtil.getBasePath().getAbsolutePath() + File.separator + AssetConfig.addMusicSongPath;
        mAdapter.setPath(musicPath);
    }

    /**
     * Returns the local .mp3 path of the selected row. For example, with music folder <folder> and
     * row name "fx/clap", the result is "<folder>/clap.mp3".
     */
    public String getPath() {
        if (mAdapter == null) {
            return "";
        } else {
            if (mAdapter.getSelectIndex() == -1) {
                return "";
            } else {
                return mAdapter.getLocalPath(mAdapter.getSelectIndex());
            }
        }
    }


    public interface OnSoundEffectSelect {
        void onSelect(String s);
    }


    /**
     * Holds all per-list state: the selected row (selectIndex) and the previewing row
     * (playing_index), each -1 when there is none, plus the download and pay helpers shared by
     * every row. setPath must be called before any row is tapped, because every local path is
     * built from path.
     */
    public static class MusicAdapter extends RecyclerView.Adapter {


        private String path;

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

        MediaPlayerUtil mediaPlayerUtil;

        int playing_index = -1;

        public int getSelectIndex() {
            return selectIndex;
        }

        int selectIndex = -1;

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        Context mContext;
        List<AudioBean> mList;
        ProgressDialog progressDialog;


        PayUtils payUtils;

        //存储购买过的音乐
        ArrayList<String> buyList = new ArrayList<>();
        /**
         * Paths downloaded for preview. A path is added on every successful download, so
         * duplicates can occur.
         */
        ArrayList<String> tryList = new ArrayList<>();


        public DownloadUtils downloadUtils;

        public MusicAdapter(Context context, List<AudioBean> list) {
            this.mContext = context;
            this.mList = list;
            // One dialog is shared by every download. Its 0 to 100 scale is what the onProgress
            // values below are written into.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage("正在下载音频...");

            payUtils = new PayUtils(mContext);
            // Drives the shared dialog for all downloads: it is shown and reset at the start,
            // updated on progress, and dismissed on finish or failure, with the failure text shown
            // as a toast.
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


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_music, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Tags payment results posted to mHandler. handleMessage ignores messages with any other
         * code.
         */
        final int SDK_PAY_FLAG = 1;

        /**
         * Receives the payment result string in msg.obj. It only shows a toast and never changes
         * buyList or the selection.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        PayResult payResult = new PayResult((String) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();

                        } else {
                            // "8000"代表支付结果确认中
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

                            } else {
                                // 其他值判断为支付失败
                                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                            }
                        }
                        break;
                    }
                }
            }
        };


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // A row tap first asks the server whether this device owns the item, and if not, asks
            // for an order. Both requests run on the io scheduler and the result arrives on the
            // main thread. position is captured when the row is bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String uuid = DeviceUtils.getUniquePsuedoID();
                    String pid = mList.get(position).id;
                    RestClient.api()
                            .buyOrNot(uuid, pid)
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Function<Response, Observable<Response>>() {
                                @Override
                                public Observable<Response> apply(Response response) throws Exception {
                                    // A successful ownership check is passed on unchanged, so the
                                    // observer gets the same Response type either way.
                                    if (response.isSuccess()) {
                                        return Observable.just(response);
                                    } else {
                                        return RestClient.api().askOrder(uuid, pid);
                                    }
                                }
                            }).flatMap(new Function<Response, Observable<Response>>() {

                        @Override
                        public Observable<Response> apply(Response response) throws Exception {
                            return Observable.just(response);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Response>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    System.out.println("onSubscribe");
                                }

                                @Override
                                public void onNext(Response o) {

                                    System.out.println("onNext");
                                    // An order reply is recognised only by its data being a string
                                    // containing this literal. That string goes to the pay helper
                                    // along with mHandler for the result. Any other reply counts
                                    // as owned: the row's path is added to buyList and the row's
                                    // selection is toggled.
                                    if (o.data instanceof String && ((String) o.data).contains("alipay")) {
                                        payUtils.AliPay((String) o.data, mHandler);
                                    } else {
                                        buyList.add(getLocalPath(position));
                                        // Tapping the selected row clears the selection. Tapping
                                        // another row moves it there, and both the old and new
                                        // rows are redrawn so only one stays highlighted.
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

                                // Request errors are only printed, and the row stays as it was.
                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("onError");
                                }

                                @Override
                                public void onComplete() {
                                    System.out.println("complete");
                                }
                            });


                }
            });
            // The icon shows stop only on the row that is currently previewing.
            if (playing_index == position) {
                ((ViewHolder) viewHolder).bPlay.setImageResource(R.mipmap.icon_music_stop);
            } else {
                ((ViewHolder) viewHolder).bPlay.setImageResource(R.mipmap.icon_music_play);
            }
            ((ViewHolder) viewHolder).bPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Playback needs the .mp3 in the music folder. If the file is missing, the
                    // first tap only downloads it and a later tap plays it.
                    boolean isExist = isExistAudioFile(path, getLocalName(position));
                    if (isExist) {
                        // Tapping the row that is playing stops and releases the player and clears
                        // playing_index.
                        if (playing_index == position) {
                            mediaPlayerUtil.realese();
                            playing_index = -1;
                            notifyItemChanged(position);
                        } else {
                            // When playback ends on its own, the row goes back to the play icon.
                            mediaPlayerUtil.playSound(path + File.separator + getLocalName(position) + ".mp3", new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    playing_index = -1;
                                    notifyItemChanged(position);
                                }
                            });

                            // The row that was playing before is redrawn with the play icon before
                            // this row becomes the playing one.
                            if (playing_index != -1) {
                                notifyItemChanged(playing_index);
                            }
                            playing_index = position;
                            notifyItemChanged(position);
                        }

                    } else {
                        downloadUtils.download(mList.get(position).link, getLocalPath(position), new Observer<InputStream>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(InputStream inputStream) {
                                // The downloaded file is recorded as a preview, so onDestroy
                                // removes it unless it was also bought.
                                tryList.add(getLocalPath(position));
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
                    }

                }


            });

            ViewHolder viewHolder1 = (ViewHolder) viewHolder;
            AudioBean personalTopicBean = mList.get(position);
            // Free or already-bought items show only the name. Other items also show the price:
            // for example, name "Clap" with price 3 gives "Clap   (¥3)".
            if (personalTopicBean.IsFree() || personalTopicBean.BuyedOrNot()) {
                viewHolder1.tvName.setText(personalTopicBean.name);
            } else {
                viewHolder1.tvName.setText(personalTopicBean.name + "   (¥" + personalTopicBean.price + ")");
            }

            viewHolder1.tvTimeLong.setText(personalTopicBean.play_time);
            // The highlight follows selectIndex, which the tap handler changes before it redraws
            // the affected rows.
            if (selectIndex == position) {
                viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            } else {
                viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }

        /**
         * Creates the folder if needed, then scans its entries for the exact file name s + ".mp3".
         * Returns false when no entry matches.
         */
        boolean isExistAudioFile(String path, String s) {
            File file = new File(path);
            file.mkdirs();
            File[] files = file.listFiles();
            boolean isExistAudio = false;
            for (int j = 0; j < files.length; j++) {
                if (files[j].getName().equals(s + ".mp3")) {
                    isExistAudio = true;
                    break;
                }
            }
            return isExistAudio;
        }

        /**
         * ButterKnife.bind in the constructor fills the three annotated views from the row.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.bPlay)
            ImageButton bPlay;
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.tvTimeLong)
            TextView tvTimeLong;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }


        @Override
        public int getItemCount() {
            if (mList != null) {
                return mList.size();
            } else {
                return 0;
            }

        }

        /**
         * Uses "/" while playback joins with File.separator. On Android both are "/", so the two
         * paths match.
         */
        public String getLocalPath(int position) {
            return path + "/" + getLocalName(position) + ".mp3";
        }

        // 没有试听过的音频先下载，下载完成后再执行 then
        public void whenLocal(String localPath, final Runnable then) {
            // If the file is already on disk, then runs at once. Otherwise the file is downloaded
            // to localPath and then runs on the first onNext. A failed download is ignored, so
            // then never runs.
            if (new File(localPath).exists()) {
                then.run();
                return;
            }
            // The link comes from the selected row, so localPath must be that row's path, as
            // getPath supplies it.
            downloadUtils.download(mList.get(getSelectIndex()).link, localPath, new Observer<InputStream>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(InputStream inputStream) {
                    then.run();
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        }

        /**
         * Keeps only the last path segment of the item name, so "fx/clap" gives "clap". A null
         * name gives null.
         */
        private String getLocalName(int position) {
            String name = mList.get(position).name;
            return name == null ? null : new File(name).getName();
        }
    }


}
