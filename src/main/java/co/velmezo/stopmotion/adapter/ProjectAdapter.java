/*
 * Shows projects as RecyclerView rows with a first-frame thumbnail, a title, a total-time label
 * and a selection mark, with support for selecting several rows. Two caches are filled on first
 * bind: the first frame per project id from a FrameBean query, and the total-time text per
 * ProjectBean from ProjectFileUtil. selectArr records selected positions in the order they were
 * tapped. A tap toggles a row, then tells the listener either the last remaining selected project
 * or that none is selected.
 */
package co.velmezo.stopmotion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * A raw list whose elements are cast to ProjectBean on bind and on click.
     */
    private List mList;
    /**
     * Adapter positions, not projects, in tap order; getSelectArr returns this same list.
     */
    ArrayList<Integer> selectArr=new ArrayList<>();
    Map<Long, FrameBean> firstFrames;
    Map<ProjectBean,String> mediaTimes;

    public ArrayList<Integer> getSelectArr() {
        return selectArr;
    }

    public interface ProjectAdapterListener    {
        void onSelect(ProjectBean projectBean);
        void  onNoneSelect();
    }

    ProjectAdapterListener mProjectAdapterListener ;

    public void setmProjectAdapterListener(ProjectAdapterListener mProjectAdapterListener) {
        this.mProjectAdapterListener = mProjectAdapterListener;
    }

    public ProjectAdapter(Context mContext, List list) {
        this.mContext = mContext;
        this.mList = list;
        firstFrames=new HashMap<>();
        mediaTimes=new HashMap<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View  view= LayoutInflater.from(mContext).inflate(R.layout.item_project,parent,false);
        return new ViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final  int position) {
        ViewHolder h=(ViewHolder)holder;

        h.ivShoot.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final  ProjectBean projectBean=(ProjectBean)mList.get(position);

        // First frame of each project is cached by project id
        FrameBean frameBean=null;
        if (firstFrames.get(projectBean.getId())==null){
            // Fetches this project's oldest frame with is_delete 0, ordered by create_timestamp
            // and limited to one row.
            List<FrameBean> ffs=  FrameBean.find(FrameBean.class, "project_bean = ? and is_delete = ? order by create_timestamp asc limit 1",String.valueOf(projectBean.getId()),String.valueOf(0));

            if (ffs!=null&& ffs.size()>0) {
                frameBean=ffs.get(0);
            }
            firstFrames.put(projectBean.getId(), frameBean);

        }else {
            frameBean=firstFrames.get(projectBean.getId());
        }

        if (frameBean!=null){
            h.ivShoot.setImageBitmap(frameBean.getBitmap(mContext));
        }else {
            h.ivShoot.setImageResource(R.mipmap.unknown);
        }

        final String title=projectBean.getTitle();

        String mediaTimeLong;

        // The time text is computed once per ProjectBean and reused on later binds.
        if (mediaTimes.get(projectBean)==null){
            mediaTimeLong= ProjectFileUtil.getMediaTimeLong(projectBean);
            mediaTimes.put(projectBean, mediaTimeLong);
        }else {
            mediaTimeLong=mediaTimes.get(projectBean);
        }

        h.tvAllTime.setText("总时长："+mediaTimeLong);
        h.tvTitle.setText(title);

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Integer.valueOf makes remove work by value, not by index. For example, with
                // [4,1] a tap on row 4 gives [1], whereas remove(4) would look for index 4.
                if (selectArr.contains(position)){//取消
                    selectArr.remove(Integer.valueOf(position));
                    ProjectAdapter.this.notifyItemChanged(position);

                    // After a deselect the listener hears about the last remaining selection. For
                    // example, [4,1,7] minus 7 reports the project at row 1, and an empty list
                    // reports onNoneSelect.
                    if (selectArr.size()==0){
                        // The listener is called with no null check, so it must be set before the
                        // first tap.
                        mProjectAdapterListener.onNoneSelect();
                    }else {
                        int lastPosition=selectArr.get(selectArr.size()-1);
                        ProjectBean projectbeanlast=(ProjectBean)mList.get(lastPosition);
                        mProjectAdapterListener.onSelect(projectbeanlast);
                    }

                }else {
                    // A new selection goes to the end of selectArr and is reported right away;
                    // notifyItemChanged rebinds the row to show its mark.
                    selectArr.add(position);
                    ProjectAdapter.this.notifyItemChanged(position);
                    mProjectAdapterListener.onSelect(projectBean);
                }
            }
        });

        // The mark's visibility is worked out from selectArr on every bind, so recycled rows never
        // keep a stale mark.
        if (selectArr.contains(position)){
            h.ivSelect.setVisibility(View.VISIBLE);
        }else {
            h.ivSelect.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        if (mList!=null){
            return mList.size();
        }
        return 0;
    }

    static class ViewHolder extends   RecyclerView.ViewHolder{
        @BindView(R.id.ivShoot)
        ImageView  ivShoot;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvAllTime)
        TextView tvAllTime;
        @BindView(R.id.ivSelect)
        ImageView ivSelect;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
