package net.talretra.framework.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the framework's screens.
 */
public class RxAppCompatActivity extends AppCompatActivity {
}
