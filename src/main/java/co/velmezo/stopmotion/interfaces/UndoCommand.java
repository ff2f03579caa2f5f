/*
 * Undo and redo operations, each paired with a query of whether it is available.
 */
package co.velmezo.stopmotion.interfaces;

public interface UndoCommand {
    void undo();

    boolean canUndo();

    void redo();

    boolean canRedo();
}
