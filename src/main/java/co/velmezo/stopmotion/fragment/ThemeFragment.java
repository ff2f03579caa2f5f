/*
 * Inflates a screen holding five RecyclerViews and binds them to fields, reusing one root view
 * when the view is recreated. No adapters or data are set up here.
 */
package co.velmezo.stopmotion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.velmezo.stopmotion.R;

public class ThemeFragment extends BaseFragment {

    View rootView;
    @BindView(R.id.rvTheme)
    RecyclerView rvTheme;
    @BindView(R.id.rvForground)
    RecyclerView rvForground;
    @BindView(R.id.rvFaded)
    RecyclerView rvFaded;
    @BindView(R.id.rvEffect)
    RecyclerView rvEffect;
    @BindView(R.id.rvMask)
    RecyclerView rvMask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_theme, container, false);
            ButterKnife.bind(this, rootView);
            initWidget();
        }

        // A reused root may still be attached to a previous parent, so it is detached before it is
        // returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    private void initWidget() {

    }
}
