// Stand-in for FFmpegAndroid's (com.github.hiteshsondhi88.libffmpeg) exception for a second command while one runs.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
