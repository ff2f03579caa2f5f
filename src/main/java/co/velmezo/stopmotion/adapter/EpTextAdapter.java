/*
 * Shows a list of ZimuText entries as RecyclerView rows of six editable fields (text, size, x, y,
 * start time, end time) and writes what the user types back into those entries. The adapter shares
 * one CusTextWatcher across all rows. When a field gains focus, its listener points the watcher at
 * that row's entry and at that field, then attaches it. When the field loses focus, the listener
 * detaches it, so the watcher follows one field at a time. addData and removeData grow and shrink
 * the list at its end, and getmList returns the same list that edits were written into.
 */
package co.velmezo.stopmotion.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;

import java.util.List;

public class EpTextAdapter extends RecyclerView.Adapter{
    Context mContext;
    /**
     * The caller's list is kept by reference, so edits, addData and removeData all change that
     * same list.
     */
    List<ZimuText> mList;
    /**
     * A single watcher for every row; its mZimuText and v are reassigned each time any field gains
     * focus.
     */
    CusTextWatcher cusTextWatcher=new CusTextWatcher();

    public List<ZimuText> getmList() {
        return mList;
    }

    public EpTextAdapter(Context mContext, List<ZimuText> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View  view= LayoutInflater.from(mContext).inflate(R.layout.item_eptext,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh=(ViewHolder)holder;
        // Captured as final so that each focus listener bound here targets this position's entry.
        final ZimuText zimuText=mList.get(position);

        // Numbers are shown through String.valueOf, so the default size of 30f appears as "30.0".
        vh.et_text_size.setText(String.valueOf(zimuText.size));
        vh.etTextX.setText(String.valueOf(zimuText.x));
        vh.etTextY.setText(String.valueOf(zimuText.y));
        vh.etTextStarttime.setText(String.valueOf(zimuText.startTime));
        vh.etTextEndtime.setText(String.valueOf(zimuText.endTime));
        vh.et_text.setText(zimuText.text);

        // The shared watcher is attached only to the focused field
        vh.et_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Both watcher fields are set before attaching, so the first keystroke updates
                // this row's entry, and the switch in afterTextChanged picks this field's case.
                if (hasFocus) {
                    cusTextWatcher.mZimuText=zimuText;
                    cusTextWatcher.v=vh.et_text;
                   vh.et_text.addTextChangedListener(cusTextWatcher);
                } else {
                    // Detaching on blur keeps the watcher off unfocused fields, so a later setText
                    // while rebinding a recycled row cannot write into whichever entry the watcher
                    // last pointed at.
                    vh.et_text.removeTextChangedListener(cusTextWatcher);
                }

            }
        });

        // Same attach-on-focus, detach-on-blur pattern as the text field, here for size, and below
        // for x, y, start and end.
        vh.et_text_size.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cusTextWatcher.mZimuText=zimuText;
                    cusTextWatcher.v=vh.et_text_size;
                   vh.et_text_size.addTextChangedListener(cusTextWatcher);
                } else {
                    vh.et_text_size.removeTextChangedListener(cusTextWatcher);
                }

            }
        });

        vh.etTextX.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cusTextWatcher.mZimuText=zimuText;
                    cusTextWatcher.v=vh.etTextX;
                    vh.etTextX.addTextChangedListener(cusTextWatcher);
                } else {
                    vh.etTextX.removeTextChangedListener(cusTextWatcher);
                }

            }
        });

        vh.etTextY.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cusTextWatcher.mZimuText=zimuText;
                    cusTextWatcher.v=vh.etTextY;
                    vh.etTextY.addTextChangedListener(cusTextWatcher);
                } else {
                    vh.etTextY.removeTextChangedListener(cusTextWatcher);
                }

            }
        });


        vh.etTextStarttime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cusTextWatcher.mZimuText=zimuText;
                    cusTextWatcher.v=vh.etTextStarttime;
                    vh.etTextStarttime.addTextChangedListener(cusTextWatcher);
                } else {
                    vh.etTextStarttime.removeTextChangedListener(cusTextWatcher);
                }

            }
        });

        vh.etTextEndtime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cusTextWatcher.mZimuText=zimuText;
                    cusTextWatcher.v=vh.etTextEndtime;
                    vh.etTextEndtime.addTextChangedListener(cusTextWatcher);
                } else {
                    vh.etTextEndtime.removeTextChangedListener(cusTextWatcher);
                }

            }
        });

    }

    /**
     * Appends and notifies only the new last index; for example, a list of 3 becomes 4 and row 3
     * is inserted.
     */
    public void addData(ZimuText zimuText) {

        mList.add(zimuText);
        this.notifyItemInserted(mList.size()-1);
    }

    /**
     * Removes the last entry but never the only one: with 0 or 1 entries it returns unchanged.
     * With 3 entries, index 2 is removed and notifyItemRemoved gets 2, the new size.
     */
    public void removeData(){
        if (mList.size()<=1){
            return;
        }
        mList.remove(mList.size()-1);
        this.notifyItemRemoved(mList.size());
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (mList!=null){
            return mList.size();
        }
        return 0;
    }

    /**
     * ButterKnife.bind fills these six fields through the matching _ViewBinding class, using the
     * ids in the annotations.
     */
    static class ViewHolder extends   RecyclerView.ViewHolder{
        @BindView(R.id.et_text_x)
        EditText  etTextX;
        @BindView(R.id.et_text_y)
        EditText  etTextY;
        @BindView(R.id.et_text_starttime)
        EditText  etTextStarttime;
        @BindView(R.id.et_text_endtime)
        EditText  etTextEndtime;
        @BindView(R.id.et_text_size)
        EditText et_text_size;
        @BindView(R.id.et_text)
        EditText et_text;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Defaults for a new entry: position 20,20, size 30, start 0, end 5, and a fixed sample text.
     * color has no default and no field in this adapter edits it.
     */
    public static class ZimuText{

        public int x=20;
        public int y=20;
        public float size=30;
        public String text="我是字幕";
        public int startTime=0;
        public int endTime=5;
        public String color;

    }

    /**
     * Only afterTextChanged does any work. It reads both v and mZimuText, so both must be set
     * before the watcher is attached, which the focus listeners do.
     */
    public  class  CusTextWatcher implements TextWatcher{
        public ZimuText mZimuText;
        public View v;

        public CusTextWatcher(ZimuText mZimuText, View v) {
            this.mZimuText = mZimuText;
            this.v = v;
        }

        public CusTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

                // Empty text returns early, so clearing a field keeps its last parsed value. For
                // example, deleting "20" in x sets x to 2 after the first backspace, then leaves
                // it at 2.
                if (TextUtils.isEmpty(s.toString())) return;
            try {
                // The case is chosen by the id of the field stored in v, not by the text. An
                // out-of-range number such as "99999999999" throws NumberFormatException in
                // Integer.valueOf and keeps the old value.
                switch (v.getId()) {
                    case R.id.et_text_x:
                        // Numeric fields are trimmed, then parsed, so " 42 " gives 42. Text that
                        // is not a number yet, such as a lone "." or "-", keeps the last parsed value.
                        mZimuText.x = Integer.valueOf(s.toString().trim());
                        break;

                    case R.id.et_text_y:
                        mZimuText.y = Integer.valueOf(s.toString().trim());
                        break;

                    case R.id.et_text_starttime:
                        mZimuText.startTime = Integer.valueOf(s.toString().trim());
                        break;

                    case R.id.et_text_endtime:
                        mZimuText.endTime = Integer.valueOf(s.toString().trim());
                        break;

                    case R.id.et_text_size:
                        // Size is the only field parsed as a float, so "12.5" gives 12.5.
                        mZimuText.size = Float.valueOf(s.toString().trim());
                        break;

                    // The entry gets trimmed text while the field keeps any spaces. Because empty
                    // text returns early, deleting the last character leaves the entry holding
                    // that character.
                    case R.id.et_text:
                        mZimuText.text = s.toString().trim();
                        break;
                }
            } catch (NumberFormatException e) {
                // the user is still typing the number
            }

        }
    }
}
