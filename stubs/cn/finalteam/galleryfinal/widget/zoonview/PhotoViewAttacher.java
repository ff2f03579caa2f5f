// Stand-in for cn.finalteam.galleryfinal.widget.zoonview.PhotoViewAttacher: fits the image and passes
// single taps on as onPhotoTap(view, x, y) with x, y as fractions of the view.
package cn.finalteam.galleryfinal.widget.zoonview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private OnPhotoTapListener tapListener;

    public PhotoViewAttacher(final ImageView imageView) {
        this.imageView = imageView;
        // Only fit-to-view and single taps here, with no pinch zoom or panning as in PhotoView's
        // attacher.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final GestureDetector detector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    // Fractions of the whole view here; PhotoView measures them against the
                    // displayed image and calls onPhotoTap only for taps inside it.
                    tapListener.onPhotoTap(imageView, e.getX() / Math.max(1, imageView.getWidth()),
                            e.getY() / Math.max(1, imageView.getHeight()));
                }
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    public void update() {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.invalidate();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
    }
}
