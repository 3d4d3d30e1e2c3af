package com.tf.drawing.undo;

import com.tf.drawing.DrawingModelEvent;
import com.tf.drawing.DrawingModelListener;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;
import com.tf.drawing.Rule;
import com.tf.drawing.Rule.ConnectorRule;
import com.tf.drawing.RuleChangeListener;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeListChangeListener;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * This class is default implementation of undo manager for a drawing object.
 */
abstract public class DrawingUndoManager implements DrawingModelListener, ShapeListChangeListener, RuleChangeListener {
	/** The selection when tracking starts */
	public ShapeRange selection;
	
	/** A container of edits. */
	public CompoundEdit compoundEdit;
	/** The shapes which is listened event */
	protected Set listenedShapes;
	/** The count of edit */
	protected int editCount = 0;

	/** Create a edit by the key and the value */
	private UndoableEdit createEdit(IShape shape, IShape.Key key, Object value) {
		// A property-map key yields a nested compound edit, one child edit per entry, built
		// recursively so a map entry may itself be a fill, line or plain property.
		AbstractUndoableEdit undoableEdit;
		if (key == IShape.PROPERTY_MAP) {
			final HashMap dict = (HashMap) value;
			final CompoundEdit subEdit = new CompoundEdit();
			for (Object element : dict.keySet()) {
				final IShape.Key k = (IShape.Key) (element);
				final Object v = dict.get(k);
				final UndoableEdit e = createEdit(shape, k, v);
				subEdit.addEdit(e);
			}
			// The nested edit is ended here so it undoes as one unit once added to the tracking
			// edit.
			subEdit.end();
			undoableEdit = subEdit;
		} else if (ShapeUtil.isFillOrLineKey(key)) {
			final Format lineFormat = (Format) (value);
			undoableEdit = new FormatEdit(shape, key, lineFormat);
		} else {
			undoableEdit = new PropertyEdit(shape, key, value);
		}

		return undoableEdit;
	}

	
	/** 
	 * Return a shape list edit by the event. 
	 * @param e Instance of ShapeListChangeEvent. */
	public UndoableEdit createShapeListEdit(ShapeListChangeEvent e) {
		return new ShapeListEdit(e);
	}

	/**
	 * Add a edit. This method called when the change is occurred is registered. 
	 * 
	 * @param edit It's fired event.
	 */
	public final void addEdit(UndoableEdit edit) {
		// Edits arriving outside a tracking session, or after the compound edit has ended, are
		// dropped and not counted.
		if (compoundEdit != null && compoundEdit.isInProgress()) {
			compoundEdit.addEdit(edit);
			// The count lets flushEdit skip posting an edit that holds nothing but bookkeeping.
			editCount++;
		}
	}

	/**
	 * Attach a model. If the model is null, the operation denied. */
	public void reattach() {
		attachTo(getModel());
	}

	/** 
	 * Attach a model specified to this object. If the model is null, the operation denied. 
	 * 
	 * @param model An object to attach.
	 */
	public void attachTo(ShapeContext model) {
		if (model != null) {
			SolverContainer solverContainer = model.getSolver();
			ShapeCollection shapeCol = model.getShapeCollection();
			// Listeners are added before tracking starts so list and rule changes are recorded
			// into the new compound edit.
			shapeCol.addListener(this);
			solverContainer.addListener(this);
			// Tracking begins from the selection current at attach time, which later becomes the
			// undo target of the selection edit.
			startTracking(shapeCol.getSelectedRange());
		}
	}

	/** Start tracking by specify selection range. 
	 * 
	 * @param currSelection A current selectiom. */
	public final void startTracking(ShapeRange currSelection) {
		selection = currSelection;
		registerShapes(selection);
		// Resetting the count and replacing the compound edit discards any edits not yet flushed.
		editCount = 0;
		compoundEdit = new CompoundEdit();
	}

