package co.velmezo.stopmotion.frameOperation;

import co.velmezo.stopmotion.interfaces.UndoCommand;

/**
 * An undoable operation on the frames, as held by FrameUndoStack.
 */
public abstract class FrameOperationBase implements UndoCommand {
}
