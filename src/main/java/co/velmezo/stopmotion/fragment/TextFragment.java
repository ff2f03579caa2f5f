/*
 * Shows a form of nine text inputs and binds them to fields. Here it only inflates and binds the
 * form. Nothing is read from or written to the inputs in this class.
 */
package co.velmezo.stopmotion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;

public class TextFragment extends BaseFragment {

    View rootView;
    @BindView(R.id.etFilmName)
    EditText etFilmName;
    @BindView(R.id.etTagLine)
    EditText etTagLine;
    @BindView(R.id.etActors)
    EditText etActors;
    @BindView(R.id.etStudio)
    EditText etStudio;
    @BindView(R.id.etDirector)
    EditText etDirector;
    @BindView(R.id.etProduction)
    EditText etProduction;
    @BindView(R.id.etScriptWriter)
    EditText etScriptWriter;
    @BindView(R.id.etTrim)
    EditText etTrim;
    @BindView(R.id.etBgm)
    EditText etBgm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once. Later calls reuse rootView, detach it from any previous parent and bind
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_text, container, false);
            ButterKnife.bind(this, rootView);
            initWidget();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    /**
     * Runs only on the first inflation, after the fields are bound.
     */
    private void initWidget() {

    }
}
