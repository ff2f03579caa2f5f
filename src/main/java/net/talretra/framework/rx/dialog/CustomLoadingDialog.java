/*
 * Displays a centered modal with a looping loading GIF and a tip text. It implements LoadingDialog
 * on Android's Dialog, whose own show, setTitle and setCancelable cover those interface methods.
 * The constructor inflates the layout, finds the text and image views, then starts a Glide GIF
 * load whose listener raises the loop count once frames are ready. dismiss and
 * onDetachedFromWindow share the layout field: each removes its child views and nulls it, so
 * whichever runs second skips that work.
 */
package net.talretra.framework.rx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.krak.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 加载对话框
 */
public class CustomLoadingDialog extends Dialog implements LoadingDialog {

    /**
     * Null when the layout lacks tvTip; setDialogMessage then ignores messages.
     */
    private TextView messageView;
    private ImageView loadImg;
    /**
     * Last text given to setDialogMessage; starts empty.
     */
    private String textContent = "";
    /**
     * Root of the inflated layout; nulled once dismiss or detach has removed its children.
     */
    View layout;

    public CustomLoadingDialog(Context context) {
        super(context, R.style.dialog);
        layout = View.inflate(context, R.layout.dialog_waiting, null);
        setContentView(layout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams dialogLayoutParms = dialogWindow.getAttributes();
        // Only gravity is changed; writing the attributes back makes the window center itself.
        dialogLayoutParms.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(dialogLayoutParms);
        messageView = layout.findViewById(R.id.tvTip);
        loadImg = layout.findViewById(R.id.loadImg);
        // Runs after loadImg is looked up, because initImg skips the load when that view is null.
        initImg();
    }

    private void initImg() {
        if (null != loadImg) {
            Glide.with(getContext()).asGif().load(R.mipmap.icon_loading).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide's defaults for the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    //加载动画过渡次数
                    if (resource instanceof GifDrawable) {
                        try {

                            Field state = null;

                            // Reflection walks GifDrawable's private state to its frame loader,
                            // then its decoder, then the decoder's getDelay method. If a class,
                            // field or method is not found, or access is refused, a catch block
                            // prints the trace and setLoopCount below is skipped.
                            state = GifDrawable.class.getDeclaredField("state");
                            state.setAccessible(true);
                            Object gifstate = state.get(resource);
                            Class gifstateClass = Class
                                    .forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field frameLoader = gifstateClass.getDeclaredField("frameLoader");
                            frameLoader.setAccessible(true);
                            Object gifFrameLoader = frameLoader.get(gifstate);
                            Class gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field decoderf = gifFrameLoaderClass.getDeclaredField("gifDecoder");
                            decoderf.setAccessible(true);
                            Object gifDecoder = decoderf.get(gifFrameLoader);
                            Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            Method gifInfo = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                            gifInfo.setAccessible(true);

                            // Repeats the animation 1000 times rather than the loop count stored
                            // in the GIF.
                            resource.setLoopCount(1000);

                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }

                    }

                    // Returning false lets Glide go on to set the drawable into loadImg.
                    return false;
                }
            }).into(loadImg);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        if (null != loadImg) {
            // Stops any view animation and drops the image reference before the window closes.
            loadImg.clearAnimation();
            loadImg = null;
        }
        // Nulling layout here makes onDetachedFromWindow find null and skip the same teardown.
        if (null != layout && layout instanceof ViewGroup) {
            ((ViewGroup) layout).removeAllViews();
            layout = null;
        }
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // The null check skips teardown when dismiss has already done it.
        if (null != layout && layout instanceof ViewGroup) {
            ((ViewGroup) layout).removeAllViews();
            layout = null;
        }
        super.onDetachedFromWindow();

    }

    private float getDensity(Context context) {
        // Pixels per dp on this display, e.g. 2.0 on a 320 dpi screen.
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setDialogMessage(CharSequence message) {
        if (null != messageView) {
            // message must be non-null, since toString is called on it before the view is updated.
            textContent = message.toString();
            messageView.setText(message);
        }
    }
}
