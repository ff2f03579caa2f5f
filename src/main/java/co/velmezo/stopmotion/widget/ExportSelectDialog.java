/*
 * Shows a dialog with no title bar offering four export choices, and forwards each tap to one
 * registered callback. The labels of the 1080p video option and the image-sequence option are
 * rewritten on every show from a stored unlock flag. They therefore reflect the flag's value at
 * the moment of showing, not at construction.
 */
package co.velmezo.stopmotion.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.util.SpUtil;

public class ExportSelectDialog extends Dialog {
    Context mContext;
    AppCompatTextView tvGif, tvVideo720, tvVideo1080, tvSequence;

    /**
     * Null until set. Each click handler checks it at click time, so a tap with no listener does
     * nothing and the dialog stays open.
     */
    private ExportSelectDialogInterface mExportSelectDialogInterface;

    public ExportSelectDialogInterface getmExportSelectDialogInterface() {
        return mExportSelectDialogInterface;
    }

    public void setmExportSelectDialogInterface(ExportSelectDialogInterface mExportSelectDialogInterface) {
        this.mExportSelectDialogInterface = mExportSelectDialogInterface;
    }

    /**
     * Both constructors inflate the layout and wire the option views.
     */
    public ExportSelectDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ExportSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }


    @Override
    public void show() {
        super.show();
        // The flag is read again on each show, with false as the default, so a missing entry is
        // treated as locked and gets the longer labels.
        if ((boolean) SpUtil.get(getContext(), SpUtil.unlock_all_functions,false)) {
            tvSequence.setText("导出序列图片");
            tvVideo1080.setText("导出视频1080p");
        } else {
            // Each locked label is the unlocked text with a parenthesized note appended. Only
            // these two options change; the GIF and 720p labels keep whatever the layout defines.
            tvSequence.setText("导出序列图片(需解锁全部功能)");
            tvVideo1080.setText("导出视频1080p(需解锁全部功能)");
        }

    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_export_select, null);
        setContentView(view);

        tvGif = view.findViewById(R.id.tvGif);
        tvVideo720 = view.findViewById(R.id.tvVideo720);
        tvVideo1080 = view.findViewById(R.id.tvVideo1080);
        tvSequence = view.findViewById(R.id.tvSequence);

        // None of the four handlers dismisses the dialog, so closing it after a choice is left to
        // the callback or to the user.
        tvGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExportSelectDialogInterface != null) {
                    mExportSelectDialogInterface.selectGif();
                }
            }
        });
        tvVideo720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExportSelectDialogInterface != null) {
                    mExportSelectDialogInterface.selectVideo720();
                }
            }
        });
        tvVideo1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExportSelectDialogInterface != null) {
                    mExportSelectDialogInterface.selectVideo1080();
                }
            }
        });
        tvSequence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExportSelectDialogInterface != null) {
                    mExportSelectDialogInterface.selectSequencePics();
                }
            }
        });
    }


    public interface ExportSelectDialogInterface {
        void selectGif();

        void selectVideo720();

        void selectVideo1080();

        void selectSequencePics();
    }
}
