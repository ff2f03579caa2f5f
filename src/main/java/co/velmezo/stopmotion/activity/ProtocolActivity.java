/*
 * Shows one of two legal texts from string resources as a padded, scrolling TextView, with a title
 * that matches.
 */
package co.velmezo.stopmotion.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.velmezo.stopmotion.R;

/**
 * Shows the document that extra "int_key" names: 1 the service agreement, 2 the privacy policy.
 */
public class ProtocolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, so only an explicit value other than 1 shows the privacy
        // policy.
        boolean service = getIntent().getIntExtra("int_key", 1) == 1;
        setTitle(service ? R.string.protocol_service_title : R.string.protocol_privacy_title);
        TextView tv = new TextView(this);
        // 16 dp in pixels; on a screen of density 2 this is 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(service ? R.string.protocol_service_text : R.string.protocol_privacy_text);
        ScrollView sv = new ScrollView(this);
        sv.addView(tv);
        setContentView(sv);
    }
}
