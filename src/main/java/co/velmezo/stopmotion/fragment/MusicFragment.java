/*
 * The music page of the sound dialog. loadList asks the server for the music list for this device
 * and maps each MusicBean to an AudioBean, so the sound-effect page's list, purchase and download
 * code handles music unchanged. setOnMusicSelect adapts the parent's selection callback to
 * OnMusicSelect. Errors of any kind show as a toast.
 */
package co.velmezo.stopmotion.fragment;

import android.widget.Toast;

import co.velmezo.stopmotion.network.ReceiveData.AudioBean;
import co.velmezo.stopmotion.network.ReceiveData.MusicBean;
import co.velmezo.stopmotion.network.ReceiveData.Response;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The music page of the sound dialog: the server's music list, previewed, bought and chosen as on
 * the sound-effect page (same page, row adapter and download folder).
 */
public class MusicFragment extends SoundEffectFragment {

    /**
     * Wraps the listener rather than storing it, so the parent's own select path serves music too.
     */
    public void setOnMusicSelect(final OnMusicSelect onMusicSelect) {
        setOnSoundEffectSelect(new OnSoundEffectSelect() {
            @Override
            public void onSelect(String path) {
                onMusicSelect.onSelect(path);
            }
        });
    }

    @Override
    void loadList() {
        // The request is keyed by the device id, which the server can use for per-device data such
        // as isBuyed.
        RestClient.api().musicList(DeviceUtils.getUniquePsuedoID()).enqueue(new Callback<Response<List<MusicBean>>>() {
            @Override
            public void onResponse(Call<Response<List<MusicBean>>> call, retrofit2.Response<Response<List<MusicBean>>> response) {
                // Retrofit gives a null body for non-2xx answers, so this case covers HTTP errors
                // as well as empty replies.
                if (response.body() == null) {
                    Toast.makeText(mContext, "错误的网络请求", Toast.LENGTH_SHORT).show();
                } else if (response.body().isSuccess()) {
                    showList(toAudioBeans(response.body().data));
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
        // Copies field by field; a field added to MusicBean shows in the list only once it is
        // copied here as well.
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

    public interface OnMusicSelect {
        void onSelect(String path);
    }
}
