/*
 * Opens a drawing screen over a background image. A go overload starts it for a result, onCreate
 * makes the window transparent, and initWidget decodes the file at the Bg extra path and adds a
 * WhiteBoardFragment sized from AppConstant's v_width and v_height. 400 ms later it hands the
 * decoded bitmap to the fragment's sketch view. The overloads differ only in which extras they add
 * beside Bg.
 */
package co.velmezo.stopmotion.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import com.cynorel.whiteboardlib.fragment.WhiteBoardFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FrameDraw2Activity extends BaseActivity {

    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.activity_frame_draw2)
    RelativeLayout activityFrameDraw2;
    private WhiteBoardFragment whiteBoardFragment;
    private int initWidth = 0;
    private int initHeight = 0;

    /**
     * Casts context to AppCompatActivity, so the caller must be one; the result comes back to the
     * caller's onActivityResult under reqCode.
     */
    public static void go(Context context, String bgPath, int reqCode) {
        ((AppCompatActivity) context).startActivityForResult(
                new Intent()
                        .setClass(context, FrameDraw2Activity.class)
                        .putExtra("Bg", bgPath),
                reqCode);
    }

    public static void go(Context context, String bgPath, int ColorId, int reqCode) {
        ((AppCompatActivity) context).startActivityForResult(
                new Intent()
                        .setClass(context, FrameDraw2Activity.class)
                        .putExtra("ColorId", ColorId)
                        .putExtra("Bg", bgPath),
                reqCode);
    }

    //直接拍摄画图
    public static void go(Context context, String bgPath, boolean needAlpha, int reqCode) {
        ((AppCompatActivity) context).startActivityForResult(
                new Intent()
                        .setClass(context, FrameDraw2Activity.class)
                        .putExtra("Bg", bgPath)
                        .putExtra("NeedCameraBg", needAlpha),
                reqCode);
    }
    //画图需要透明度
    public static void go(Context context, String bgPath, boolean needAlpha, int Alpha, int reqCode) {
        ((AppCompatActivity) context).startActivityForResult(
                new Intent()
                        .setClass(context, FrameDraw2Activity.class)
                        .putExtra("Bg", bgPath)
                        .putExtra("NeedAlpha", needAlpha)
                        .putExtra("Alpha", Alpha),
                reqCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frame_draw2;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the theme's window background with a fully transparent one.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initWidget();

    }

    private void initWidget() {
        // The path is opened as a file Uri through the ContentResolver. An IOException is printed,
        // and decodeStream returns null for data it cannot decode; either way bitmap stays null
        // and the background step is skipped.
        String bgPath = getIntent().getStringExtra("Bg");
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(new File(bgPath)))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The canvas size comes from AppConstant's shared values, not from the image, and reaches
        // the fragment through its argument Bundle along with the output directory's absolute path
        // as tempPath.
        initHeight = AppConstant.v_height;
        initWidth = AppConstant.v_width;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        whiteBoardFragment = WhiteBoardFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("initHeight", initHeight);
        bundle.putInt("initWidth", initWidth);
        bundle.putString("tempPath", ProjectFileUtil.getOutputPath().getAbsolutePath());
        whiteBoardFragment.setArguments(bundle);
        // commit() schedules the add instead of running it at once, so the fragment's views do not
        // exist yet when initWidget returns.
        fragmentTransaction.
                add(R.id.fl, whiteBoardFragment, "wb").
                commit();

        // The anonymous Runnable can capture only an effectively final variable, and bitmap is
        // assigned inside the try block, hence this copy.
        Bitmap finalBm = bitmap;
        // The fixed 400 ms wait on the main thread's Handler gives the committed transaction time
        // to create mSketchView before it is used.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalBm != null) whiteBoardFragment.mSketchView.setBackgroundByPath(finalBm);
            }
        }, 400);
    }

}
