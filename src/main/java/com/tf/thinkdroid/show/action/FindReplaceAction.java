/*
 * Shows or hides a find/replace bar in the Show editor and replaces the selected text with the
 * replacement keyword. doIt only toggles the finder: showing it pushes the slide down by the bar's
 * height, ends any text editing, and searches at once if the activity holds a find keyword.
 * onReplace works only while a text box is being edited. It replaces the selected range inside an
 * undo edit and records the new match bounds in the search engine. It then refreshes the current
 * slide's cached text and moves on through onNext.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;
import android.view.View;

import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.CharacterAttributes;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Document2;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.FinderListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.findreplace.FindReplaceBase;
import com.tf.thinkdroid.show.findreplace.SlideTextController;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.Selection;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.undo.UndoManager2;

/**
 * Show만을 위한 Find/Replace ACTION이다.
 */
public final class FindReplaceAction extends FindAction implements FinderListener{
	
	//======================================================== 
    // Constructors
    //========================================================
	
	/**
	 * @param context 액션을 실행할 액티비티
	 * @param caption 사용되지 않는다.
	 */
	public FindReplaceAction(ShowActivity context, final int caption) {
		// The caption argument is ignored; a fixed resource id is passed to the superclass
		// instead.
		super(context, 2131493012);
	}
	
	//======================================================== 
    // Protected methods
    //========================================================
	
	@Override
	protected final void doIt(ActionParams params) {
		/*
		 *  find/Replace 액션은 파인더의 표시, 비표시만을 결정한다.
		 */
		final ShowEditorActivity context = (ShowEditorActivity)getShowActivity();
		FinderView view = context.getFinderView();
		
		// The finder view is created on first use, with this action registered as its listener.
		if (view == null) {
			view = context.initFinderView(this);
		}
		if (view != null) {
			// A visible bar is hidden and the slide margins go back to zero, so each run flips the
			// bar's state.
			if(view.getVisibility() == View.VISIBLE){
				view.setVisibility(View.GONE);
				context.setSlideMargins(0, 0, 0, 0);
			} else{
				view.reset(false);
				// The top margin equals the bar's height from a dimension resource; getDimension
				// returns a float, and the cast truncates it to whole pixels.
				final int defaultHeight = (int) context.getResources().getDimension(2131296281);
				context.setSlideMargins(0, defaultHeight, 0, 0);
				view.setMessageLayoutVisibility(View.GONE);
				
				// Find/Replace editing mode.
				initFinder();
				// The state manager is cast to NoteEditState, and the finder is refreshed only
				// when an edit was actually ended here.
				NoteEditState state = (NoteEditState)context.getStateManager();
				if(state.isEditing()){
					state.endEditing();
					view.refresh();
				}
				
				// With a stored keyword, the two-argument setVisibility is used and the keyword is
				// filled in before onNext runs the first search.
				if(context.findKeyword != null) {
					// Find Keyword Text가 있다면 UI를 업데이트하고 검색을 시도한다.
					view.setVisibility(View.VISIBLE, false);
					view.setFindKeywordText(context.findKeyword);
					onNext();
				} else{
					// Find Keyword Text가 없다면 UI만 업데이트한다.
					view.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}

	//======================================================== 
    // Event handling methods
    //========================================================
    
	@Override
	public final void onReplace() {
		// Nothing happens for a null or empty search keyword or a null replacement; an empty
		// replacement is allowed and simply deletes the selection.
		if (keyword == null || keyword.length() == 0 || replaceKeyword == null) {
			return;
		}
		ShowEditorActivity c = (ShowEditorActivity)getShowActivity();
		FindReplaceBase frb = c.getFindReplaceManager();
		
		// 선택 아이템이 텍스트박스인 경우에 한하여 치환한다.
		ShowBaseController controller = getShowActivity().getStateManager();
		// Replacement needs an active text editor; otherwise the call only advances to the next
		// match.
		if (controller.isEditing()) {
			
			EditorRootView rootView = (EditorRootView)controller.getSelectableRootView();
			DefaultStyledDocument doc = rootView.getDocument();
			Selection selection = rootView.getSelection();
			CharacterAttributes character = rootView.getCharacterAttributes();
			
			if (selection != null) {
				TextSelection range = selection.getCurrentRange();
				
				// The length of the document text in the selected range decides the branch: a
				// collapsed selection (length 0) is not replaced, only skipped with onNext.
				int len = ShowTextUtils.getText((Document2) doc, 
												range.getStart(), 
												range.getEnd() - range.getStart()
												).length();
				if(len > 0){
					// 치환한다.
					
					range = selection.getCurrentRange();
					// The replaced span runs from the start to the end of the selection,
					// whichever direction it was made in.
					int start = range.getStart();
					int end = range.getEnd();
					
					UndoManager2 um = ((ShowEditorActivity)getShowActivity()).getUndoManager2();
					
					// The undo manager's edit listener is attached only for the replace, so that
					// document change reaches it. commitEdit runs only on success, while the
					// finally block always detaches the listener and ends the edit, even after a
					// BadLocationException.
					try {
						um.beginEdit();
						
						doc.addEditListener(um.editListener);
						String str = replaceKeyword.toString();
						doc.replace(start, end - start, str, character);
						// The match end is start plus the replacement length. For example,
						// replacing a selection at offset 10 with "tiger" sets matchStart 10 and
						// matchEnd 15, so the engine's current match covers the inserted text.
						int matchEnd = str.length() + start;
						frb.searchEngine.matchStart = start;
						frb.searchEngine.matchEnd   = matchEnd;
						
						um.commitEdit();
						
					} catch (BadLocationException e) {
						e.printStackTrace();
					} finally {
						doc.removeEditListener(um.editListener);						
						um.endEdit();
					}
					
					// The find/replace manager is recast as SlideTextController so the edited
					// slide's text cache, keyed by slide id, matches the document after the
					// change.
					SlideTextController controller2 = (SlideTextController)c.getFindReplaceManager();
					if (controller2 != null) {
						
						/* 치환된 슬라이드의 텍스트 캐시를 갱신한다. */
						int slideId = c.getCurrentSlide().getSlideId();
						controller2.cacheSlideText(slideId);
					}
					
					// 치환 이후 바로 다음으로 넘어가야 한다.
					onNext();
				} else {
					onNext();
				}
			}
			
		}  else /* editing mode가 아니면 그냥 다음으로. */{
			onNext();
		}
		// This debug log line runs on every path past the guard, including those that only
		// advanced.
		Log.d("ReplaceAction", "onReplace:" + keyword + " " + replaceKeyword);
	}
}
