/*
 * Lists the sounds imported so far, newest first, and lets the user add one through the system
 * content picker, play a row, select a row or delete it. When Finish is pressed, the selected path
 * is passed to a listener. A picked file comes back through onActivityResult, which resolves the
 * Uri to a file path, saves a new database record, and then has loadData rebuild the adapter from
 * a fresh query. The adapter holds the selected row index, which onViewClicked reads through
 * getPath. The root view is inflated once and reused each time onCreateView is called.
 */
package co.velmezo.stopmotion.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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
import butterknife.OnClick;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.RecentSoundBean;
import co.velmezo.stopmotion.util.MediaPlayerUtil;
import co.velmezo.stopmotion.util.UriUtils;
import co.velmezo.stopmotion.widget.MusicDialogFragment;

import com.orm.query.Select;

import iknow.android.utils.DateUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SoundImportFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the list and its bindings are built only once.
     */
    View rootView;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bImport)
    Button bImport;
    @BindView(R.id.bFinish)
    Button bFinish;

    /**
     * loadData replaces this adapter each time it runs, and the new adapter starts with no
     * selection.
     */
    ImportMusicAdapter importMusicAdapter;
    MediaPlayerUtil mediaPlayerUtil;

    /**
     * May be null, and then Finish does nothing.
     */
    private OnSoundImportSelect onSoundImportSelect;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the import started in onViewClicked is handled. Any other result is ignored.
        if (requestCode == MusicDialogFragment.REQUEST_SOUND_IMPORT) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read only after RESULT_OK, when the picker has returned a content Uri.
                Uri uri = data.getData();
                RecentSoundBean recentSoundBean = new RecentSoundBean();
                // The name stored is the last segment of the resolved path, and the path is stored
                // in its absolute form.
                String path = UriUtils.getPath(getContext(), uri);
                File file = new File(path);
                recentSoundBean.setPath(file.getAbsolutePath());
                recentSoundBean.setName(file.getName());
                recentSoundBean.setTimestamp(new Date().getTime());
                // Duration is saved as 0 ms, so this row's time label is built from 0 seconds.
                recentSoundBean.setDuration(0L);

                // The record is saved before loadData, so the fresh query includes it, and its new
                // timestamp sorts it to the top.
                recentSoundBean.save();
                loadData();
            }
        }
    }

    /**
     * Returns the duration as the retriever's text value in milliseconds. Any exception from
     * setDataSource or from extraction is swallowed, and the result then stays null. The retriever
     * is released in the finally block on every path.
     */
    public static String getRingDuring(String mUri) {
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {

            if (mUri != null) {
                HashMap<String, String> headers = new HashMap<String, String>();
                // These headers are sent with the source, so a remote URI is requested with this
                // User-Agent.
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mmr.setDataSource(mUri, headers);
            }

            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        } catch (Exception ex) {

        } finally {
            // release is wrapped here because it can declare an IOException.
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    @OnClick({R.id.bImport, R.id.bFinish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bImport:
                // Asks the system for any audio content. The result comes back with
                // REQUEST_SOUND_IMPORT, the request code that onActivityResult checks.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                ((Activity) mContext).startActivityForResult(intent, MusicDialogFragment.REQUEST_SOUND_IMPORT);
                break;
            case R.id.bFinish:
                if (onSoundImportSelect != null) {
                    // The listener gets an empty string when there is no adapter yet, and null
                    // from getPath when there is an adapter but no row is selected.
                    if (importMusicAdapter == null) {
                        onSoundImportSelect.onSelect("");
                    } else {
                        onSoundImportSelect.onSelect(importMusicAdapter.getPath());
                    }
                }
                break;
        }
    }

    public void setOnSoundImportSelect(OnSoundImportSelect onSoundImportSelect) {
        this.onSoundImportSelect = onSoundImportSelect;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and loading happen only on the first call. Later calls reuse the same view
        // tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sound_import, container, false);
            ButterKnife.bind(this, rootView);
            initWidget();
        }

        // A reused view may still be attached to its old parent, and a view can have only one
        // parent, so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Binding on every call keeps the annotated fields pointing at rootView's children.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    private void initWidget() {
        loadData();
    }

    /**
     * Queries every saved sound ordered by timestamp, newest first, and installs a new adapter, so
     * rv must already be bound. The shared MediaPlayerUtil instance is handed to the adapter so
     * rows can play sounds.
     */
    public void loadData() {
        List<RecentSoundBean> list = Select.from(RecentSoundBean.class).orderBy("timestamp desc").list();
        importMusicAdapter = new ImportMusicAdapter(getContext(), list);
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        importMusicAdapter.setMediaPlayerUtil(mediaPlayerUtil);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(importMusicAdapter);
    }

    /**
     * Holds the sound list and a single selected index. Clicking a row selects it, long-pressing
     * it offers deletion, and its play button plays the sound.
     */
    public static class ImportMusicAdapter extends RecyclerView.Adapter {

        List<RecentSoundBean> mList;
        Context mContext;

        MediaPlayerUtil mediaPlayerUtil;

        /**
         * -1 means no row is selected. Otherwise the value is an index into mList.
         */
        int selectIndex = -1;

        public ImportMusicAdapter(Context context, List<RecentSoundBean> list) {
            mContext = context;
            mList = list;
        }

        /**
         * For example, when selectIndex is 2, this returns the path of the third record in the
         * list.
         */
        public String getPath() {
            if (selectIndex != -1) {
                return mList.get(selectIndex).getPath();
            }
            return null;
        }

        /**
         * The database record is deleted before the list entry is removed, while mList.get(pos)
         * still points at it. The selection stays on its sound, or clears when that sound goes.
         */
        public void removeData(int pos) {
            mList.get(pos).delete();
            mList.remove(pos);
            // For example, removing row 1 while row 3 is selected moves the selection to index 2.
            if (selectIndex == pos) selectIndex = -1;
            else if (selectIndex > pos) selectIndex--;
            notifyItemRemoved(pos);
        }

        public void setMediaPlayerUtil(MediaPlayerUtil mediaPlayerUtil) {
            this.mediaPlayerUtil = mediaPlayerUtil;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_music, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The record is captured when the row is bound, so the play and select listeners act
            // on the sound shown at that time.
            final RecentSoundBean recentSoundBean = mList.get(position);
            viewHolder.bPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaPlayerUtil != null) {
                        // Playback goes through the shared util, and the completion callback does
                        // nothing.
                        mediaPlayerUtil.playSound(recentSoundBean.getPath(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {

                            }
                        });
                    }
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Asks for confirmation before deleting. Cancel only closes the dialog.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("确定删除吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // the bound position goes stale once earlier rows are removed
                            int current = viewHolder.getAdapterPosition();
                            if (current != RecyclerView.NO_POSITION) {
                                removeData(current);
                            }
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                    // Returning false marks the long press as not consumed.
                    return false;
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row can be selected only while its file still exists on disk. Otherwise a
                    // short toast is shown and the selection is unchanged.
                    File file = new File(recentSoundBean.getPath());
                    if (file.exists()) {
                        // The adapter position is used because the position bound earlier can be
                        // stale after removals.
                        selectIndex = viewHolder.getAdapterPosition();
                        // A full rebind clears the old highlight and draws the new one.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "该文件已被移除", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            viewHolder.tvName.setText(recentSoundBean.getName());
            // The stored duration is in milliseconds and integer division truncates it, so 65400
            // becomes 65 seconds.
            viewHolder.tvTimeLong.setText(DateUtil.convertSecondsToTime(recentSoundBean.getDuration() / 1000));

            if (selectIndex == position) {
                viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            } else {
                viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows as zero rows.
            if (mList == null) return 0;
            return mList.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.bPlay)
            ImageButton bPlay;
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.tvTimeLong)
            TextView tvTimeLong;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Receives the result of Finish: a file path, null when nothing is selected, or an empty
     * string when no adapter exists.
     */
    public interface OnSoundImportSelect {
        void onSelect(String path);
    }
}
