/*
 * Lets a ShapesInterface be set, and exposes a Path and a FirstCurrentPosition.
 */
package co.velmezo.stopmotion.interfaces;

import android.graphics.Path;

import co.velmezo.stopmotion.painttools.FirstCurrentPosition;

public interface Shapable {
    void setShap(ShapesInterface shapesInterface);

    Path getPath();

    FirstCurrentPosition getFirstLastPoint();
}
