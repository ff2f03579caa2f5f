/*
 * Bottom-sheet dialog that edits a ProjectBean's text fields and text color. init inflates the
 * layout and fills each EditText from the bean. It also wires focus listeners that attach a
 * field's TextWatcher only while that field has focus. Each watcher copies the text into the bean
 * and saves on every change, while the radio group writes the chosen stroke color. popup reopens
 * the dialog on the first tab, and isClick_OK tells the caller afterwards whether OK closed it.
 */
package co.velmezo.stopmotion.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.ScreenUtil;

import com.google.android.material.tabs.TabLayout;

public class TextDialog extends Dialog {
    public static int TYPE_TEXT = 1;
    public static int TYPE_THEME = 0;

    /**
     * Opaque ARGB colors offered by the stroke color radio group; COLOR_BLACK is also the fallback
     * for an unmatched id.
     */
    static final int COLOR_BLACK = Color.parseColor("#ff000000");
    static final int COLOR_RED = Color.parseColor("#ffff4444");
    static final int COLOR_GREEN = Color.parseColor("#ff99cc00");
    static final int COLOR_ORANGE = Color.parseColor("#ffffbb33");
    static final int COLOR_BLUE = Color.parseColor("#ff33b5e5");

    /**
     * Set true only by the OK button and reset to false by popup. Because the dialog is
     * cancelable, closing it with the back key leaves this false for that showing.
     */
    private boolean click_OK = false;
    public boolean isClick_OK() {
        return click_OK;
    }

    TabLayout tl;
    ScrollView slText;
    ScrollView slTheme;
    RecyclerView rvTheme;
    RecyclerView rvForground;
    RecyclerView rvFaded;
    RecyclerView rvEffect;
    RecyclerView rvMask;

    EditText etFilmName;
    EditText etTagLine;
    EditText etActors;
    EditText etStudio;
    EditText etDirector;
    EditText etProduction;
    EditText etScriptWriter;
    EditText etTrim;
    EditText etBgm;
    RadioGroup stroke_color_radio_group;

    Button bOk;

    /**
     * Kept from init for the screen height lookup that sizes the window.
     */
    private Context mContext;
    private ProjectBean mProjectBean;

    /**
     * The bean is stored before init runs, because init reads its getters to fill the fields and
     * its listeners write back to it.
     */
    public TextDialog(Context context, ProjectBean projectBean) {
        super(context, R.style.MaterialDialogSheet);
        this.mProjectBean = projectBean;
        init(context);
    }

    /**
     * Relies on the single tab that init adds sitting at index 0. Clearing click_OK here keeps an
     * OK from an earlier showing from being reported again.
     */
    public void popup(int type) {
        this.tl.getTabAt(0).select();
        this.click_OK = false;
        this.show();
    }

