/*
 * A screen showing only the activity_edit_cover layout, with no code of its own.
 */
package co.velmezo.stopmotion.activity;

import android.widget.RelativeLayout;

import co.velmezo.stopmotion.R;

/**
 * The cover screen: its layout root only.
 */
public class EditCoverActivity extends BaseActivity {
    RelativeLayout activityEditConver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_cover;
    }
}
