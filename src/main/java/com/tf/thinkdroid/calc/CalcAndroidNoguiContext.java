package com.tf.thinkdroid.calc;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.jproxy.ICalcEditorAndroidProxy;
import com.tf.thinkdroid.calc.edit.undo.CalcUndoManager;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.undo.IUndoManager;

import zenrefen.jni.ZenrefenStub;

/**
 * Editing context; it is created with an editor proxy and then given a book with setBook. The
 * book, the editor proxy and the selected shape are kept in Java; the undo managers are still
 * native.
 */
public class CalcAndroidNoguiContext extends ZenrefenStub {
	protected CalcAndroidNoguiContext(){}
	
	private ICalcEditorAndroidProxy proxy;
	private CalcWorkbook book;
	private IShape selectedShape;

	public static CalcAndroidNoguiContext create$(ICalcEditorAndroidProxy proxy) {
		CalcAndroidNoguiContext context = new CalcAndroidNoguiContext();
		context.proxy = proxy;
		return context;
	}
	
	/** The editor this context reports to. */
	public ICalcEditorAndroidProxy getEditorProxy() {
		return proxy;
	}

	public void setBook(CalcWorkbook book) {
		this.book = book;
	}
	public IShape getSelectedShape() {
		return selectedShape;
	}
	public void setSelectedShape(IShape shape) {
		selectedShape = shape;
	}
	/** The editor fits the shape's bounds to its view. */
	public void adjustBounds(IShape shape) {
		proxy.adjustBounds(shape);
	}
	public native IUndoManager getActiveUndoManager();

	public IUndoManager createDefaultUndoManager() {
		return new CalcUndoManager();
	}
	public native DrawingUndoHelper getDrawingUndoManager();
	
	public native void setActiveUndoSupported();
}
