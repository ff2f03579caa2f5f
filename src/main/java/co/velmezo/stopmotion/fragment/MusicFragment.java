package co.velmezo.stopmotion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.network.ReceiveData.AudioBean;
import co.velmezo.stopmotion.network.ReceiveData.MusicBean;
import co.velmezo.stopmotion.network.ReceiveData.Response;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.DeviceUtils;
import co.velmezo.stopmotion.util.MediaPlayerUtil;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The music page of the sound dialog: the server's music list, previewed, bought and chosen as on
 * the sound-effect page (same row adapter, same download folder).
 */
public class MusicFragment extends BaseFragment {
    Button bFinish;
    RecyclerView rv;
    View rootView;

    SoundEffectFragment.MusicAdapter mAdapter;

    private OnMusicSelect onMusicSelect;

    public void setOnMusicSelect(OnMusicSelect onMusicSelect) {
        this.onMusicSelect = onMusicSelect;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter == null) {
            return;
        }
        // 只试听、没有购买的音乐不保留
        for (String s : mAdapter.getTryList()) {
            if (!mAdapter.getBuyList().contains(s)) {
                new File(s).delete();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sound_effect, container, false);
            initWidget();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initWidget() {
        bFinish = rootView.findViewById(R.id.bFinish);
        rv = rootView.findViewById(R.id.rv);

        bFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMusicSelect == null) {
                    return;
                }
                final String path = getPath();
                if (path.isEmpty()) {
                    onMusicSelect.onSelect(path);
                } else {
                    mAdapter.whenLocal(path, new Runnable() {
                        @Override
                        public void run() {
                            onMusicSelect.onSelect(path);
                        }
                    });
                }
            }
        });
        RestClient.api().musicList(DeviceUtils.getUniquePsuedoID()).enqueue(new Callback<Response<List<MusicBean>>>() {
            @Override
            public void onResponse(Call<Response<List<MusicBean>>> call, retrofit2.Response<Response<List<MusicBean>>> response) {
                if (response.body() == null) {
                    Toast.makeText(mContext, "错误的网络请求", Toast.LENGTH_SHORT).show();
                } else if (response.body().isSuccess()) {
                    mAdapter = new SoundEffectFragment.MusicAdapter(mContext, toAudioBeans(response.body().data));
                    rv.setLayoutManager(new LinearLayoutManager(mContext));
                    rv.setAdapter(mAdapter);
                    mAdapter.setMediaPlayerUtil(MediaPlayerUtil.getInstance());
                    mAdapter.setPath(ProjectFileUtil.getBasePath().getAbsolutePath() + File.separator + AssetConfig.addMusicSongPath);
                } else {
                    Toast.makeText(mContext, response.body().resp_message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Response<List<MusicBean>>> call, Throwable e) {
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 音乐与音效的字段相同，共用音效页的列表适配器
    private static List<AudioBean> toAudioBeans(List<MusicBean> musics) {
        List<AudioBean> list = new ArrayList<>();
        for (MusicBean m : musics) {
            AudioBean a = new AudioBean();
            a.id = m.id;
            a.name = m.name;
            a.description = m.description;
            a.link = m.link;
            a.play_time = m.play_time;
            a.price = m.price;
            a.free = m.free;
            a.isBuyed = m.isBuyed;
            list.add(a);
        }
        return list;
    }

    public String getPath() {
        if (mAdapter == null || mAdapter.getSelectIndex() == -1) {
            return "";
        }
        return mAdapter.getLocalPath(mAdapter.getSelectIndex());
    }

    public interface OnMusicSelect {
        void onSelect(String path);
    }
}
