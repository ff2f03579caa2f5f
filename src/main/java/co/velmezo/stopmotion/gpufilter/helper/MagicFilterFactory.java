/*
 * Turns a MagicFilterType into a GPUImage filter for the preview. Two types use the library's
 * sepia and grayscale filters. The rest scale the red, green and blue channels through one colour
 * matrix. NONE, or any type without a case, falls back to the pass-through GPUImageFilter.
 */
package co.velmezo.stopmotion.gpufilter.helper;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Maps each MagicFilterType to a filter; NONE and unknown types give the plain GPUImageFilter.
 */
public class MagicFilterFactory {

    /**
     * Each call builds a new filter object. A null type throws NullPointerException at the switch.
     */
    public static GPUImageFilter initFilters(MagicFilterType type) {
        switch (type) {
            case WARM:
                return tint(1.1f, 1.0f, 0.85f);
            case ANTIQUE:
                return new GPUImageSepiaFilter();
            case COOL:
                return tint(0.85f, 1.0f, 1.15f);
            case BRANNAN:
                return tint(1.15f, 1.05f, 0.8f);
            case FREUD:
                return tint(1.0f, 0.9f, 1.1f);
            case HEFE:
                return tint(1.2f, 1.05f, 0.9f);
            case HUDSON:
                return tint(0.95f, 1.05f, 1.2f);
            case INKWELL:
                return new GPUImageGrayscaleFilter();
            case N1977:
                return tint(1.1f, 0.95f, 1.0f);
            case NASHVILLE:
                return tint(1.15f, 0.95f, 0.85f);
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * This is a diagonal matrix at full intensity: each channel is multiplied by its factor and
     * alpha is kept. For WARM, a mid-grey pixel (0.5, 0.5, 0.5) becomes (0.55, 0.5, 0.425).
     */
    private static GPUImageFilter tint(float r, float g, float b) {
        return new GPUImageColorMatrixFilter(1f, new float[]{
                r, 0f, 0f, 0f,
                0f, g, 0f, 0f,
                0f, 0f, b, 0f,
                0f, 0f, 0f, 1f});
    }
}
