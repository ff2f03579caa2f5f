/*
 * View contract that takes a list of image strings with a current index, and supplies a Context
 * and an Intent.
 */
package co.velmezo.stopmotion.interfaces;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public interface ImageBrowseView {
    void setImageBrowse(List<String> data, int currentItem);

    Context getMyContext();

    Intent getDataIntent();
}
