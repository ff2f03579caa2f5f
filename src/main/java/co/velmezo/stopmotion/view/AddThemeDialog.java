/*
 * Shows a bottom dialog with a five-column grid of theme images listed from an asset folder, and
 * reports which one the user picked. The list loaded in init is held by both the dialog and its
 * adapter, so the adapter's selected index maps straight into it. Tapping a cell selects it, or
 * clears it if it is already selected, and getAssestPath turns the selection into an asset path.
 * Each show resets the selection, and the finish button only dismisses.
 */
package co.velmezo.stopmotion.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.util.AssetConfig;

import iknow.android.utils.DeviceUtil;
import iknow.android.utils.UnitConverter;

import java.util.List;

public class AddThemeDialog extends Dialog {

    Context mContext;
    View contentView;
    RecyclerView rv;
    TextView tv;
    Button bFinish;
    private List<String> list;

    public ThemeAdapter mAdapter;

    /**
     * Returns an empty string when no cell is selected (-1); otherwise it indexes the same list
     * the adapter displays.
     */
    public String getAssestPath(){
        if (mAdapter.getSelectIndex()==-1)
            return "";
        else
            return list.get(mAdapter.getSelectIndex());
    }

    public static class ThemeAdapter extends RecyclerView.Adapter{

        Context mContext;
        List<String> mList;
        /**
         * -1 means no selection; the click handler keeps at most one selected cell.
         */
        int selectIndex=-1;

        public int getSelectIndex() {
            return selectIndex;
        }

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        public ThemeAdapter(Context context,List<String> mList){
            this.mContext=context;
            this.mList=mList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_add_theme,parent,false);
            ViewHolder viewHolder=new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the selected cell clears it. A tap on another cell moves the
                    // selection and refreshes both the old and new cells, so only the new one
                    // shows the mark.
                    if(selectIndex==position){
                        selectIndex=-1;
                        notifyItemChanged(position);
                    }else{
                        int lastSelectIndex =selectIndex;
                        selectIndex=position;
                        notifyItemChanged(lastSelectIndex);
                        notifyItemChanged(position);
                    }

                }
            });

            // Cell width is the device width minus ten times 10dp, split over the 5 columns; for a
            // 1080px screen where 10dp is 30px, (1080 - 300) / 5 = 156px.
            int w =DeviceUtil.getDeviceWidth()-UnitConverter.dpToPx(10)*10;
            w=w/5;
            // Height comes from the inflated item layout, so the bitmap is decoded for the cell's
            // actual size.
            int h = holder1.itemView.getLayoutParams().height;
            Bitmap bitmap=AssetConfig.getBitmapFromAssestPath(mContext,mList.get(position),w,h);
            ViewHolder holder= (ViewHolder) holder1;
            holder.iv.setImageBitmap(bitmap);
            // INVISIBLE rather than GONE keeps the mark's space in the layout, so marked and
            // unmarked cells measure the same.
            if(selectIndex==position){
                holder.ivSelect.setVisibility(View.VISIBLE);
            }else{
                holder.ivSelect.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields an empty grid.
            return mList!=null?mList.size():0;
        }

        /**
         * The fields are package-visible because the generated binding class assigns them directly
         * during ButterKnife.bind.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder{

            @BindView(R.id.iv)
            ImageView iv;

            @BindView(R.id.ivSelect)
            ImageView ivSelect;

            public ViewHolder(View view){
                super(view);
                ButterKnife.bind(this,view);
            }
        }
    }

    public AddThemeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    @Override
    public void show() {
        // Rebinding every cell after clearing the selection means each opening starts with no
        // mark, and getAssestPath returns empty until a tap.
        mAdapter.setSelectIndex(-1);
        mAdapter.notifyDataSetChanged();
        super.show();
    }

    public void init(Context context){
        this.mContext=context;

        contentView= getLayoutInflater().inflate(R.layout.view_add_theme,null,false);

        bFinish=contentView.findViewById(R.id.bFinish);

        tv=contentView.findViewById(R.id.tv);

        rv=contentView.findViewById(R.id.rv);

        bFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Loaded once per dialog; later asset changes are not picked up on reopening.
        list=AssetConfig.listFiles(mContext,AssetConfig.addThemePath);

        mAdapter=new ThemeAdapter(mContext,list);

        rv.setLayoutManager(new GridLayoutManager(mContext,5));
        rv.setAdapter(mAdapter);

        setContentView(contentView);
        setCancelable(true);

        // The height is 80% of the device height, for example 1600px on a 2000px screen, and the
        // dialog is pinned to the bottom at full width.
        int h = (int) (DeviceUtil.getDeviceHeight()*0.8);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,h);
        getWindow().setGravity(Gravity.BOTTOM);

        // The dialog must come last because the overridden show reads mAdapter, which is created
        // just above; as a result, the dialog opens as soon as it is constructed.
        show();
    }
}
