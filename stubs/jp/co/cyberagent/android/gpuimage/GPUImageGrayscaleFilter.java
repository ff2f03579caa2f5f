// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter: luminance grey.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageColorMatrixFilter {
    public GPUImageGrayscaleFilter() {
        super(1f, new float[]{
                0.2125f, 0.7154f, 0.0721f, 0f,
                0.2125f, 0.7154f, 0.0721f, 0f,
                0.2125f, 0.7154f, 0.0721f, 0f,
                0f, 0f, 0f, 1f});
    }
}
