// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter: the identity filter; subclasses give a colour matrix.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    private final ColorMatrix matrix;

    public GPUImageFilter() {
        this(null);
    }

    protected GPUImageFilter(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * GPUImage filters are shaders and have no getColorMatrix.
     */
    public ColorMatrix getColorMatrix() {
        return matrix;
    }
}
