/*
 * Lists media file paths in a RecyclerView, showing for each row a frame taken from the file, the
 * file name, and an empty duration label. The delete button passes the path to the registered
 * MergeAdapterListener and then drops the row. add appends a path and redraws every row.
 * getRingDuring reads a file's duration through a MediaPlayer and releases the player before
 * returning.
 */
package co.velmezo.stopmotion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MergeAdapter  extends RecyclerView.Adapter{
    public Context mContext;
    public List<String> mList;
    /**
     * Replaced on every getRingDuring call and released before that call returns.
     */
    MediaPlayer mediaPlayer;

    public MergeAdapter(Context context, List<String> mList) {
        mContext=context;
        this.mList = mList;
    }

    public void add(String filePath){
        mList.add(filePath);
        notifyDataSetChanged();
    }

    public  interface MergeAdapterListener{
        public void  onDel(String filePath);
    }

    private MergeAdapterListener mergeAdapterListener;

    public void setMergeAdapterListener(MergeAdapterListener mergeAdapterListener) {
        this.mergeAdapterListener = mergeAdapterListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(mContext).inflate(R.layout.item_merge,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder=(ViewHolder)holder;
        final String filePath=mList.get(position);
        // Every bind opens the file and decodes a frame on the calling thread; no thumbnail is
        // cached.
        viewHolder.iv.setImageBitmap(getVideoThumbnail(filePath));
        String filename=new File(filePath).getName();
        viewHolder.tvName.setText(filename);
        viewHolder.tvDuration.setText("");
        viewHolder.bDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing. The listener is called before the
                // removal, while the path is still in the list.
                if (mergeAdapterListener!=null){
                    mergeAdapterListener.onDel(filePath);
                    // position was captured at bind time; notifyDataSetChanged rebinds every row,
                    // so later clicks capture the shifted positions.
                    mList.remove(position);
                    notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        if (mList==null) return 0;

        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvDuration)
        TextView tvDuration;
        @BindView(R.id.bDel)
        Button bDel;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Prepares a MediaPlayer on the path and returns getDuration (milliseconds per the MediaPlayer
     * API), or 0 if setting the source or preparing throws IOException. The player is released on
     * both paths.
     */
    public int getRingDuring (String mUri){
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mUri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            return 0;
        }
        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }

    /**
     * getFrameAtTime with no argument returns a representative frame, or null if none can be
     * found. A null bitmap leaves the row's ImageView empty.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        Bitmap bitmap = media.getFrameAtTime();
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
