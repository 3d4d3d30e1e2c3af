package javax.swing.undo;

/**
 * Empty stand-in for the Swing interface of the same name.
 */
public interface UndoableEdit {
}
