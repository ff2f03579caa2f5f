/*
 * Holds a current and an old list of frame operations, with a size limit given at construction.
 * clearAll empties both lists. canUndo, which toString reports, is true while the current list
 * holds any entry.
 */
package co.velmezo.stopmotion.widget;

import co.velmezo.stopmotion.frameOperation.FrameOperationBase;
import co.velmezo.stopmotion.interfaces.ToolInterface;
import co.velmezo.stopmotion.model.FrameBean;

import java.util.ArrayList;

public class FrameUndoStack {
    // the maximum number of actions to store
    private int m_stackSize  = 0;

    public FrameUndoStack(int iStackSize) {

        m_stackSize = iStackSize;
    }

    private ArrayList<FrameBean> mFbs = null;
    /**
     * Current undo/redo stack
     */
    private ArrayList<FrameOperationBase> mUndoStack = new ArrayList<FrameOperationBase>();


    /**
     * Old undo/redo stack
     */
    private ArrayList<FrameOperationBase> mOldActionStack = new ArrayList<FrameOperationBase>();



    public void push(ToolInterface action) {

    }

    public void undo() {

    }

    public void redo() {

    }

    public void clearAll() {
        mUndoStack.clear();
        mOldActionStack.clear();
    }



    /**
     * Looks only at the current list; entries in the old list do not count.
     */
    public boolean canUndo()
    {
        return (mUndoStack.size() > 0);
    }

    @Override
    public String toString()
    {
        return "canUndo" + canUndo();
    }
}
