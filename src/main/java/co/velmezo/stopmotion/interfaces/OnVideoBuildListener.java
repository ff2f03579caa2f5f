/*
 * Build lifecycle callbacks: start, finish with a Uri, cancel, or a failure message.
 */
package co.velmezo.stopmotion.interfaces;

import android.net.Uri;

public interface OnVideoBuildListener {
    void onStartBuild();

    void onFinishBuild(Uri uri);

    void onCancel();

    void onFailed(String message);
}
