package com.tf.thinkdroid.calc;

import com.tf.calc.doc.Book;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.jproxy.ICalcEditorAndroidProxy;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.undo.IUndoManager;

import zenrefen.jni.ZenrefenStub;

/**
 * Native editing context; it is created with an editor proxy and then given a book with setBook.
 */
public class CalcAndroidNoguiContext extends ZenrefenStub {
	protected CalcAndroidNoguiContext(){}
	
	public native static CalcAndroidNoguiContext create$(ICalcEditorAndroidProxy proxy);
	
	public native void setBook(Book book);
	public native IShape getSelectedShape();
	public native void setSelectedShape(IShape shape);
	public native void adjustBounds(IShape shape);
	public native IUndoManager getActiveUndoManager();

	public native IUndoManager createDefaultUndoManager();
	public native DrawingUndoHelper getDrawingUndoManager();
	
	public native void setActiveUndoSupported();
}