    private void init(Context context) {
        mContext = context;
        // Inflated with a null root, so the size comes from the window layout set below, not from
        // the layout's root parameters.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_text, null);
        setContentView(contentView);
        setCancelable(true);
        Window dialogWindow = getWindow();
        // Full width and 80% of the screen height, anchored to the bottom; for example, a 2000 px
        // tall screen gives a 1600 px sheet.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ((int) (ScreenUtil.getScreenHeight(mContext) * 0.8)));
        dialogWindow.setGravity(Gravity.BOTTOM);

        tl = contentView.findViewById(R.id.tl);

        slText = contentView.findViewById(R.id.slText);
        slTheme = contentView.findViewById(R.id.slTheme);
        rvTheme = contentView.findViewById(R.id.rvTheme);
        rvForground = contentView.findViewById(R.id.rvForground);
        rvFaded = contentView.findViewById(R.id.rvFaded);
        rvEffect = contentView.findViewById(R.id.rvEffect);
        rvMask = contentView.findViewById(R.id.rvMask);

        etFilmName = contentView.findViewById(R.id.etFilmName);
        etTagLine = contentView.findViewById(R.id.etTagLine);
        etActors = contentView.findViewById(R.id.etActors);
        etStudio = contentView.findViewById(R.id.etStudio);
        etDirector = contentView.findViewById(R.id.etDirector);
        etProduction = contentView.findViewById(R.id.etProduction);
        etScriptWriter = contentView.findViewById(R.id.etScriptWriter);
        etTrim = contentView.findViewById(R.id.etTrim);
        etBgm = contentView.findViewById(R.id.etBgm);
        stroke_color_radio_group = contentView.findViewById(R.id.stroke_color_radio_group);
        bOk = contentView.findViewById(R.id.bOk);

        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before dismiss, so anything reacting to the dismissal can already read the
                // OK result.
                click_OK = true;
                dismiss();
            }
        });

        stroke_color_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Starts at black, so an id outside the five buttons still yields a color. One
                // such id is the -1 the group reports when its check is cleared.
                int color = COLOR_BLACK;
                if(checkedId == R.id.stroke_color_black){
                    color = COLOR_BLACK;
                } else if(checkedId == R.id.stroke_color_red){
                    color = COLOR_RED;
                } else if(checkedId == R.id.stroke_color_green){
                    color = COLOR_GREEN;
                } else if(checkedId == R.id.stroke_color_orange){
                    color = COLOR_ORANGE;
                } else if(checkedId == R.id.stroke_color_blue){
                    color = COLOR_BLUE;
                }

                // Only setTextColor is called here; this listener makes no save call of its own.
                mProjectBean.setTextColor(color);
            }
        });

        // The only tab added here, and the one popup selects by index 0.
        TabLayout.Tab summaryTab = this.tl.newTab();
        summaryTab.setText("大纲");
        this.tl.addTab(summaryTab);

        this.slText.setVisibility(View.VISIBLE);


        etFilmName.setText(mProjectBean.getFilmName());
        etTagLine.setText(mProjectBean.getTagLine());
        etActors.setText(mProjectBean.getActors());
        etStudio.setText(mProjectBean.getStudio());
        etDirector.setText(mProjectBean.getDirector());
        etProduction.setText(mProjectBean.getProduction());
        etScriptWriter.setText(mProjectBean.getScriptWriter());
        etTrim.setText(mProjectBean.getTrim());
        etBgm.setText(mProjectBean.getBgm());

        // Watchers are attached only while focused, so setText above does not trigger saves
        etFilmName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs){
                // Focus gain and loss alternate, so a field holds at most one copy of its watcher.
                // Changes made while it is unfocused never reach the bean.
                if(hasFoucs){
                    etFilmName.addTextChangedListener(twFilmName);
                } else {
                    etFilmName.removeTextChangedListener(twFilmName);
                }
            }
        });

        etTagLine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs){
                if(hasFoucs){
                    etTagLine.addTextChangedListener(twTagLine);
                } else {
                    etTagLine.removeTextChangedListener(twTagLine);
                }
            }
        });

        etActors.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs){
                if(hasFoucs){
                    etActors.addTextChangedListener(twActors);
                } else {
                    etActors.removeTextChangedListener(twActors);
                }
            }
        });

        etStudio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs){
                if(hasFoucs){
                    etStudio.addTextChangedListener(twStudio);
                } else {
                    etStudio.removeTextChangedListener(twStudio);
                }
            }
        });

        etDirector.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs){
                if(hasFoucs){
                    etDirector.addTextChangedListener(twDirector);
                } else {
                    etDirector.removeTextChangedListener(twDirector);
                }
            }
        });

        etProduction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs){
                if(hasFoucs){
                    etProduction.addTextChangedListener(twProduction);
                } else {
                    etProduction.removeTextChangedListener(twProduction);
                }
            }
        });

        etScriptWriter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs){
                if(hasFoucs){
                    etScriptWriter.addTextChangedListener(twScriptWriter);
                } else {
                    etScriptWriter.removeTextChangedListener(twScriptWriter);
                }
            }
        });

        etTrim.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs){
                if(hasFoucs){
                    etTrim.addTextChangedListener(twTrim);
                } else {
                    etTrim.removeTextChangedListener(twTrim);
                }
            }
        });

        etBgm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs){
                if(hasFoucs){
                    etBgm.addTextChangedListener(twBgm);
                } else {
                    etBgm.removeTextChangedListener(twBgm);
                }
            }
        });
    }

    /**
     * Declared after the constructor, but as an instance initializer it is assigned before the
     * constructor body runs. So it is non-null by the time the focus listeners can use it.
     */
    private TextWatcher twFilmName = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit: typing three characters gives three setFilmName calls and
            // three saves, each with the full current text.
            mProjectBean.setFilmName(s.toString());
            // Saves as the user types rather than on OK, so cancelling the dialog does not undo
            // edits already made.
            mProjectBean.save();
        }
    };

    /**
     * Each field has its own watcher instance, so removeTextChangedListener detaches exactly the
     * one its focus listener added.
     */
    private TextWatcher twTagLine = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mProjectBean.setTagLine(s.toString());
            mProjectBean.save();
        }
    };

    private TextWatcher twActors = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mProjectBean.setActors(s.toString());
            mProjectBean.save();
        }
    };

    private TextWatcher twStudio = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mProjectBean.setStudio(s.toString());
            mProjectBean.save();
        }
    };

    private TextWatcher twDirector = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mProjectBean.setDirector(s.toString());
            mProjectBean.save();
        }
    };

    private TextWatcher twProduction = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mProjectBean.setProduction(s.toString());
            mProjectBean.save();
        }
    };

    private TextWatcher twScriptWriter = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The setter runs before save, so save sees the new value.
            mProjectBean.setScriptWriter(s.toString());
            mProjectBean.save();
        }
    };

    private TextWatcher twTrim = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mProjectBean.setTrim(s.toString());
            mProjectBean.save();
        }
    };

    /**
     * Attached only to etBgm. It stores the field exactly as typed, including an empty string when
     * the field is cleared.
     */
    private TextWatcher twBgm = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mProjectBean.setBgm(s.toString());
            mProjectBean.save();
        }
    };
}
