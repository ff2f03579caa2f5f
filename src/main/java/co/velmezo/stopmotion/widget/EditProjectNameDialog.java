/*
 * Shows a dialog with no title bar and one text field. When the keyboard's done action fires on
 * text that is not blank, it hands the field's contents to a registered callback.
 */
package co.velmezo.stopmotion.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import co.velmezo.stopmotion.R;

public class EditProjectNameDialog extends Dialog {
    Context mContext;
    EditText et;
    /**
     * Optional. It is read on each editor action, so it may be set before or after the dialog is
     * shown.
     */
    private EditProjectNameDialogInterface mEditProjectNameDialogInterface;

    public void setmEditProjectNameDialogInterface(EditProjectNameDialogInterface mEditProjectNameDialogInterface) {
        this.mEditProjectNameDialogInterface = mEditProjectNameDialogInterface;
    }

    public EditProjectNameDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Works any time after construction, because init runs from the constructor and has already
     * bound et.
     */
    public void setText(String s){
        et.setText(s);
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_project_name, null);
        setContentView(view);
        et = view.findViewById(R.id.et);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Blank input is checked after trimming, but the untrimmed text is what gets
                // passed on. For example, "  " sends nothing, while " Reel " is delivered as "
                // Reel ".
                if (actionId == EditorInfo.IME_ACTION_DONE && !et.getText().toString().trim().equals("") && mEditProjectNameDialogInterface != null) {
                    mEditProjectNameDialogInterface.onFinsh(et.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs. Nothing here dismisses the dialog.
                return false;
            }
        });
    }


    public interface EditProjectNameDialogInterface {
        void onFinsh(String s);
    }
}
