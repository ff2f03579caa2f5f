// Stand-in for fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard: the player with its start, back and battery
// views; a tap on start plays the URL given to setUp.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView battery_level;
    public Button backButton;
    public Button startButton;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No click listener here; JieCaoVideoPlayer's back button leaves full screen.
        backButton = new Button(context);
        backButton.setText("Back");
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        battery_level = new ImageView(context);
        addView(battery_level, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        startButton = new Button(context);
        startButton.setText("Play");
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setVisibility(View.GONE);
                startVideo();
            }
        });
    }

    @Override
    public boolean setUp(String url, int screen, Object... objects) {
        startButton.setVisibility(View.VISIBLE);
        return super.setUp(url, screen, objects);
    }
}
