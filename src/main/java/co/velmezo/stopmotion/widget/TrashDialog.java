/*
 * Dialog that lists frames the user can pick to restore. The caller passes frames to
 * setDelFrameLists, which builds a TrashAdapter and attaches it to the RecyclerView. Tapping a
 * row's check icon toggles that row's position in the adapter's mSelect list. OK hands the picked
 * frames, mapped back through getDel, to the registered TrashDilaogListener, and Cancel only
 * dismisses.
 */
package co.velmezo.stopmotion.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.FrameBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TrashDialog extends Dialog {

    private TrashDilaogListener trashDilaogListener;

    public TrashDilaogListener getTrashDilaogListener() {
        return trashDilaogListener;
    }

    public void setTrashDilaogListener(TrashDilaogListener trashDilaogListener) {
        this.trashDilaogListener = trashDilaogListener;
    }

    Context mContext;

    public TrashDialog(Context context) {
        super(context);
        mContext = context;
        // init runs in the constructor, so rv and the buttons exist before setDelFrameLists can be
        // called.
        init();
    }

    List<FrameBean> list;
    TrashAdapter trashAdapter;

    /**
     * The list is handed to the adapter as is. Each call builds a fresh adapter, so earlier picks
     * are dropped. The OK handler reads trashAdapter, so this must run before OK is pressed.
     */
    public void setDelFrameLists(List<FrameBean> list) {
        this.list = list;

        trashAdapter = new TrashAdapter(mContext, list);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(trashAdapter);
    }

    TextView tvTitle;
    Button bOk;
    Button bCancel;
    RecyclerView rv;

    private void init() {
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_trash, null);
        setContentView(view);
        tvTitle = view.findViewById(R.id.tvTitle);
        bOk = view.findViewById(R.id.bOk);
        bCancel = view.findViewById(R.id.bCancel);
        rv = view.findViewById(R.id.rv);

        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK does not dismiss the dialog itself. It passes the picked frames, which may be
                // an empty list, to the listener, and a listener must have been set.
                ArrayList<FrameBean> lists = trashAdapter.getDel();
                trashDilaogListener.onRestore(lists);
            }
        });
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface TrashDilaogListener {
        public void onRestore(ArrayList<FrameBean> lists);
    }

    @Override
    public void show() {
        super.show();
    }

    public static class TrashAdapter extends RecyclerView.Adapter {

        Context mContext;
        List<FrameBean> mList;
        /**
         * Holds positions in mList in the order they were picked. Toggling removes an existing
         * entry, so no position appears twice.
         */
        List<Integer> mSelect = new ArrayList<>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        /**
         * Maps picked positions to frames in pick order. For example, picking row 3 and then row 0
         * returns [mList[3], mList[0]]. No picks gives a new empty list.
         */
        public ArrayList<FrameBean> getDel() {
            ArrayList<FrameBean> list = new ArrayList<>();
            if (mSelect.size() == 0) return list;
            for (int index = 0; index < mSelect.size(); index++) {
                list.add(mList.get(mSelect.get(index)));
            }
            return list;
        }

        public TrashAdapter(Context c, List<FrameBean> list) {
            mContext = c;
            mList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int v) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_trash, p, false);
            return new TrashAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
            final TrashAdapter.ViewHolder holder = (ViewHolder) h;
            // The handler keeps the position this row was bound with. notifyDataSetChanged rebinds
            // every row, so the check icons below are redrawn to match mSelect.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mSelect.contains(position)) {
                        mSelect.add(position);
                    } else {
                        // Integer.valueOf makes this remove(Object) rather than remove(int index).
                        // With mSelect [5, 2] and position 2, the element 2 is removed and [5] is
                        // left, rather than the code trying to remove index 2.
                        mSelect.remove(Integer.valueOf(position));
                    }
                    notifyDataSetChanged();
                }
            });
            if (mSelect.contains(position)) {
                holder.ivCheck.setImageResource(R.mipmap.icon_check);
            } else {
                holder.ivCheck.setImageResource(R.mipmap.icon_uncheck);
            }

            FrameBean bean = mList.get(position);
            holder.ivThumb.setImageBitmap(bean.getSmallBitmap(mContext));
            // The description is a fixed label followed by the creation time in df's yyyy-MM-dd
            // HH:mm:ss pattern.
            holder.tvDesc.setText("创建于 " + df.format(bean.getCreateTimestamp()));

        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows.
            return mList != null ? mList.size() : 0;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.ivThumb)
            ImageView ivThumb;
            @BindView(R.id.tvDesc)
            TextView tvDesc;
            @BindView(R.id.ivCheck)
            ImageView ivCheck;


            ViewHolder(View v) {
                super(v);
                // Fills the @BindView fields through the generated ViewBinding class, which throws
                // if a view id is missing from item_trash.
                ButterKnife.bind(this, v);
            }
        }
    }
}
