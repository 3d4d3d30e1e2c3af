/*
 * Implements find-next and find-previous over slide text. It acts as the listener for FinderView's
 * keyword, option, next and previous callbacks, keeping the keyword and the match-case and
 * whole-word flags in fields. onNext and onPrevious pick a starting slide and shape from the
 * editing view, the flow view or the selection, then call findAndSelect. findAndSelect asks
 * finder.searcher for the next match and, if the first search misses, searches once more from the
 * far end of the document. A hit switches slide if needed and selects the matched shape.
 * Highlighting and clearing the message are posted as tasks to the activity's handler, so they run
 * after the current call returns.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.KeywordChangeListener;
import com.tf.thinkdroid.common.widget.NextListener;
import com.tf.thinkdroid.common.widget.OptionsListener;
import com.tf.thinkdroid.common.widget.PreviousListener;
import com.tf.thinkdroid.common.widget.track.TrackerDrawable;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.findreplace.FindReplaceBase;
import com.tf.thinkdroid.show.findreplace.FindTextDirection;
import com.tf.thinkdroid.show.findreplace.SearchMatch;
import com.tf.thinkdroid.show.text.SelectableRootView;

import java.util.ArrayList;
import java.util.List;

/**
 * The FindAction defines the search and replacement actions of the document.<br>
 * 문서의 검색, 치환 기능을 수행하는 액션
 */
public class FindAction extends ShowAction implements KeywordChangeListener, NextListener, OptionsListener, PreviousListener {
    
    /** keyword */
    protected CharSequence keyword;

    /** replace keyword */
    protected CharSequence replaceKeyword = "";
    
    /** text find finder */
    FindReplaceBase finder;
    
    /** match case */
    private boolean matchCase = false;
    
    /** whole word */
    private boolean wholeWord = false;

    public FindAction(ShowActivity act, int id) {
        super(act, id);
    }

    /** The last result */
    public SearchMatch lastResult = null;

    /**
     * Move to the passed result.
     * @param editor
     * @param controller
     * @param result
     */
    public void moveToResult(ShowActivity editor, ShowSlideController controller, SearchMatch result) {
        // The match's paragraphIndex is used as a slide id and turned into a slide position.
        final int slideIndex = controller.getDocumentHolder().slides.indexOfSlideId(result.paragraphIndex);
        if (controller.currentSlideIndex != slideIndex) {
            // The slide changes only when the match lies on another slide. The preview strip is
            // then repositioned, and its visible slides are loaded later by RefreshPreviewTask.
            controller.goToSlide(slideIndex, false, false, true, true);
            editor.getPreviewSlideView().setPositioning();
            editor.postToHandler(new RefreshPreviewTask(this, editor));
        }
        // In flow mode, selection is deferred to GoToSlideTask, which first scrolls the flow view
        // to the slide and then calls selectResult.
        if (editor.getFlowModeController().flowMode) {
            editor.postToHandler(new GoToSlideTask(this, editor, slideIndex, controller, result));
        } else {
            selectResult(editor, controller, result);
        }
    }

    /**
     * Select the passed result.
     * @param editor
     * @param controller
     * @param result
     */
    final void selectResult(ShowActivity editor, ShowSlideController controller, SearchMatch result) {
        // The selection is replaced by a single-element list holding the matched shape id.
        ArrayList<Long> idList = new ArrayList<Long>();
        idList.add(Long.valueOf(result.matchId));
        controller.setSelectedShapeIds(idList);
        // Highlighting is posted rather than run inline, so ShowFoundTask works on the already
        // updated selection.
        editor.postToHandler(new ShowFoundTask(this, editor, result));
    }

    /**
     * Show finder message.
     * @param act
     */
    private void showFinderMessage(ShowActivity act) {
        FinderView fv = act.getFinderView();
        if (fv != null) {
            fv.setMessageLayoutVisibility(View.VISIBLE);
            fv.setMessage(act.getResources().getString(R.string.string_findNext));

            // ClearMessageTask hides the message again. Because it is posted, the message is
            // cleared on a later pass of the handler's queue.
            act.postToHandler(new ClearMessageTask(FindAction.this, fv));
        }
    }
    
