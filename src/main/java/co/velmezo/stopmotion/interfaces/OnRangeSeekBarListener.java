/*
 * Callbacks for a RangeSeekBarView at four stages: creation, seeking, seek start and seek stop.
 * Each passes the view, an int index and a float value.
 */
package co.velmezo.stopmotion.interfaces;

import co.velmezo.stopmotion.widget.RangeSeekBarView;

public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
