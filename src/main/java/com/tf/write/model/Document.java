/*
 * The native document API. Edits take a Range, which names a story and offsets: insertString and
 * remove change text, and setParagraphAttributes, setCharacterAttributes and setSectionAttributes
 * each take a properties object and a replace flag. It also covers undo and redo through the undo
 * manager, and listener registration. Stories are reached by int ID, alongside the properties
 * pool, bookmarks and the drawing group container. Nothing on the Java side pairs readLock with
 * readUnlock or startGroupEvent with endGroupEvent; each is a separate native call, so the caller
 * has to match them.
 */
package com.tf.write.model;

import com.tf.common.api.Countable;
import com.tf.common.api.IDocument;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.write.model.bookmark.BookmarkManager;
import com.tf.write.model.event.DocumentListener;
import com.tf.write.model.event.jproxy.DocumentModifiedListener;
import com.tf.write.model.properties.Lvl;
import com.tf.write.model.properties.ParagraphProperties;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.properties.SectionProperties;
import com.tf.write.model.undo.WriteUndoManager;

import zenrefen.jni.ZenrefenStub;

/**
 * A class that manages document data.
 */
public class Document extends ZenrefenStub implements IDocument, Countable {
    
    /**
     * Protected and empty; AndroidDocument subclasses this class and provides the create$ factory.
     */
    protected Document() {}

  public native void dispose();
  public native boolean isInGroupEvent();
  public native void redo();
  /**
   * Both getRemovableRange and getWordRange take a Range and return a Range, leaving the
   * argument's type unchanged.
   */
  public native Range getRemovableRange(Range range);
  public native void setParagraphAttributes(Range range, ParagraphProperties paraProps, boolean replace);
  public native void setReplacingState(boolean state);
  public native void setModified(boolean modified);
  public native void startGroupEvent(Range range);
  public native Range getWordRange(Range range);
  public native void readLock();
  public native void setPlainText(boolean plainText);
  public native void setDrawingGroupContainer(IDrawingGroupContainer container);
  /**
   * Declares BadLocationException in addition to the unchecked RuntimeException, so callers have
   * to catch or rethrow it.
   */
  public native void remove(Range range) throws RuntimeException, BadLocationException;
  public native PropertiesPool getPropertiesPool();
  /**
   * Returns an int story ID rather than a Story; passing that ID to getStory gives the Story
   * object.
   */
  public native int getMainStory();
  public native Story getStory(int storyID);
  public native void readUnlock();
  public native BookmarkManager getBookmarkManager();
  public native boolean isPlainText();
  public native boolean canUndo();
  public native void setCharacterAttributes(Range range, RunProperties runProps, boolean replace);
  public native void changeListDef(Range range, Lvl lvl, int level);
  public native IDrawingGroupContainer getDrawingGroupContainer();
  /**
   * The text goes in at the given Range, and its attributes are given as a plain int rather than a
   * RunProperties object.
   */
  public native void insertString(Range range, String text, int attributes) throws RuntimeException, BadLocationException;
  public native WriteUndoManager getUndoManager();
  public native void endGroupEvent();
  public native void undo();
  public native void setSectionAttributes(Range range, SectionProperties sectionProps, boolean replace);
  /**
   * There are two listener types, DocumentModifiedListener and DocumentListener, each added
   * through its own native call.
   */
  public native void addDocumentModifiedListener(DocumentModifiedListener l);
  public native boolean canRedo();
  public native void addDocumentListener(DocumentListener listener);
  /**
   * The number of the document's paragraphs (Countable).
   */
  public native int count();
  /**
   * Lets go of what the engine keeps for the document once it is closed (Countable).
   */
  public native void refresh();

}
