/*
 * Inflates the pen toolbar from a view stub in the activity and keeps its pencil, marker, undo and
 * redo buttons. It marks the active tool by tinting one of them. The controller attaches the click
 * listeners; this class adds press feedback to undo and redo and a long-press label for each of
 * the four buttons.
 */
package com.tf.thinkdroid.show.notepad;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.ImageButtonTouchListener;

/**
 * 노트패드 펜 도구 툴바.
 */
public final class NotepadToolbar implements View.OnLongClickListener {
    
    /** inflate된 툴바 뷰. */
    public View root;
    
    ImageButton markerButton, undoButton, redoButton;
    
    public ImageButton pencilButton;
    
    public ImageView penPreview;
    
    private ShowActivity activity;
    
    /** 선택된 모드 버튼에 씌우는 색상 */
    private int highlightColor;
    
    public NotepadToolbar(ShowActivity act)
    {
    	this.activity = act;
    	
    	// A stub can be inflated once; root is the inflated layout that all the button lookups
    	// search.
    	ViewStub drawViewNotepadStub = (ViewStub) act.findViewById(2131493067);
    	root = drawViewNotepadStub.inflate();
    	
    	// init components
    	pencilButton = (ImageButton) root.findViewById(2131494069);
    	penPreview = (ImageView) root.findViewById(2131494068);
    	
    	markerButton = (ImageButton) root.findViewById(2131494070);
    	undoButton = (ImageButton) root.findViewById(2131494071);
    	redoButton = (ImageButton) root.findViewById(2131494072);

		ImageButtonTouchListener itListener = new ImageButtonTouchListener();
		redoButton.setOnTouchListener(itListener);
		undoButton.setOnTouchListener(itListener);
    	
    	pencilButton.setOnLongClickListener(this);
    	markerButton.setOnLongClickListener(this);
    	undoButton.setOnLongClickListener(this);
    	redoButton.setOnLongClickListener(this);
    	
    	// default properties
        highlightColor = act.getResources().getColor(2131427611);
    }
    
    /**
     * Mode 0 (eraser) tints the marker button, modes 1 to 3 tint the pencil, and any other mode,
     * such as 4 or 5, clears both.
     */
    public final void highlightMode(int mode) 
    {
    	switch ( mode ) 
    	{
    	case 0: // 지우개
    		pencilButton.clearColorFilter();
    		markerButton.setColorFilter(highlightColor);
    		break;
    		
    	case 1: 
    	case 2: 
    	case 3: // 펜 1~3
    		pencilButton.setColorFilter(highlightColor);
    		markerButton.clearColorFilter();
    		break;
    		
    	default:
    		pencilButton.clearColorFilter();
    		markerButton.clearColorFilter();
    		break;
    	}
    }
    
    public final boolean isVisible ()
    {
    	return root.getVisibility() == View.VISIBLE;
    }
    
    /** 툴바 버튼을 길게 누르면 설명 문구를 띄운다. */
	@Override
	public final boolean onLongClick(View v) 
	{
		// Views other than the four buttons get -1, so nothing is shown and returning false leaves
		// the long press unhandled.
		int labelId = v == pencilButton? 2131165499 
				: v == markerButton? 2131165497

				: v == undoButton? 2131166125 
				: v == redoButton? 2131166126 
				: -1;
		
		final boolean found = labelId != -1;
		if (found) {
			String label = activity.getResources().getString(labelId);
			activity.showPopupText(label, v, true);
		}
		
		return found;
	}
}