	/**
	 * Register the shapes of the range and their connected shapes. Each of them 
	 * gets this object as model listener.
	 */
	private void registerShapes(ShapeRange col) {
		ShapeContext model = getModel();
		if (listenedShapes == null)
			listenedShapes = new HashSet();
		int size = col.size();
		for (int i = 0; i < size; i++) {
			IShape sh = col.getShape(i);
			registerShape(sh);
			// Arrow-type shapes skip the connector lookup; for other shapes, the shapes joined by
			// connector rules are listened to as well, so their changes land in the same edit.
			if (!ShapeUtil.isArrowType(sh.getShapeType())) {
				final Rule.ConnectorRule[] list = ShapeUtils.getConnectorRulesFor(sh);
				for (int j = 0; j < list.length; j++) {
					final Rule.ConnectorRule r = list[j];
					IShape opponent = model.findShapeById(r.connectorID);
					// A connector id that finds no shape gives null, which registerShape ignores.
					registerShape(opponent);
				}
			}
		}
	}

	private void registerShape(IShape shape) {
		// The set keeps a shape from receiving this listener twice when it is reached through
		// several ranges or connectors.
		if (shape != null && !listenedShapes.contains(shape)) {
			shape.addModelListener(this);
			listenedShapes.add(shape);
		}
		// Group children are registered recursively, so a nested group is listened to at every
		// level.
		if (shape instanceof GroupShape) {
			GroupShape group = (GroupShape) shape;
			registerShapes(group.getChildren());
		}
	}

	public void addSelectionEdit() {
		ShapeContext doc = getModel();
		ShapeCollection shs = doc.getShapeCollection();
		compoundEdit.addEdit(new SelectEdit(this, selection, shs.getSelectedRange()));
	}

	/**
	 * Stop tracking. After call thos method, a DrawingUndoManager don't manage any shape.
	 */
	public void stopTracking() {
		endTracking(getModel());
	}

	/**
	 * Stop tracking. After call thos method, a DrawingUndoManager don't manage any shape.
	 * @param model A model.
	 */
	public final void endTracking(ShapeContext model) {
		// The selection edit must be added before the compound edit is ended, since an ended edit
		// refuses further edits.
		addSelectionEdit();
		unregisterShapes();
		ShapeCollection shs = model.getShapeCollection();
		shs.removeListener(this);
		model.getSolver().removeListener(this);
		this.selection = null;
		// Ending the edit here means later events are ignored until startTracking is called again.
		compoundEdit.end();
	}

	public final void unregisterShapes() {
		for (Iterator iter = listenedShapes.iterator(); iter.hasNext();) {
			IShape element = (IShape) iter.next();
			element.removeModelListener(this);
		}
		listenedShapes.clear();
	}

	/**
	 * Stops listening to the shapes of the range and ends the current compound edit.
	 */
	public final void unregisterRange(ShapeRange range) {
		int size = range.size();
		for (int i = 0; i < size; i++) {
			IShape s = range.getShape(i);
			s.removeModelListener(this);
		}
		// Only the range's shapes stop listening, but the whole compound edit is ended.
		compoundEdit.end();
	}

	/**
	 * <code>flushes</code> the edit fired by tracking.
	 */
	public final void flushEdit() {
		// An edit holding only selection edits is never posted, because those do not raise the
		// count.
		if (editCount != 0) {
			postEdit(compoundEdit);
		}
		compoundEdit = null;
		editCount = 0;
	}

	/**
	 * Starts one edit of the model: tracks the current selection until {@link #endEdit()}.
	 */
	public final void beginEdit() {
		reattach();
	}

	/**
	 * Ends the edit started by {@link #beginEdit()}; {@link #commit()} then posts it.
	 */
	public final void endEdit() {
		stopTracking();
	}

	/**
	 * Posts the edit tracked since {@link #beginEdit()}, if it changed anything.
	 */
	public final void commit() {
		flushEdit();
	}

	/**
	 * Return a result a edit. This method return a result of track.
	 * @return a edit about tracking operation.
	 */
	public final CompoundEdit getCompoundEdit() {
		return compoundEdit;
	}
	
	public void onTextFormatChanged(TextFormat tFormat) {};

	/** 
	 * Post an edit. 
	 * @param edit An edit. */
	public abstract void postEdit(UndoableEdit edit);
	/** 
	 * Return a model associated with a object. */
	public abstract ShapeContext getModel();
	
