/*
 * Lists eleven filter choices as enum constants, NONE among them.
 */
package co.velmezo.stopmotion.gpufilter.helper;

public enum MagicFilterType {
    NONE, WARM, ANTIQUE, COOL,
    BRANNAN, FREUD, HEFE,
    HUDSON, INKWELL, N1977, NASHVILLE
}