    /**
     * initializes the finder.
     * @return whether initialized finder successfully.
     */
    protected final boolean initFinder() {
        finder = getShowEditorActivity().getSearchManager();
        // finder comes from the activity's search manager. False here makes doIt do nothing and
        // prepareSearch refuse to search.
        return finder != null;
    }
   
    @Override
    protected void doIt(ActionParams params) {
        // Before the finder view appears, the layout is reset: the flow scroll is reset in flow
        // mode unless it is locked, or the zoom is set to fit otherwise.
        if (initFinder()) {
            ShowActivity act = getShowEditorActivity();
            if (act.getFlowModeController().flowMode) {
                if (act.getFlowViewScroller().scrollLocked == false) {
                    act.getFlowViewScroller().resetFlow();
                }
            } else {
                if (act.getZoomController().isFit() == false) {
                    act.getZoomController().fit();
                }
            }

            FinderView fv = act.getFinderView();
            if (fv == null) {
                fv = act.initFinderView(this);
            }

            // Acts as a toggle. A visible finder view is hidden, and without a button the call
            // ends there. With a button, it is reset and shown again below.
            if (fv.getVisibility() == View.VISIBLE) {
                fv.setVisibility(View.GONE);
                if (fv.hasButton() == false) {
                    return;
                }
            }

            if (act.getFlowModeController().flowMode) {
                if (act.getFlowViewScroller().scrollLocked == false) {
                    act.getFlowViewScroller().resetFlow();
                }
            } else {
                if (act.getZoomController().isFit() == false) {
                    act.getZoomController().fit();
                }
            }

            // Searching is cleared before showing, so a reopened finder starts idle.
            fv.setSearching(false);
            fv.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * the listener when the options are checked
     * @param itemNum the item option number
     * @param onWord true if the option is checked, otherwise false
     */
    @Override
    public void onChangeChecked(int itemNum, boolean onWord) {
        Log.d("FindAction", "onChangeChecked:" + itemNum + " " + onWord);
        // Option 0 is match case and option 1 is whole word. Other item numbers are ignored.
        switch(itemNum){
        case 0:
            if(onWord){
                this.matchCase = true;
            }else{
                this.matchCase = false;
            }
            break;
        case 1:
            if(onWord){
                this.wholeWord = true;
            }else{
                this.wholeWord = false;
            }
            break;
        }
    }
    
    /**
     * listener for keyword's change
     * @param keyword the keyword
     */
    @Override
    public void onKeywordChange(CharSequence keyword) {
        // Only the keyword is stored. Searching waits until onNext or onPrevious.
        this.keyword = keyword;
        Log.d("FindAction", "onKeywordChange:" + this.keyword);
        
    }

    /**
     * listener for replace keyword's change
     * @param keyword the replace keyword
     */
    @Override
    public void onReplaceKeywordChange(CharSequence keyword) {
        this.replaceKeyword = keyword;
        Log.d("FindAction", "onReplaceKeywordChange:" + this.replaceKeyword);
    }

	/**
	 * The listener when the next button is clicked.
	 */
	@Override
	public void onNext() {
        // The search starts and ends on the same slide index. findAndSelect treats that equality
        // as the signal to wrap around once if nothing is found.
        if (prepareSearch()) {
            int targetSlideIndex = getCurrentSlideIndex();
            
            final FindTextDirection findNext = FindTextDirection.ON_NEXT;
            Long targetShapeId = getTargetShapeId(findNext);
            
            findAndSelect(
                    getShowEditorActivity(), 
                    getShowEditorActivity().getSlideController(),
                    targetShapeId, 
                    targetSlideIndex, 
                    targetSlideIndex, 
                    findNext);

            // A pending finder request is consumed instead of showing the find-next message.
            if (getShowEditorActivity().finderPending == null) {
                showFinderMessage(getShowEditorActivity());
            } else {
                getShowEditorActivity().finderPending = null;
            }
        }
    }

    /**
     * The listener when the previous button is clicked.
     */
    @Override
    public void onPrevious() {
        if (prepareSearch()) {
            // With no current slide, "not found" is shown without searching.
            if (getShowEditorActivity().getCurrentSlide() == null) {
                showNotFound(getShowEditorActivity(), R.string.string_find_notfinded);
            } else {
                int targetSlideIndex = getCurrentSlideIndex();
                
                final FindTextDirection findPrev = FindTextDirection.ON_PREVIOUS;
                Long targetShapeId = getTargetShapeId(findPrev);
                
                findAndSelect(
                        getShowEditorActivity(), 
                        getShowEditorActivity().getSlideController(),
                        targetShapeId,
                        targetSlideIndex,
                        targetSlideIndex,
                        findPrev);

                showFinderMessage(getShowEditorActivity());
            }
        }
    }
    
    /**
     * Find and select or showNotFound.
     * 
     * @param act
     * @param controller
     * @param shapeId
     * @param searchOffset
     * @param searchEnd
     * @param direction
     */
    private void findAndSelect(
    		ShowActivity act,
            ShowSlideController controller,
            Long shapeId, 
            int searchOffset,
            int searchEnd,
            FindTextDirection direction){
        // A null keyword or one equal to "" ends the call before lastResult is touched.
        if (keyword == null || keyword.equals("")) {
            return;
        }
        
        SearchMatch result = finder.searcher.next(
                keyword.toString(),
                searchOffset, 
                shapeId,
                direction,
                matchCase,
                wholeWord);
        // lastResult is overwritten on every search, including with null on a miss.
        lastResult = result;
        if (result != null) {
            moveToResult(act, controller, result);
        } else if (searchOffset == searchEnd) {
            if (direction == FindTextDirection.ON_NEXT) {
                findAndSelect(
                        act,
                        controller, 
                        Long.valueOf(-1L), 
                        0,   
                        -1,
                        direction);
            } else {
                findAndSelect(
                        act, 
                        controller,
                        Long.valueOf(Long.MAX_VALUE),
                        controller.getDocumentHolder().slides.size() - 1,
                        -1, 
                        direction);
            }
        } else {
            showNotFound(act, R.string.string_find_notfinded);
            
            // After a full miss, the finder button is disabled and the view is marked as not
            // found. ShowFoundTask re-enables both on the next hit.
            FinderView fv = getShowEditorActivity().getFinderView();
            if(fv != null){
                if (fv.hasButton()) {
                    fv.button.setEnabled(false);
                }
                fv.setTextFinded(false);
            } 
            
            ShowBaseController stateMgr = act.getStateManager();
            // While text is being edited, the editing view is redrawn after the miss.
            if (stateMgr.isEditing()) {
                EditorRootView rootView = stateMgr.getSelectableRootView();
                if (rootView != null) {
                    rootView.redraw();
                }
            }
        }

        // Focus leaves the finder view after every search, whether or not it found a match.
        FinderView view = act.getFinderView();
        if (view != null) {
            view.clearFocus();
        }
    }

    /**
     * Show 'Not found' Toast.
     * @param act ShowActivity
     * @param messageId string message id
     */
    private static void showNotFound(ShowActivity act, int messageId) {
        act.showToast(
                act.getResources().getString(R.string.string_find_notfinded), 
                false);
    }
    
    /** preparing to search(initFinder, AddListener..)
     * @return whether prepared search successfully.
     */
    private boolean prepareSearch() {
        // finder is fetched on first use, so a search can run even if doIt has not.
        if (finder == null) {
            if (!initFinder()) {
                return false;
            }
        }
        if(keyword == null){
            return false;
        }
        // The state manager is synced with the flow scroller before each search, so the slide and
        // shape lookups below read the current scroll position.
        getShowEditorActivity().getStateManager().syncWithScroller(
                getShowEditorActivity().getFlowViewScroller());
        return true;
    }
    
    /**
     * the logic to get the current slide index(consider the slide spread or not)
     * @return the current slide Index
     */
    private int getCurrentSlideIndex(){
        // Stays -1 in flow mode when the flow view has no track renderer.
        int targetSlideIndex = -1;
        
        if(getShowEditorActivity().getFlowModeController().flowMode){
            FlowSlideView fsv = (FlowSlideView)getShowEditorActivity().findViewById(R.id.flow_slide_view);
            TrackerDrawable renderer = fsv.trackRenderer;
            Slide targetSlide = null; 
            if(renderer != null){
                IShape shape = (IShape) renderer.getTarget();
                if(shape != null){
                    targetSlide = BoundsUtil.getSlideOf(shape);
                    
                    final ShowDoc showDoc = (ShowDoc) targetSlide.document;
                    List<Slide> slides = showDoc.getSlides(); 
                    int slideIndex = slides.indexOf(targetSlide);
                    // The tracked shape's slide counts only when it lies within the visible range,
                    // both ends inclusive. For example, with slides 2 to 4 visible and the tracked
                    // shape on slide 6, the search starts at slide 2.
                    if(fsv.firstVisibleIndex <= slideIndex 
                          && slideIndex <= fsv.lastVisibleIndex){
                        targetSlideIndex = slideIndex;
                    }else{
                        targetSlideIndex = fsv.firstVisibleIndex;
                    }
                } else {
                    targetSlideIndex = fsv.firstVisibleIndex;
                }
             }
        }else{
            ShowSlideController ctrl = getShowEditorActivity().getSlideController();
            targetSlideIndex = ctrl.currentSlideIndex;
        }
        return targetSlideIndex;
    }
    
    /**
     * the logic to get the target shape id(consider the TextRootView, slide spread or not)
     * @param direction find direction
     * @return the target shape id
     */
    private Long getTargetShapeId(FindTextDirection direction){
        // The defaults -1 for next and Long.MAX_VALUE for previous are the same ids findAndSelect
        // passes when it wraps around. They are used when nothing below supplies a shape.
        long targetShapeId = direction == FindTextDirection.ON_NEXT ? -1L: Long.MAX_VALUE;
        
        EditorRootView rootView = getShowEditorActivity().getStateManager().getSelectableRootView();
        // The shape in the open text editor takes priority over the flow tracker and the
        // selection.
        if (rootView != null) {
            targetShapeId = rootView.getDocument().currentShape.getShapeID();
        } else {
            if(getShowEditorActivity().getFlowModeController().flowMode){
                FlowSlideView fsv = (FlowSlideView)getShowEditorActivity().findViewById(R.id.flow_slide_view);
                TrackerDrawable renderer = fsv.trackRenderer;
                Slide targetSlide = null; 
                if(renderer != null){
                    IShape shape = (IShape) renderer.getTarget();
                    if(shape != null){
                        targetSlide = BoundsUtil.getSlideOf(shape);
                        
                        final ShowDoc showDoc = (ShowDoc) targetSlide.document;
                        List<Slide> slides = showDoc.getSlides();
                        int slideIndex = slides.indexOf(targetSlide);
                        // In flow mode, the tracked shape is used only if its slide is visible.
                        // Otherwise the direction's default stays.
                        if(fsv.firstVisibleIndex <= slideIndex 
                            && slideIndex <= fsv.lastVisibleIndex){
                            targetShapeId = shape.getShapeID();
                        }
                    }
                } else {
                    // A missing track renderer gives -1 even for previous.
                    targetShapeId = -1L;
                }
            }else{
                ShowSlideController ctrl = getShowEditorActivity().getSlideController();
                ArrayList<Long> selectedShapeIds = ctrl.getSelectedShapeIds();
                // Outside flow mode, only the first selected shape id is used.
                if(selectedShapeIds != null && selectedShapeIds.size() != 0){
                    targetShapeId = selectedShapeIds.get(0).longValue();
                }
            }
        }
        return Long.valueOf(targetShapeId);
    }
}