	@Override
	final public void modelChanged(DrawingModelEvent e) {
		// The old text format, or null when there was none, is handed to the hook before any style
		// edit is recorded.
		if (e.key == IShape.TEXT_FORMAT) {
			TextFormat tFormat = null;
			if (e.oldValue != null) 
				tFormat = ((TextFormat)e.oldValue);
			onTextFormatChanged(tFormat);
		}
		
		if (ShapeUtil.isStyleKey(e.key)) {
			if (compoundEdit != null) {
				IShape shape = (IShape) e.getSource();
				Object oldValue = e.oldValue;
				// The old value is captured so undo can restore it; the new value is read back
				// from the shape at undo time.
				UndoableEdit edit = createEdit(shape, e.key, oldValue);
				addEdit(edit);
			}
		} else if (e.key == IShape.SELECTED) {
			addSelectionEdit();
		}
	}

	@Override
	public void shapeListChanged(ShapeListChangeEvent e) {
		if (compoundEdit != null) {
			final UndoableEdit edit = createShapeListEdit(e);
			addEdit(edit);
		}
	}

	@Override
	final public void ruleChanged(Rule old, Rule rule) {
		if (compoundEdit != null) {
			// Rule edits are recorded only while a compound edit exists, and go through addEdit so
			// they are dropped once it has ended.
			addEdit(new RuleEdit(old, rule, getModel().getSolver()));
		}
	}
	
	/**
	 * Undo/redo edit for per-shape format informations - fill format, line format. 
	 * @see Format  */
	public static class FormatEdit extends AbstractUndoableEdit {
		private IShape shape;
		private Format currFormat;
		private IShape.Key key;
		private Format oldFormat;

		/** Constructor. Pass the shape and the informations needed to do the undo. */
		public FormatEdit(IShape shape, IShape.Key key, Format oldFormat) {
			this.shape = shape;
			this.key = key;
			this.oldFormat = oldFormat;
		}

		/** Undo: restores the old format. */
		@Override
		public final void undo() {
			super.undo();
			// The current format is saved at undo time so redo restores whatever was present just
			// before the undo.
			currFormat = (Format) shape.get(key);
			// The key is removed before the put so the shape holds only the old format afterward.
			shape.remove(key);
			shape.put(key, oldFormat);
		}

		/** Redo: restores the format replaced by the undo. */
		@Override
		public final void redo() {
			super.redo();
			shape.remove(key);
			shape.put(key, currFormat);
		}
	}

	/**
	 * Undo/redo edit for per-shape property informations.
	 */
	public static class PropertyEdit extends AbstractUndoableEdit {
		private IShape shape;
		private Object currValue;
		private IShape.Key key;
		private Object oldValue;

		/** Constructor. Pass the shape and the informations needed to do the undo. */
		public PropertyEdit(IShape shape, IShape.Key key, Object oldValue) {
			this.shape = shape;
			this.key = key;
			this.oldValue = oldValue;
		}

		/** Undo: restores the old value, or removes the property if there was none. */
		@Override
		public final void undo() {
			super.undo();
			// Reading the value at undo time lets redo restore it even when it changed after the edit
			// was recorded.
			currValue = shape.get(key);

			// A null old value means the property was absent, so undo removes it instead of storing
			// null.
			if (oldValue == null) {
				shape.remove(key);
			} else {
				shape.put(key, oldValue);
			}
		}

		/** Redo: restores the value replaced by the undo. */
		@Override
		public final void redo() {
			super.redo();
			shape.put(key, currValue);
		}

	}

	/**
	 * Undo/redo edit for shape rule.
	 * @see Rule  */
	public static class RuleEdit extends AbstractUndoableEdit {
		private Rule oldRule;
		private Rule newRule;
		private SolverContainer solverContainer;

		/** Constructor. Pass old rule, new rule and the informations needed to do the undo. */
		public RuleEdit(Rule oldRule, Rule newRule, SolverContainer solverContainer) {
			this.oldRule = oldRule;
			this.newRule = newRule;
			this.solverContainer = solverContainer;
		}

		/** Undo: replaces the new rule by the old one. */
		@Override
		public final void undo() {
			super.undo();
			// Either rule may be null: a null old rule means the rule was added, and a null new rule
			// means it was removed.
			if (newRule != null) {
				// Removal comes before putting, so when both rules are present the old one replaces
				// the new.
				solverContainer.removeRule(newRule);
			}
			if (oldRule != null) {
				solverContainer.putRule(oldRule);
			}
		}

