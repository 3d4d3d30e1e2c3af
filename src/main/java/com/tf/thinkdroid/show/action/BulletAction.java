/*
 * Applies a bullet character to the text of the selected shapes, and reports whether those shapes
 * show bullets. applyItems wraps the change in one undo compound edit. It reads the chosen
 * character from the dialog intent in params, updates the bullet button image in the popup, and
 * builds an attribute set holding the bullet flag, character and font index. TextActionHelper then
 * applies that set to every item. getCommonBulletState reads the bullet flag at the caret
 * paragraph while editing, or at each shape's first paragraph otherwise. It supplies both the
 * default selection and the new value stored back into params after applying.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldKindUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.TextRangeStyle;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;

import java.util.List;

public final class BulletAction extends ShapeListAction {
	
	/**
	 * The type argument is ignored; this action always registers under action_bullet_action.
	 */
	public BulletAction(final ShowEditorActivity activity, final int type) {
		super(activity, R.id.action_bullet_action);
	}

	@Override
	protected boolean applyItems(final List items, final Object selection, final ActionParams params) {
	    Boolean hasBullet = (Boolean) selection;
	    boolean result = false;

		// Bullets are applied only when a selection value is passed. A null selection returns
		// false.
		if (items == null || items.isEmpty() || hasBullet == null)
			return result;

		ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
		UndoManager2 manager2 =  activity instanceof ShowEditorActivity
				? activity.getUndoManager2()
				: null;

		// The compound edit captures the text before any attribute changes so undo can restore it;
		// this beginEdit is matched by the endEdit after the attributes are applied.
		if (manager2 != null) {
			manager2.beginEdit();
			ShowTextCompoundEdit edit = new ShowTextCompoundEdit(
					getShowActivity().getSlideController(), items);
			edit.captureState();
			manager2.addEdit(edit);
		}
		
		// code to update the button bullet icon from the choosed icon from the dialog
		int i = 0x2022; //Default Bullet
		// Without a dialog intent, i keeps the default bullet and the popup button is left as it
		// is. A missing selectedGridItem extra yields 0, which takes the default case below and
		// later turns bullets off.
		if(params.get("thinkdroid.action.intent") != null) {
			Intent intent = (Intent)params.get("thinkdroid.action.intent");
			i = ((Integer) (intent.getIntExtra("selectedGridItem", 0))).intValue();
			
			int buttoimage = 0;
			//Code to set the selected bullet to the Bullet Button
			switch(i) {
			case 0x6c :
				buttoimage = R.drawable.show_text_bullet_and_numbering_bullet_type_4;
				break;
			case 0xa7 :
				buttoimage = R.drawable.show_text_bullet_and_numbering_bullet_type_3;
				break;
			case 0x75 :
				buttoimage = R.drawable.show_text_bullet_and_numbering_bullet_type_2;
				break;
			case 0x76 :
				buttoimage = R.drawable.show_text_bullet_and_numbering_bullet_type_5;
				break;
			case 0xd8 :
				buttoimage = R.drawable.show_text_bullet_and_numbering_bullet_type_6;
				break;
			case 0xFC :
				buttoimage = R.drawable.show_text_bullet_and_numbering_bullet_type_7;
				break;
			case 0x2022:
				buttoimage = R.drawable.show_text_bullet_and_numbering_bullet_type_1;
				break;
			default:
				buttoimage = R.string.show_spopup_text_bullet_and_numbering_bullet_none;
			}
			
			ShowPopupMenu popupMenu = activity.getSpopupViewManager();
			// slot 11 holds the bullet depth content
			popupMenu.popupHost.findChildById(popupMenu.activity.contentIds[11])
					.setItemData(R.id.item_imagebutton_action_font_style_bullet, Integer.valueOf(buttoimage));
		}
		
		// A character of 0 means bullets off, and then no character or font is set; any other
		// value turns bullets on with that character.
		boolean hasBullets = (i == 0) ? false : true;
		SimpleAttributeSet attrs = AttributeSetCache.obtain();
		TextAttributes.setBulletOn(attrs, hasBullets);

		if (hasBullets) {
			TextAttributes.setBulletChar(attrs, i);
			TextAttributes.setBulletFontOn(attrs, true);
			TextAttributes.setBulletNumberOn(attrs, false);
			// Every character except 0x2022 is drawn with Wingdings, while 0x2022 uses Arial; for
			// example 0xa7 gets Wingdings.
			String fontName = "Wingdings";
			if (i == 0x2022) {
				fontName = "Arial";
			}
			ShowDoc doc = activity.getSlideController().getSlideManager().showFile.document;
			// The font is added to the document's font table only when it is not found, so
			// applying the same bullet again reuses one index.
			int index = doc.findFontIndex(fontName);		
			if (index == -1) {
				index = doc.addFont(fontName);
			}				
			TextAttributes.setBulletFontIndex(attrs, index);
		}
		
		result = TextActionHelper.applyAttributes(getShowActivity(), items, attrs, true);
		// The stored new value is read back from the shapes after applying, not taken from the
		// chosen character.
		setExtraNewValue(params, getCommonBulletState(items));
	
        // endEdit closes the undo step before the attribute set goes back to the cache; attrs must
        // not be used after recycle.
        if (manager2 != null) {
            manager2.endEdit();
        }
		AttributeSetCache.recycle(attrs);
		
		return result;
	}

	@Override
	protected Object createSelection(final Object newValue) {
		return (Boolean) newValue;
	}

	@Override
	protected void showDialog(final Context context, final Object selection) {
		Boolean hasBullet = (Boolean) selection;
		// No dialog is opened; the current selection is passed straight on as the result.
		finishWithSelection(hasBullet);
	}

	@Override
	protected Object prepareItems(final Object selection) {
		Boolean hasBullet = (Boolean) selection;
		return hasBullet;
	}
	
	@Override
	protected Object getDefaultSelection(final List items) {
	    return getCommonBulletState(items);
	}
	
	/**
	 * Returns null for no items, or when no shape contains plain text. Returns the shared flag
	 * when all inspected shapes agree, and true as soon as two disagree.
	 */
	private Boolean getCommonBulletState(final List items) {

	    if (items == null || items.isEmpty()) {
            return null;
        }	    
	    Boolean prevValue = null;
	    boolean newValue;
	    for (int i = 0; i < items.size(); i++) { // iteration per Shape
            IShape shape = (IShape) items.get(i);
            ShowBaseController controller = getShowActivity().getStateManager();
            // While editing with several items, only the secondary shape is inspected, and setting
            // i to the size ends the loop after this pass.
            if(controller.isEditing() && items.size() > 1) {
            	shape = controller.getSecondaryShape();
            	i = items.size(); //breaks the for loop
            }
            if (!ShapeUtil.containsPlainShape(shape)) {
                continue;
            }

            int fldKind;

            // document
            if (controller.isEditing()) {
                final EditorRootView rootView = (EditorRootView)controller.getSelectableRootView();
                TextSelection textSelection = rootView.getTextBox().getSelection();

                final int dot = textSelection.dot;

                final AbstractDocument.BranchElement element = rootView.getDocument()
                .getParagraphElement(dot);
                newValue = TextAttributes.getBulletOn(element);
                fldKind = FieldKindUtils.getFieldKind(element);
            } else {
                // Outside edit mode only paragraph 0 gives the bullet flag, while the field kind
                // comes from the script of a style spanning the whole text.
                final DefaultStyledDocument textDocument = ShapeTextUtils.getTextDocument(shape);
                final TextRangeStyle textRangeStyle = new TextRangeStyle(textDocument, 0, textDocument.getLength());
                newValue = TextAttributes.getBulletOn(textDocument.getParagraphElement(0));
                fldKind = textRangeStyle.script;
            }

            // paragraphs of kind 2 show no bullet
            if (newValue) {
                switch(fldKind) {
                case 2:
                    newValue = false;
                    break;
                default:
                        break;
                }
            }
            // For example, shapes reading on and on give true, off and off give false, and on then
            // off return true at the second shape.
            if (prevValue == null) {
                prevValue = newValue;
            } else if (!prevValue.equals(newValue)) {
                return true;
            }
        }
	    return prevValue;
	}


}
