/*
 * Waits on the RecyclerView of a sound dialog page, through Commands.waitFor, until its rows
 * exist, and taps a row and waits for the adapter to report it selected.
 */
package co.velmezo.stopmotion.testing;

import static co.velmezo.stopmotion.testing.Commands.waitFor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.fragment.SoundEffectFragment;

/** The rows of a page of the sound dialog. */
public class SoundRows {
    /** The page's list once every row is laid out. */
    public static RecyclerView rows(View page) throws Exception {
        RecyclerView rv = page.findViewById(R.id.rv);
        // Equal counts mean every item has a laid-out child, so getChildAt(i) is item i.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0 && rv.getChildCount() == rv.getAdapter().getItemCount());
        return rv;
    }

    /** Taps a row; the server's ownership check selects it when owned. */
    public static void select(RecyclerView rv, int row) throws Exception {
        rv.getChildAt(row).performClick();
        // The selection arrives only after the ownership reply, so the wait lasts until
        // getSelectIndex reaches the row.
        waitFor(() -> ((SoundEffectFragment.MusicAdapter) rv.getAdapter()).getSelectIndex() == row);
    }
}
