// Stand-in for q.rorbin.badgeview.QBadgeView: draws a red circle with the count at the target's top right,
// in the target's overlay, so the target keeps its place, id and listener. 0 hides it, >99 shows "99+".
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private View target;
    private String text = "";
    private final float radius;
    private final Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG), fg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable drawable = new Drawable() {
        @Override
        public void draw(Canvas c) {
            if (text.isEmpty() || target == null) return;
            float cx = target.getWidth() - radius, cy = radius;
            c.drawCircle(cx, cy, radius, bg);
            c.drawText(text, cx, cy - (fg.ascent() + fg.descent()) / 2, fg);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        radius = 9 * context.getResources().getDisplayMetrics().density;
        bg.setColor(Color.RED);
        fg.setColor(Color.WHITE);
        fg.setTextAlign(Paint.Align.CENTER);
        fg.setTextSize(radius * 1.1f);
    }

    public Badge bindTarget(final View target) {
        this.target = target;
        target.getOverlay().add(drawable);
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                drawable.setBounds(0, 0, r - l, b - t);
            }
        });
        drawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        text = number == 0 ? "" : number > 99 ? "99+" : number < 0 ? " " : String.valueOf(number);
        if (target != null) target.invalidate();
        return this;
    }

    /**
     * The animate flag is ignored, so the badge just disappears in this stub, unlike QBadgeView,
     * where hide(true) plays its dismiss animation first.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

}
