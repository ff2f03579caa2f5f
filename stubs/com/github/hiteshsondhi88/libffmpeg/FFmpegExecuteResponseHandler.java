// Stand-in for FFmpegAndroid's (com.github.hiteshsondhi88.libffmpeg) command callbacks.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {
    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
