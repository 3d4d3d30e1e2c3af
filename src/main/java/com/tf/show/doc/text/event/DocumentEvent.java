package com.tf.show.doc.text.event;

import java.util.ArrayList;
import java.util.Hashtable;

public class DocumentEvent extends javax.swing.undo.CompoundEdit {
	
	public int eventType;
	public int offset;
	public int length;
	public String text;
	public ArrayList attrList;
	public ArrayList paraAttrList;
	public boolean bSignificant = true;
	public com.tf.show.doc.text.Document2 doc;
	
	/**
	 * A Hashtable for lookup of changes in this CompoundEdit
	 */
    public Hashtable changeLookup;
	
	/**
	 * text, attrList, paraAttrList and changeLookup start null and are filled in later.
	 */
	public DocumentEvent(com.tf.show.doc.text.Document2 doc, int offset, int length, int eventType){
		this.eventType = eventType;
		this.offset = offset;
		this.length = length;
		this.doc = doc;
	}

	/**
	 * Reports bSignificant, which starts true.
	 */
	public final boolean isSignificant() {
		return bSignificant;
	}
	
	public String toString() {
		return "type : " + eventType + " offset : " + offset + " length : " + length + " text[" + text + "]" + 
						"\nattrList : " + attrList + "\nparaAttrList : " + paraAttrList;
	}
	
	/**
	 * This override is used to help insure that the lookup table is updated
	 * whenever an undoable edit is added to this CompoundEdit
	 * @param anEdit the edit to be added
	 * @return true if the edit is accepted, false otherwise
	 */
	public final boolean addEdit(javax.swing.undo.UndoableEdit anEdit) {
		// The lookup table is built lazily, only once more than ten edits are held; after that,
		// every keyed edit is added to it as it arrives.
		if ((changeLookup == null) && (edits.size() > 10)) {
			changeLookup = new Hashtable();
			int n = edits.size();
			for (int i = 0; i < n; i++) {
				// Edits that do not implement KeyedEdit stay in the list but get no lookup entry;
				// a later edit with the same key replaces the earlier entry.
				Object anEdit2 = edits.elementAt(i);
				if (anEdit2 instanceof KeyedEdit) {
					KeyedEdit ke = (KeyedEdit)anEdit2;
					changeLookup.put(ke.getKey(), ke);
				}
			}
		}
		if ((changeLookup != null) && (anEdit instanceof KeyedEdit)) {
			KeyedEdit ke = (KeyedEdit)anEdit;
			changeLookup.put(ke.getKey(), ke);
		}
		// The lookup entry is made before the superclass decides whether to accept the edit, so a
		// refused edit can still be in the table.
		return super.addEdit(anEdit);
	}
	
	/**
	 * Overridden to do nothing.
	 */
	public final void redo(){
	}
	
	/**
	 * Overridden to do nothing.
	 */
	public final void undo(){
	}
}
