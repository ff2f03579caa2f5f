/*
 * A fragment base that keeps the host context in mContext, which is null until onAttach.
 */
package co.velmezo.stopmotion.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * mContext is the host Activity from onAttach on.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
