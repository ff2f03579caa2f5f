/*
 * Callbacks for start, for finish with a result Uri, and for cancel of a trim.
 */
package co.velmezo.stopmotion.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onStartTrim();

    void onFinishTrim(Uri uri);

    void onCancel();
}
