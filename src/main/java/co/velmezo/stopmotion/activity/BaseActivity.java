/*
 * Base for the app's activities: the subclass gives its layout id, and onCreate sets that layout
 * and binds the views with ButterKnife before the subclass's onCreate body runs; showText shows a
 * short toast.
 */
package co.velmezo.stopmotion.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Sets the subclass's layout and binds its views before the subclass's onCreate body runs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: binding needs the views of the set layout, so subclasses must call
        // super.onCreate before using bound fields.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
