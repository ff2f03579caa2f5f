package com.cynorel.whiteboardlib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cynorel.whiteboardlib.view.SketchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import co.velmezo.stopmotion.R;

/**
 * Drawing board of FrameDraw2Activity. Arguments: initWidth, initHeight (board size without a
 * background), tempPath. Host extras: Bg (target file), ColorId (-1 = default colour, else a colour
 * resource), NeedAlpha + Alpha (see-through board, backdrop opacity in percent), NeedCameraBg
 * (fully see-through board over the camera). Save writes background plus drawing to Bg (JPEG for .jpg,
 * PNG with alpha otherwise) and finishes the host with RESULT_OK and "Path".
 */
public class WhiteBoardFragment extends Fragment {
    public SketchView mSketchView;

    public static WhiteBoardFragment newInstance() {
        return new WhiteBoardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_white_board, container, false);
        mSketchView = root.findViewById(R.id.sketch_view);
        Bundle args = getArguments();
        if (args != null) mSketchView.setBoardSize(args.getInt("initWidth"), args.getInt("initHeight"));
        Intent host = requireActivity().getIntent();
        int colorId = host.getIntExtra("ColorId", -1);
        if (colorId != -1) mSketchView.setPenColor(ContextCompat.getColor(requireContext(), colorId));
        if (host.getBooleanExtra("NeedCameraBg", false)) {
            mSketchView.setBackdropAlpha(0);
        } else if (host.getBooleanExtra("NeedAlpha", false)) {
            mSketchView.setBackdropAlpha(host.getIntExtra("Alpha", 50) * 255 / 100);
        }
        root.findViewById(R.id.wb_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return root;
    }

    private void save() {
        Activity host = requireActivity();
        String path = host.getIntent().getStringExtra("Bg");
        Bitmap result = mSketchView.getResultBitmap();
        boolean jpeg = path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg");
        if (jpeg) {
            // JPEG has no alpha: the see-through parts become white.
            Bitmap flat = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(flat);
            c.drawColor(Color.WHITE);
            c.drawBitmap(result, 0, 0, null);
            result.recycle();
            result = flat;
        }
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            result.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 95, os);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(host, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            result.recycle();
        }
        host.setResult(Activity.RESULT_OK, new Intent().putExtra("Path", path));
        host.finish();
    }
}
