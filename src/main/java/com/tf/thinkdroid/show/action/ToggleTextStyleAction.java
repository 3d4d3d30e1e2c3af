/*
 * Applies numbered-bullet settings to the selected text and reports whether numbered bullets are
 * currently on. applyItems takes the numbering kind from the triggering intent, updates the popup
 * icon and applies the bullet-on, number-on and number-kind attributes inside one undo edit.
 * computeStyleState supplies both the previous state and the default selection. showDialog,
 * prepareItems and createSelection just pass Boolean values through.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.TextRangeStyle;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.ShowTextUtils;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;

import java.util.List;

/** 현재 선택의 특정한 style을 켜거나 끕니다. */
public final class ToggleTextStyleAction extends ShowTextAction{
    
    public ToggleTextStyleAction(ShowEditorActivity activity, int controlID) {
        super(activity, controlID);
    }

    
    
    /** 선택 중에서 이 Action이 적용되는 영역의 상태를 구합니다.
     * @param items - 선택
     * @return Boolean 이 Action의 효과가 켜져 있는지의 여부가 반환됩니다. 적용될 영역이 없거나
     *         서로 다른 스타일이 섞여 있으면 null이 반환됩니다. */
    private Boolean computeStyleState(List<?> items){
        // Null means there is no applicable shape or the states are mixed; the value is set from
        // the first shape that qualifies.
        Boolean definition = null;
        
        if(items == null || items.isEmpty()){
            return definition;
        }
        
        for(int i = 0; i < items.size(); i++){
            IShape s = (IShape)items.get(i);

            ShowBaseController sc = getShowActivity().getStateManager();
            if(sc.isEditing()){
                // While editing with several items, only the secondary shape is checked, and
                // setting i to the size ends the loop after this pass.
                if(items.size() > 1){
                    i = items.size();
                    s = sc.getSecondaryShape();
                }
            }
            // Shapes without plain-shape content are skipped and do not affect the result.
            if(!ShapeUtil.containsPlainShape(s)){
                continue;
            }
            
            boolean bulletOn;
            int script;

            // While editing, the state comes from the paragraph attributes at the current element.
            // Otherwise it comes from a TextRangeStyle over the shape's whole text, with isShadow
            // read as the on flag.
            if(sc.isEditing()){
                EditorRootView rv = (EditorRootView)sc.getSelectableRootView();
                AttributeMap paraAs = ShowTextUtils.getCurrentElement(rv).e();
                bulletOn = TextAttributes.getBulletOn(paraAs);
                script = TextDocumentUtils.getFieldKind(paraAs);
            } else {
                DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(s);
                TextRangeStyle attr = new TextRangeStyle(doc, 0, doc.a());
                bulletOn = attr.isShadow();
                script = attr.script;
            }
           
            Boolean b = bulletOn;
            // Script kind 2 counts as off. Example: on with kind 2 yields false, and on with kind
            // 0 yields true.
            if(b){
                // 종류 2는 꺼진 것으로 취급한다.
                switch(script){
                case 2:
                    b = false;
                    break;
                }
            }
            
            if(definition == null){ // 먼저 이 Action이 적용될 TextPane을 찾아본다. 
                definition = b;
            } else {
                // Example: one shape yielding true and a later one yielding false make the method
                // return null.
                if (!definition.equals(b)) { // same...다음에 서로 다른 style이 발견되면 null을 반환한다.
                    return null;
                }
            }
        }
        
        return definition;
    }
    
    
    @Override
    protected final void showDialog(Context context, Object option) {
        onStateSelected((Boolean)option);
    }

    
    @Override
    protected final boolean applyItems(List<?> items, Object value, ActionParams t) {
        boolean ret = false;
        
        if (items == null || items.isEmpty()) {
            return ret;
        }
        
        // Captured before any change so it can be stored as the extra new value afterwards.
        Boolean prevState = computeStyleState(items);

        ShowEditorActivity mainActivity = (ShowEditorActivity)getShowActivity();
        UndoManager2 um = null;
        if(mainActivity instanceof ShowEditorActivity){
            um = ((ShowEditorActivity)mainActivity).getUndoManager2();
        }
        
        // All attribute changes go into one compound edit whose before state is saved first.
        if (um != null) {
            um.beginEdit();
            ShowTextCompoundEdit oneUndo = new ShowTextCompoundEdit(mainActivity.getSlideController(), items);
            oneUndo.saveBeforeState();
            
            um.addEdit(oneUndo);
        }

        int kind = -1;
        // The numbering kind comes from the intent's selectedGridItem extra, defaulting to 0; each
        // listed kind maps to its own icon resource, and any other kind maps to a default one.
        if(t.getExtra("thinkdroid.action.intent") != null){
            kind = Integer.valueOf(((Intent)t.getExtra("thinkdroid.action.intent")).getIntExtra("selectedGridItem", 0));
    
            int iconResourceId = -1;
            switch(kind){
            case 1:
                iconResourceId = 2130838341;
                break;
            case 65537:
                iconResourceId = 2130838342;
                break;
            case 131073:
                iconResourceId = 2130838344;
                break;
            case 196609:
                iconResourceId = 2130838345;
                break;
            case 458753:
                iconResourceId = 2130838349;
                break;
            case 1179649:
                iconResourceId = 2130838346;
                break;
            case 1769473:
                iconResourceId = 2130838348;
                break;
            default:
                iconResourceId = 2131166156;
                break;
            }
    
            // 선택된 종류에 맞는 아이콘을 팝업에 표시한다.
            ShowPopupMenu popup = mainActivity.getPopupMenu();
            // Sets the icon of the popup item at layout position 8 to match the chosen kind.
            popup.items.findItem(popup.layout.itemIds[8]).setValue(2131493238, Integer.valueOf(iconResourceId));
        } else {
            // Without an intent, kind 196609 is used.
            kind = 196609;
        }
        // Kind 0 turns both bullets and numbering off and sets no kind; any other kind turns both
        // on and stores the kind. Example: selectedGridItem 65537 gives bulletOn true and number
        // kind 65537.
        boolean bulletOn = (kind != 0);
        SimpleAttributeSet attr = AttributeSetCache.obtain();
        TextAttributes.setBulletOn(attr, bulletOn);
        TextAttributes.setBulletNumberOn(attr, bulletOn);
        if(bulletOn){
            TextAttributes.setBulletNumberKind(attr, kind);
        }
        
        // The result of applyAttributes is returned, and the attribute set goes back to the cache
        // after use.
        ret = TextActionHelper.applyAttributes(mainActivity, items, attr, true);
        setExtraNewValue(t, prevState);
        AttributeSetCache.recycle(attr);
        
        if (um != null) {
            um.endEdit();
        }
        
        return ret;
    }
    
    @Override
    protected final Object prepareItems(Object value){
        return (Boolean)value;
    }
    
    /**
     * Do this if user doesn't choose what he wants.
     * @return The default selection.
     */
    @Override
    protected final Object getDefaultSelection(List<?> items) {
        // Defaults to the current state of the items, which is null when the states are mixed or
        // there are no items.
        return computeStyleState(items);
    }

    /**
     * Create the item from user selection.
     * @return The item selected.
     */
    @Override
    protected final Object createSelection(Object t) {
        return (Boolean)t;
    }
    
    
} // end of ToggleTextStyleAction
