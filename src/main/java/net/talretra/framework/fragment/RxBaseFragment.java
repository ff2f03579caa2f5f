/*
 * Fragment base whose three-argument onCreateView overload takes a built View, not a ViewGroup,
 * and just returns it. findViewById searches only the fragment's own view and gives null before
 * that view exists. Subclasses must implement addFragment.
 */
package net.talretra.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base fragment of the framework: subclasses build their view and hand it to onCreateView.
 */
public abstract class RxBaseFragment extends Fragment {

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    public View onCreateView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        return view;
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public abstract void addFragment(int layoutId, Fragment toFragment, boolean addToBackStack);
}
