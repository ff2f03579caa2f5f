// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter: a 4x4 RGBA colour matrix
// (rows give the output R, G, B, A) mixed with the original colour by intensity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageColorMatrixFilter extends GPUImageFilter {
    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        super(toAndroid(intensity, colorMatrix));
    }

    private static ColorMatrix toAndroid(float intensity, float[] m) {
        float[] a = new float[20];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                a[r * 5 + c] = intensity * m[r * 4 + c] + (r == c ? 1 - intensity : 0);
            }
        }
        return new ColorMatrix(a);
    }
}