		/** Redo: replaces the old rule by the new one. */
		@Override
		public final void redo() {
			super.redo();
			if (oldRule != null) {
				solverContainer.removeRule(oldRule);
			}
			if (newRule != null) {
				solverContainer.putRule(newRule);
			}
		}
	}

	/**
	 * Undo/redo edit for a selection. 
	 */
	public static class SelectEdit extends AbstractUndoableEdit  {
		/** The undo manager which created this edit. */
		final DrawingUndoManager drawingUndoManager;
		/** The selection when this edit is initialized. */
		private ShapeRange beginSelection;
		/** The selection when this edit is finalized. */
		private ShapeRange endSelection;

		/** Constructor. */
		public SelectEdit(DrawingUndoManager manager, ShapeRange beginSelection, ShapeRange endSelection) {
			super();
			this.drawingUndoManager = manager;
			this.beginSelection = beginSelection;
			this.endSelection = endSelection;
		}

		/** Undo: restores the selection at the beginning. */
		@Override
		public void undo() {
			super.undo();
			applySelection(beginSelection);
		}

		/** Redo: restores the selection at the end. */
		@Override
		public void redo() {
			super.redo();
			applySelection(endSelection);
		}

		private void applySelection(ShapeRange range) {
			ShapeContext doc = drawingUndoManager.getModel();
			ShapeCollection shapeCol = doc.getShapeCollection();
			// Every shape in the collection is visited, so shapes outside the range are deselected,
			// not left as they were.
			int size = shapeCol.size();
			for (int i = 0; i < size; i++) {
				IShape shape = shapeCol.getShape(i);
				// Shapes are matched by their position lookup in the saved range; a shape absent from
				// the collection is simply skipped.
				if (range.indexOf(shape) != -1) {
					shape.setSelected(true);
				} else {
					shape.setSelected(false);
				}
			}
		}
	}

	/**
	 * Undo/redo edit per inserting, removing, replacing on shape list.
	 */
	public static class ShapeListEdit extends AbstractUndoableEdit {
		/** The information about tracking. */
		public ShapeListChangeEvent e;

		/** The shape removed from this list. */
		protected IShape current;

		/** Constructor. Pass the shape and the informations needed to do the undo. */
		public ShapeListEdit(ShapeListChangeEvent event) {
			this.e = event;
		}

		/** Undo of the list change. */
		@Override
		public final void undo() {
			super.undo();
			// Type codes used here are 0 insert, 1 remove, 2 replace; any other code makes undo and
			// redo do nothing.
			switch (e.type) {
			case 0: // inserted
				undoInsertion();
				break;
			case 1: // removed
				undoRemoval();
				break;
			case 2: // replaced
				ShapeCollection sc = (ShapeCollection) e.getSource();
				// The shape now at the index is saved before replacing, so redo can put it back.
				current = sc.getShape(e.index);
				sc.replace(e.index, e.oldShape);
				break;
			default:
				break;
			}
		}

		/**
		 * Undo removing.
		 */
		public void undoRemoval() {
			ShapeCollection sc = (ShapeCollection) e.getSource();
			// The removed shape is reinserted at its original index, so the list must match its state
			// just after the removal.
			sc.insert(e.index, e.oldShape);
		}

		/** 
		 * Undo insertion.
		 */
		public void undoInsertion() {
			ShapeCollection sc = (ShapeCollection) e.getSource();
			// For an insertion the event's oldShape holds the inserted shape; it is kept so redo can
			// insert it again.
			current = e.oldShape;
			sc.removeShape(current);
		}

		/** Redo of the list change. */
		@Override
		public final void redo() {
			super.redo();
			switch (e.type) {
			case 0: // inserted
				redoInsertion();
				break;
			case 1: // removed
				redoRemoval();
				break;
			case 2: // replaced
				ShapeCollection sc = (ShapeCollection) e.getSource();
				sc.replace(e.index, current);
				break;
			default:
				break;
			}
		}

		/**
		 * Redo insertion
		 */
		public void redoInsertion() {
			ShapeCollection sc = (ShapeCollection) e.getSource();
			sc.insert(e.index, current);
		}

		/**
		 * Redo removing.
		 */
		public void redoRemoval() {
			ShapeCollection sc = (ShapeCollection) e.getSource();
			// Redo removes by index, so it relies on the list being back in the state it held before
			// the original removal.
			sc.removeAt(e.index);
		}
	}
}
