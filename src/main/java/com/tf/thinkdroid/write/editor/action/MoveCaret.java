/*
 * Turns a key event into a new caret position or selection extent. keyCode2Direction maps the key
 * to a direction code, and doIt picks the target range for that direction. Line start and end come
 * from the root view's line lookup, page up and down from the page views, and Ctrl with left or
 * right gives word jumps. Every other case uses the root view's next visible position. The
 * selection then moves to the target, and for up and down the magic range is stored on the
 * selection.
 */
package com.tf.thinkdroid.write.editor.action;

import android.view.KeyEvent;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.view.DocumentView;
import com.tf.write.view.PageView;

public class MoveCaret extends WriteEditModeAction {

    public MoveCaret(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        KeyEvent ke = getExtraKeyEvent(extras);
        if(ke != null){
	        // The mapping runs before the try block, so a key it rejects throws out of doIt
	        // uncaught.
	        int dir = keyCode2Direction(ke.getKeyCode());
	        boolean isSelect = ke.isShiftPressed();
			boolean isKeyCtrlPressed = ke.isCtrlPressed();
	        
	        WriteEditorActivity activity = getActivity();
	        AndroidDocument document = activity.getDocument();
	        AndroidEditorRootView rootView = activity.getRootView();
	        DocumentView documentView = rootView.getDocumentView();
	        
	        try{
	            Selection selection = document.getSelection();
    			Range selRange = selection.current();
    			
    			if(selRange != null){
        			// The stored magic range, or the current range if none is stored, is the
        			// reference passed to getNextVisiblePosition and later stored for vertical
        			// moves.
        			Range magicRng = selection.getMagicRange();
        			magicRng = magicRng != null ? magicRng : selRange;
                    
    				Range newSelRange = null;
    				
    				if(dir == 4){ // line home
    					Range viewRange = rootView.getLine(selRange.getStory(), selRange.getMark(), selRange.getMarkBias());
    					newSelRange = Range.create$(viewRange.getStory(), viewRange.getStartOffset(), true, viewRange.getStartOffset(), true);
    				
    				}else if(dir == 5){ // line end
    					Range viewRange = rootView.getLine(selRange.getStory(), selRange.getMark(), selRange.getMarkBias());
    					// The caret goes one offset before the line range's end offset, for
    					// example at 49 for a line whose end offset is 50.
    					newSelRange = Range.create$(viewRange.getStory(), viewRange.getEndOffset() - 1, true, viewRange.getEndOffset() - 1, true);
    					
                    }else if(dir == 7){ // page down
    				    // move to the start of the next page
                        PageView pageView = (PageView)documentView.getViewAt(selRange.getMark());
                        int pageIndex = pageView.getViewIndex();
                        int pageCount = documentView.getViewCount();
                        
                        // On the last page newSelRange stays null and the selection is not
                        // changed; page up behaves the same way on the first page.
                        if(pageIndex < (pageCount - 1)){
                            pageView = (PageView)documentView.getView(pageIndex + 1);
                            newSelRange = Range.create$(selRange.getStory(), pageView.getStartOffset(), true, pageView.getStartOffset(), true);
                        }
    					
                    }else if(dir == 6){ // page up
                        // move to the start of the previous page
                        PageView pageView = (PageView)documentView.getViewAt(selRange.getMark());
                        int pageIndex = pageView.getViewIndex();
                        
                        if(pageIndex > 0){
                            pageView = (PageView)documentView.getView(pageIndex - 1);
                            newSelRange = Range.create$(selRange.getStory(), pageView.getStartOffset(), true, pageView.getStartOffset(), true);
                        }
                    
					}else if(isKeyCtrlPressed && dir == 0){ // left
						Range nextRange = null;
						// At mark 0 there is no earlier character, so nextRange stays null and the
						// plain left move is used.
						if (selRange.getMark() > 0)
							nextRange = document.getWordRange( Range.create$(selRange.getStory(), selRange.getStartOffset() - 1, true, selRange.getStartOffset() - 1, true) );
						// Jumps to the start of the word holding the character before the caret,
						// e.g. a caret at 7 in a word spanning 3..9 moves to 3. If that start
						// equals the mark, the plain left move runs instead.
						if (nextRange != null && selRange.getMark() != nextRange.getStartOffset())
							newSelRange = Range.create$(nextRange.getStory(), nextRange.getStartOffset(), true, nextRange.getStartOffset(), true);
						else 
							newSelRange = rootView.getNextVisiblePosition(dir, selRange, magicRng);
					
					}else if(isKeyCtrlPressed && dir == 1){ // right
						Range nextRange = document.getWordRange( selRange );
						// The paragraph is looked up in the story the caret is in.
						Story story = document.getStory(selRange.getStory());
						// The caret's paragraph is the parent of the leaf element at the mark.
						// When the word ends one before the paragraph's end offset, the plain
						// right move is used instead of a word jump.
						Story.Element paragraphElem = story.getLeafElement(selRange.getMark()).getParentElement();
						if(nextRange != null && nextRange.getEndOffset() != paragraphElem.getEndOffset() - 1)
							newSelRange = Range.create$(nextRange.getStory(), nextRange.getEndOffset(), true, nextRange.getEndOffset(), true);
						else 
							newSelRange = rootView.getNextVisiblePosition(dir, selRange, magicRng);
						
					}else 
						newSelRange = rootView.getNextVisiblePosition(dir, selRange, magicRng);
    					
    				
    				if(newSelRange != null){
    					// The Shift state goes through as the third argument, so one target serves
    					// both plain moves and Shift-extended selections.
    					document.select(selRange, newSelRange, isSelect);
    					activity.ensureVisibility(newSelRange);
    				}
    				
    				// Only vertical moves store the magic range; other directions leave the
    				// selection's stored value untouched here.
    				if(dir == 3 || dir == 2){ // down or up
    					// set magic range for up/down select
    					selection.setMagicRange(magicRng);
    				}
    			}
    			
            }catch(IllegalArgumentException e){
                // Invalid-argument failures raised while computing or applying the move are
                // printed and not propagated.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Codes are 0 left, 1 right, 2 up, 3 down, 4 home, 5 end, 6 page up and 7 page down.
     */
    private int keyCode2Direction(int keyCode){
    	// Ctrl left and right keep -1, which matches no branch in doIt and so reaches
    	// getNextVisiblePosition.
    	int direction = -1;
    	switch(keyCode){
    	case KeyEvent.KEYCODE_DPAD_UP:
    		direction = 2;
    		break;
    	case KeyEvent.KEYCODE_DPAD_DOWN:
    		direction = 3;
    		break;
    	case KeyEvent.KEYCODE_DPAD_LEFT:
    		direction = 0;
    		break;
    	case KeyEvent.KEYCODE_DPAD_RIGHT:
    		direction = 1;
    		break;
    	case KeyEvent.KEYCODE_MOVE_HOME:
    		direction = 4;
    		break;
    	case KeyEvent.KEYCODE_MOVE_END:
    		direction = 5;
    		break;
	    case KeyEvent.KEYCODE_CTRL_LEFT:
    	case KeyEvent.KEYCODE_CTRL_RIGHT:
    	    break;
    	case KeyEvent.KEYCODE_PAGE_DOWN:
    	    direction = 7;
    	    break;
		case KeyEvent.KEYCODE_PAGE_UP:
		    direction = 6;
		    break;
    	default:
    		throw new IllegalArgumentException("this is not direction key(dpad left, right, up, down) code : " + keyCode);  
    	}
    	return direction;
    }
}
