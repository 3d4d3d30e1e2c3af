/*
 * Selects one PDF annotation on a RenderView and lets touch input move, resize or edit it. The
 * constructor picks a decorator from the annotation's type, and the selector then forwards
 * drawing, touch, configuration and refresh calls to it. Each decorator keeps a device-space copy
 * of the annotation rectangle and a list of ActionHandle objects. On touch-down it hit-tests for
 * an active handle, on each move it changes the rectangle, and it writes the result back with
 * setDevRect. The text-box decorator adds an in-place editor that mirrors the text in a hidden
 * EditText placed behind the render view, shows the soft keyboard, blinks a cursor and scrolls the
 * text into view. Moves are applied only after a touch-down that grabbed a handle.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.cpdf.PdfTextAnnot;
import com.tf.thinkdroid.pdf.cpdf.PdfTextBoxAnnot;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Selector for a single annotation; state and moveThreshold come from ObjectSelector. A touch-down
 * sets state to 3 when a handle was grabbed and to 1 when none was, and later moves run only while
 * bit 2 of state is set.
 */
public class AnnotSelector extends ObjectSelector {
	private PdfAnnot annot;
	private AnnotDecorator decorator;
	/**
	 * Screen position of the last move that was applied, compared through isNewPoint with each
	 * later move.
	 */
	private PointF prevScreenPt	;
	/**
	 * Set by the first applied move of a drag, so the popup bar is hidden once and checked for
	 * re-showing on touch-up.
	 */
	private boolean modified;
	
	/**
	 * Type codes are tested in order, and isDrawing is tested before types 7 and 8, so a drawing
	 * annotation with one of those codes gets the plain AnnotDecorator. addTextBoxAnnot is used
	 * only by TextBoxDecorator, where it opens the editor at once.
	 */
	AnnotSelector(RenderView rv, PdfAnnot annot, boolean addTextBoxAnnot) {
		super(rv);	
		this.annot = annot;
		if (annot.getType() == 1) {
			decorator = new StickyNoteDecorator(rv, annot);
		} else if (annot.getType() == 18) {
			decorator = new FreehandDecorator(rv, annot);
		} else if (annot.getType() == 10 ||
					annot.getType() == 11) {
			decorator = new LineDecorator(rv, annot);
		} else if (annot.isDrawing()) {
			decorator = new AnnotDecorator(rv, annot);
		} else if (annot.getType() == 7 ||
					annot.getType() == 8) {
			decorator = new TextBoxDecorator(rv, annot, addTextBoxAnnot);
		} else {
			decorator = new StaticDecorator(rv, annot);
		}
	}

	/**
	 * Long presses are passed on only while no text editor is open.
	 */
	public boolean allowLongPressEvents() {
		return !decorator.isEditing();
	}
  
	public void cancel(boolean andDeselect) {
		// The decorator is cancelled first, so a text box sets state 4 and closes its editor
		// before the base class cancels the selection.
		decorator.cancel();
		super.cancel(andDeselect);
	}

	public void draw(Canvas c) {
		// nothing is drawn in read mode or in state 4
		if ((state != 4) && !rv.getRenderState().readMode) {
			decorator.draw(c);
		}
	}

	public void drawHandles(Canvas c) {
		if ((state != 4) && !rv.getRenderState().readMode) {
			decorator.drawHandles(c);
		}
	}

	PdfAnnot getAnnot() {
		return annot;
	}
	
	public int getSoftKeyboardSize() {
		return decorator.getSoftKeyboardSize();
	}

	public boolean isEditing() {
		return decorator.isEditing();
	}

	public boolean isEmpty() {
		// A selector with no annotation counts as empty.
		return annot == null;
	}
	
	protected void onConfigurationChanged(Configuration newConfig) {
		decorator.onConfigurationChanged(newConfig);
	}

	/**
	 * Converts each event to page coordinates for the current page and passes it to the decorator.
	 * The return value is the decorator's answer, or true for moves that were swallowed during a
	 * handle drag.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b = false;

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isPinchZoomEvent(ev)) {
				// A pinch on touch-down only notifies the decorator; state is left as it was.
				decorator.onPinchZoom();
			} else {
				prevScreenPt	= new PointF(ev.getX(), ev.getY());
				Point pt = rv.getPagePoint(rv.getRenderState().pageNum, ev);
				b = decorator.onTouchDown(pt, ev);
				// Only 3 passes the (state & 2) test below, so a touch that hit no handle never
				// moves the annotation.
				state = decorator.isActived() ? 3 : 1;
			}
			
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (isPinchZoomEvent(ev)) {
				// A pinch in mid-drag drops state to 1, so the rest of this gesture's moves are
				// ignored.
				state = 1;
				decorator.onPinchZoom();
			} else if ((state & 2) != 0) {
				b = true;
				// A move that isNewPoint rejects is still consumed (b stays true) but is not
				// applied.
				if (isNewPoint(prevScreenPt.x, prevScreenPt.y, 
								ev.getX(), ev.getY())) {
					// Called before the move is applied: the base decorator sets moveThreshold to
					// 0, and LineDecorator sets it to 5.
					decorator.setMoveThreshold();
					prevScreenPt.set(ev.getX(), ev.getY());
					Point pt = rv.getPagePoint(rv.getRenderState().pageNum, ev);
					b = decorator.onTouchMove(pt, ev);
					if (!modified) {
						modified = true;
						rv.hidePopupBar();
					}
					rv.invalidate();
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			Point pt = rv.getPagePoint(rv.getRenderState().pageNum, ev);
			b = decorator.onTouchUp(pt, ev);
			if (modified) {
				// The popup bar is re-shown only if the drag actually changed something.
				rv.checkReshowSelectionPopup();
				modified = false;
			}
			// moveThreshold returns to 5 at the end of every gesture, undoing setMoveThreshold.
			moveThreshold = 5;
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			b = decorator.onTouchCancel();
			moveThreshold = 5;
		}

		return b;
	}

	public void refresh() {
		decorator.refresh();
	}

	public int type() {
		return TYPE_ANNOT;
	}
	
	/**
	 * Decorator for text-box annotations that adds an InplaceTextEditor. touchCount counts
	 * non-pinch touch-downs, so only a tap after the one that selected the box opens the editor.
	 * moved and zooming describe the current gesture and are cleared on up and on cancel.
	 */
	public class TextBoxDecorator extends AnnotDecorator {
		InplaceTextEditor editor;
		int hardKeyboardHidden;
		int orientation;
		boolean moved;
		boolean zooming;
		/**
		 * Raw screen coordinates of the last handled touch; kept apart from the selector's field
		 * of the same name.
		 */
		PointF prevScreenPt;
		int touchCount;


		/**
		 * When editing is requested, activate(0, 0) runs while textPos is still -1, so the caret
		 * goes to getCharObjPos(MAX_VALUE, MAX_VALUE). touchCount then starts at 1, so the next
		 * tap already counts as a second tap.
		 */
		TextBoxDecorator(RenderView rv, PdfAnnot annot, boolean editing) {
			super(rv, annot);
			editor = new InplaceTextEditor((PdfTextBoxAnnot)annot);
			prevScreenPt = new PointF();
			// Kept so onConfigurationChanged can tell when the orientation changes.
			orientation = rv.getContext().getResources().getConfiguration().orientation;
			if (editing) {
				editor.activate(0, 0);
				touchCount++;
			}
		}

		protected void cancel() {
			// This is the outer selector's state; 4 stops AnnotSelector.draw and drawHandles
			// before the editor closes the keyboard and removes its edit text.
			state = 4;
			editor.deactivate();
			super.cancel();
		}

		protected void draw(Canvas c) {
			// While editing, the selection fill is not drawn; drawHandles draws the caret instead.
			if (!editor.isEditing()) {
				super.draw(c);
			}
		}

		protected void drawHandles(Canvas c) {
			if (editor.isEditing()) {
				editor.draw(c);
				// The popup bar is hidden on every frame drawn while editing.
				rv.hidePopupBar();
			} else {
				super.drawHandles(c);
			}
		}

		protected int getSoftKeyboardSize() {
			return editor.isEditing() ? editor.keyboardSize : 0;
		}

		public boolean isEditing() {
			return editor.isEditing();
		}
		
		/**
		 * Acts only while editing. A hard keyboard becoming available re-activates the editor with
		 * (-1, -1), so the caret keeps its textPos; a hard keyboard going away only pauses the
		 * editor.
		 */
		protected void onConfigurationChanged(Configuration newConfig) {
			if (editor.isEditing()) {
				if (hardKeyboardHidden != newConfig.hardKeyboardHidden) {
					if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
						editor.activate(-1, -1);
					} else {
						editor.pause();
					}
				}
				if (orientation != newConfig.orientation) {
					// Half a second after the orientation changes, close the
					// keyboard and, in landscape, scroll the annotation back
					// into view.
					rv.postDelayed(new Runnable() {
						public void run() {
							editor.closeKeyboard();
							if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
								editor.scrollIntoView(false);
							}
					  }
					}, 500);
				}
			}			
			// Stored even when not editing, so the comparisons on the next change start from the
			// current configuration.
			hardKeyboardHidden = newConfig.hardKeyboardHidden;
			orientation = newConfig.orientation;
		}

		protected void onPinchZoom() {
			// While set, every touch handler in this decorator ignores the gesture until up or
			// cancel clears it.
			zooming = true;
		}
		
		protected boolean onTouchCancel() {
			// Reports a cancel only if a handle was held outside a pinch; the gesture flags are
			// then reset and the cursor blink restarts at once.
			boolean b = (activeHandle != null) && !zooming;
			moved = false;
			zooming = false;
			activeHandle = null;
			editor.startCursor(0);
			return b; 
		}

		/**
		 * While editing, only a hit test is done, so the grabbed handle can scroll the view or
		 * place the caret. Otherwise the base handler picks the handle.
		 */
		protected boolean onTouchDown(Point pt, MotionEvent ev) {
			boolean b = false;
			
			if (!zooming) {
				prevScreenPt.x = ev.getRawX();
				prevScreenPt.y = ev.getRawY();
				// Counted only for non-pinch touches; onTouchUp needs more than one before it
				// opens the editor.
				touchCount++;
				if (editor.isEditing()) {
					activeHandle = super.hitTest(pt.x, pt.y);
					if (activeHandle != null) {
						b = true;
					}
				} else {
					b = super.onTouchDown(pt, ev);
				}
			}
			
			return b;
		}

		/**
		 * Until the gesture has moved past the system touch slop in raw pixels, b is set true and
		 * the move is swallowed. Example: slop 16 with dx -10 and dy 3 is swallowed, but dx -20 is
		 * not. After that, a box that is not being edited is dragged by the base class, and a box
		 * being edited scrolls the view instead.
		 */
		protected boolean onTouchMove(Point pt, MotionEvent ev) {
			boolean b = false;
			if ((activeHandle != null) && !zooming) {
				int dx = (int) (prevScreenPt.x - ev.getRawX());
				int dy = (int) (prevScreenPt.y - ev.getRawY());
				if (!moved) {
					int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
					if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
						b = true;
					}
				}	
				if (!b) {
					if (!editor.isEditing()) {
						moved = true;
						b = super.onTouchMove(pt, ev);
					} else {
						moved = true;
						// dx and dy are the previous raw position minus the current one;
						// prevScreenPt is then reset so each scroll step is relative.
						rv.scrollDelta(dx, dy, RenderView.SH_TOUCH);
						prevScreenPt.x = ev.getRawX();
						prevScreenPt.y = ev.getRawY();
						prevDevPt.x = pt.x;
						prevDevPt.y = pt.y;
						b = true;
					}
				}
				// prevDevPt follows every accepted move, including swallowed ones, so the base
				// drag starts from the last point and does not jump.
				if (b) {
					prevDevPt.x = pt.x;
					prevDevPt.y = pt.y;
				}
			}
			return b;
		}

		protected boolean onTouchUp(Point pt, MotionEvent ev) {
			// Same result rule as onTouchCancel: a handle was held and no pinch happened.
			boolean b = (activeHandle != null) && !zooming;
			if (moved) {
				RenderState rs = rv.getRenderState();
				// After a drag or scroll, the most visible page decides whether the view snaps
				// back or the editor closes.
				int pageNum = rs.rc.getMostVisiblePage(null);
				if (!rv.scrollToPage(pageNum, true) &&
					annot.getPageNum() != pageNum) {
					// the editor is deactivated when the view has moved to
					// another page
					editor.deactivate();
					rv.syncVisiblePage();
				}
			} else if ((b) && (touchCount > 1) &&
										 (useGraphicHandles ||
										  (activeHandle.getAction() == ActionHandle.ACTION_NONE &&
										   activeHandle.getPosition() == ActionHandle.POS_MIDDLE_CENTER))) {
				// After the first activation textPos is never -1 again, so the caret moves to the
				// character nearest the tapped page point.
				editor.activate(pt.x, pt.y);
				rv.invalidate();
			}

			moved = false;
			zooming = false;
			activeHandle = null;
			editor.startCursor(0);
			return b;
		}

		/**
		 * EditText that receives IME input behind the render view; arrow keys go to the editor
		 * first, and all other keys fall through to normal EditText handling.
		 */
		private class HiddenEditText extends EditText {
			private InplaceTextEditor editor;
			
			HiddenEditText(Context context, String text, 
							InplaceTextEditor editor) {
				super(context);
				this.editor = editor;
				// IME_FLAG_NO_EXTRACT_UI keeps the input method out of its full-screen extracted
				// editor, so the page stays visible while typing.
				setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				setText(text);
			}
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean b = editor.handleKeyPress(keyCode, event);
				if (!b) {
					b = super.onKeyDown(keyCode, event);
				}
				return b;
			}
			
			@Override
			protected void onMeasure(int widthMeasureSpec, int 
										heightMeasureSpec) {
				// Reports a fixed size whatever specs the parent passes.
				setMeasuredDimension(Integer.MAX_VALUE, 100);
			}
		}
		
		/**
		 * Edits the text box contents in place. state goes from INACTIVE to ACTIVE on activate,
		 * from ACTIVE to PAUSED when the keyboard closes or a hard keyboard is hidden, and back to
		 * INACTIVE only on deactivate. textPos is a position in the annotation's character-object
		 * space, and every EditText selection set here is (textPos + 1) / 2; for example textPos 7
		 * gives selection 4.
		 */
		private class InplaceTextEditor {
		    static final int INACTIVE = 0;
		    static final int ACTIVE = 1;
		    static final int PAUSED = 2;
		    
		    /**
		     * Handler bound to the creating thread; it drives the 500 ms cursor blink.
		     */
		    private Handler cursorHandler = new Handler();
			private boolean cursorOn;
			private PdfTextBoxAnnot annot;
			private boolean hasCandidatesView;
			/**
			 * Value from 0 to 255 from calcLuminance; below 130 the cursor is drawn light grey,
			 * otherwise black.
			 */
			private int luminance;
			private HiddenEditText editText;
			/**
			 * Last measured soft keyboard height in pixels; 0 means no keyboard is counted as
			 * open.
			 */
			private int keyboardSize;
			/**
			 * keyPress and typing each force the cursor to stay on at the next blink tick and are
			 * cleared by drawCursor.
			 */
			private boolean keyPress;
			private int textPos;
			private int state;
			private Runnable cursorTask;
			private boolean typing;
			
			InplaceTextEditor(PdfTextBoxAnnot annot) {
				this.annot = annot;
			
				createEditText();

				// -1 means no caret position yet; activate then places the caret at the end
				// position.
				textPos = -1;
				state = INACTIVE;
			}
			
			/**
			 * setSoftKeyboardSize(0) also sets state to PAUSED, but deactivate assigns INACTIVE
			 * after calling this, so the closed state wins there.
			 */
			private void closeKeyboard() {
				InputMethodManager manager = (InputMethodManager) rv.
															 getContext().
															 getSystemService(
															 Context.INPUT_METHOD_SERVICE);
				if (manager != null) {							 												 
					manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);	 
				}
				setSoftKeyboardSize(0);								 											 
			}
			
			/**
			 * Measures the area the keyboard covers. Example: height 800, visible top 0 and
			 * visible bottom 499 give 800 + 0 - 1 - 499 = 300. Equal values give 0.
			 */
			private int getSoftKeyboardSize() {
				int bottom = rv.getVisibleBottom();
				int top = rv.getHeight() + rv.getVisibleTop();

				return (top != bottom) ? top - 1 - bottom : 0;
			}

			private boolean isSoftKeyboardVisible() {
				return rv.getVisibleBottom() < rv.getHeight();
			}

			/**
			 * The edit text is focused first, so showSoftInput targets it.
			 */
			private void openKeyboard() {
				focusEditText();

				InputMethodManager manager = (InputMethodManager) rv.
															 getContext().
															 getSystemService(
															 Context.INPUT_METHOD_SERVICE);
				if (manager != null) {
					manager.showSoftInput(editText, 0, new ResultReceiver(null) {
						protected void onReceiveResult(int resultCode, Bundle resultData) {
							// The size is measured both when the keyboard was just shown and when
							// it was already showing.
							if ((resultCode == InputMethodManager.RESULT_SHOWN) || (resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN)) {
								// the keyboard size is read half a second
								// after the keyboard shows
								editText.postDelayed(new Runnable() {
									public void run() {
									    int size = getSoftKeyboardSize();
									    if (keyboardSize != size) {
									        setSoftKeyboardSize(size);
									    }
						      	}
                	}, 500);
							}
						}
					});
				}
			}
			
			/**
			 * A positive size scrolls the caret above the keyboard, or falls back to showing the
			 * annotation's page. A size of 0 pauses the editor and lets a later measurement find
			 * the candidates view again.
			 */
			private void setSoftKeyboardSize(int size) {
				keyboardSize = size;
			
				int pageNum = annot.getPageNum();
				if (keyboardSize > 0) {
					boolean b = false;
					XYRect devRect = rv.getRenderState().rc.getDevRect(pageNum);
					// Scrolling to the caret is tried only when the page is taller than the client
					// area or pages are laid out horizontally.
					if ((rv.getClientHeight() < devRect.height) ||
						rv.getRenderState().rc.isHorizontalLayout()) {
						// When the view is taller than the page, scrollIntoView is allowed to
						// clamp its upward scroll.
						if (rv.getHeight() > devRect.height) {
							b = true;
						}
						b  = scrollIntoView(b);
					}
					if (!b) {
						// go to the annotation's page when it was not
						// scrolled into view
		        rv.scrollToPage(pageNum, true);
					}
				} else {
					// A closed keyboard pauses editing, so the next activate keeps the selection
					// and starts the cursor at once.
					state = PAUSED;
					hasCandidatesView = false;
					// The view is re-scrolled only when the annotation's page is the most visible
					// one.
					if (pageNum == rv.getRenderState().rc.getMostVisiblePage(null)) {
						if (rv.getRenderState().rc.isVerticalLayout()) {
							// in vertical layout, scroll back to the
							// annotation's page
	 					rv.scrollToPage(pageNum, true);
						} else {
							rv.scrollDelta(0, 0, RenderView.SH_NONE);
						}
					}
				}
			}
			
			void activate(int x, int y) {
				// The edit text is added and the colour computed only on the first activation
				// after deactivate; a paused editor reuses them.
				if (state == INACTIVE) {
					calcLuminance();
					addEditText();
				}

				openKeyboard();
				
				// A paused editor keeps its selection. Otherwise the caret goes to the end on
				// first use, or to the tapped point when one was given.
				if (state != PAUSED) {
					if (textPos == -1) {
						textPos = annot.getCharObjPos(Integer.MAX_VALUE, 
													  Integer.MAX_VALUE);
					} else if ((x != -1) && (y != -1)) {
						textPos = annot.getCharObjPos(x, y);
					}
			
					editText.setSelection((textPos + 1) / 2);
				}
				
				// A fresh activation waits 1000 ms before the first blink; a resumed one starts at
				// once.
				startCursor(state == INACTIVE ? 1000 : 0);
			
				state = ACTIVE;
			}

			void addEditText() {
				// Assumes the render view's parent is a ViewGroup; the edit text becomes its
				// sibling.
				ViewGroup parentView = (ViewGroup) rv.getParent();
				
				parentView.addView(editText);

				// keep the render view in front of the added edit text
				rv.bringToFront();
			}
			
			/**
			 * Computes the square root of a weighted sum of squared channels. Example: white
			 * 0xffffffff gives 255 for each channel, and 15671 + 44932 + 4421 = 65024, whose root
			 * truncates to 254, so the cursor is black.
			 */
			void calcLuminance() {
				boolean inverse = false;
				int color = annot.getFillColor().intValue();
				// A transparent fill falls back to the foreground colour, and the result is
				// inverted, so a dark foreground gives a high value and a black cursor.
				if (color == Color.TRANSPARENT) {
				  color = annot.getForeColor().intValue();
				  inverse = true;
				}
				int red = (color >> 16) & 0xff;
				int	green = (color >> 8) & 0xff;
				int blue = (color & 0xff);
			
				int squaredValue = (red * red * 241 / 1000 + green * green * 691 / 1000 + blue * blue * 68 / 1000);
				luminance = (int) FloatMath.sqrt(squaredValue);

				if (inverse) {
					luminance = 255 - luminance;
				}
			}
			
			void createEditText() {
				String str = annot.getContents();
				
				// The edit text starts with the annotation's current contents, so its indexes
				// match the ones passed to replaceChars.
				editText = new HiddenEditText(rv.getContext(), str, this);
				
				editText.addTextChangedListener(new TextWatcher() {
				  private char prevChar;
				  private boolean checkForCandidatesView = false;
				  
					public void afterTextChanged(Editable s) {
						// Whatever the EditText did to its own selection, it is set back from
						// textPos after each change.
						editText.setSelection((textPos + 1) / 2);
					  
						// Measured only while the keyboard is open, no candidates view has been
						// seen, and the last change started a new word.
						if ((keyboardSize > 0) && !hasCandidatesView &&
							  checkForCandidatesView) {
						  // After a new word is typed, check half a second
						  // later whether a keyboard candidates view has
						  // enlarged the keyboard.
					  	editText.postDelayed(new Runnable() {
					  		public void run() {
					  	  	int size = getSoftKeyboardSize();
					  	  	if (size > keyboardSize) {
					  	  		hasCandidatesView = true;
					  	  		setSoftKeyboardSize(size);
					      	}
					    	}
					    }, 500);
					  }
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					// Replaces `before` characters at `start` in the annotation with the `count`
					// new ones. Example: typing 'a' at index 3 gives start 3, before 0 and count
					// 1. replaceChars returns the new textPos, and the view then redraws and
					// scrolls to the caret.
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						CharSequence cs = s.subSequence(start, start + count);
						String str = cs.toString();
						textPos = annot.replaceChars(start, before, str);
						typing = true;
						refresh();
						scrollIntoView(false);
						rv.invalidate();
						char ch = (count > 0) ? s.charAt(start) : '\0';
						// True only for one non-space character typed right after a space, e.g.
						// typing 'c' in "ab c". prevChar starts as '\0', so the first word never
						// triggers it.
						checkForCandidatesView = !hasCandidatesView &&	
												  (keyboardSize > 0) &&
												  (before == 0) &&
												  (count == 1) &&
												  (ch != ' ') &&
												  (prevChar == ' ');
						prevChar = ch;
					}
				});
			}
			
			void deactivate() {
				// textPos becomes 0 rather than -1, so a later activation places the caret at the
				// tapped point instead of the end.
				textPos = 0;
				cursorOn = false;
				stopCursor();
				// Only an editor that was activated has an edit text in the parent to remove.
				if (state != INACTIVE) {
					closeKeyboard();
					removeEditText();
				}
				state = INACTIVE;
			}
			
			/**
			 * Draws the caret as a vertical line at the left edge of the character at textPos, in
			 * screen coordinates.
			 */
			void draw(Canvas c) {
				if (state == INACTIVE) return;
				if (cursorOn) {
					Paint paint = new Paint();
				
					if (luminance < 130) {
						paint.setColor(Color.LTGRAY);
					} else {
						paint.setColor(Color.BLACK);
					}
					paint.setStyle(Paint.Style.STROKE);

					float factor = (float) rv.getRenderState().rc.hDevDPI / rv.getRenderState().rc.hUserDPI;
					// Example: a device-to-user DPI ratio of 1 gives a stroke of 1.8, and the
					// stroke never exceeds 3.
					float width = Math.min(3, factor + 0.8f);
					paint.setStrokeWidth(width);
				
					int pageNum = annot.getPageNum();
					XYRect rect = annot.getCharRect(textPos);
					
					int h = annot.getFontHeight();
					int dh = h / 10;
					// The caret starts a tenth of the font height above the character rectangle
					// and is clipped to the box's device rectangle.
					int top = rect.y - dh;
					int bottom = Math.min(top + h, devRect.y + devRect.height - 1);
					top = Math.max(top, devRect.y);
					Point pt1 = rv.getScreenPoint(pageNum, rect.x, top);
					Point pt2 = rv.getScreenPoint(pageNum, rect.x, bottom);
				
					// Example: width 1.8 truncates to 1, and 1 / 2 is 0, so the line is shifted
					// right by the minimum of 1 pixel.
					int wd = Math.max((int)width / 2, 1);
					c.drawLine(pt1.x + wd, pt1.y, pt2.x + wd, pt2.y, paint);
				}
			}
			
			/**
			 * Toggles the cursor on a plain tick. typing or keyPress force it on; a tick while
			 * typing with the cursor already on sets redraw to false and skips the invalidate.
			 */
			void drawCursor() {
				boolean redraw = keyPress || !typing || !cursorOn;
				cursorOn = !cursorOn | typing | keyPress;
				if (redraw) {
					rv.invalidate();
					if (cursorOn && (keyboardSize > 0) && !isSoftKeyboardVisible()) {
						// reset the keyboard size once the soft keyboard is
						// no longer visible
						rv.post(new Runnable() {
					  public void run() {
					  	setSoftKeyboardSize(0);
					  }
					 });
					}
				}
				// Both flags last for one tick, so blinking resumes at the next tick after input
				// stops.
				typing = keyPress = false;
			}
			
			void focusEditText() {
				editText.requestFocus();
				editText.setSelection((textPos + 1) / 2);
			}

			/**
			 * Handles only the four arrow keys; each one forces the cursor on and redraws it. Any
			 * other key returns false and goes to the EditText.
			 */
			public boolean handleKeyPress(int keyCode, KeyEvent msg) {
				boolean b = false;
				
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					keyPress = true;
					XYRect rect0 = annot.getCharRect(textPos);
					// Probes a point one font height below the middle of the current character and
					// looks up the character there.
					int y = rect0.y + (rect0.height / 2) + annot.getFontHeight();
					int pos = annot.getCharObjPos(rect0.x, y);
					XYRect rect1 = annot.getCharRect(pos);
					// The move is accepted only if the found character lies on a lower line;
					// otherwise the caret stays put and focus is refreshed.
					if (rect1.y > rect0.y) {
						textPos = pos;
						editText.setSelection((textPos + 1) / 2);
					} else {
						focusEditText();
					}
					b = true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					keyPress = true;
					// Positions step by 2 per character. Example: textPos 5 becomes 3; textPos 1
					// becomes 0.
					textPos = (textPos >= 2) ? textPos - 2 : 0;
					editText.setSelection((textPos + 1) / 2);
					b = true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					keyPress = true;
					int length = annot.getContents().length();
					// Example: length 5 gives maxPos 9, so textPos 8 becomes 9 (selection 5, the
					// end). An empty text keeps textPos at 0.
					int maxPos = (length != 0) ? length * 2 - 1 : 0;
					textPos = (textPos + 2 < maxPos) ? textPos + 2 : maxPos;
					editText.setSelection((textPos + 1) / 2);
					b = true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					keyPress = true;
					XYRect rect0 = annot.getCharRect(textPos);
					int y = rect0.y + (rect0.height / 2) - annot.getFontHeight();
					int pos = annot.getCharObjPos(rect0.x, y);
					XYRect rect1 = annot.getCharRect(pos);
					if (rect1.y < rect0.y) {
						textPos = pos;
						editText.setSelection((textPos + 1) / 2);
					} else {
						focusEditText();
					}
					b = true;
				}
				
				if (b) {
					drawCursor();
				}
				
				return b;
			}
			
			boolean isEditing() {
				return state != INACTIVE;
			}

			void pause() {
				// Only an active editor can be paused; an inactive one stays inactive.
				if (state == ACTIVE) {
					state = PAUSED;
				}
			}
			
			void removeEditText() {
				// bring the render view to the front before removing the
				// edit text
			  rv.bringToFront();
				ViewGroup parentView = (ViewGroup) rv.getParent();
				parentView.removeView(editText);
			}
			
			/**
			 * Computes the scroll that puts the character at textPos inside the visible page area
			 * with a 10-unit margin. It returns true if a scroll was requested.
			 */
			boolean scrollIntoView(boolean allow) {
				boolean b = false;
				
				XYRect rect0 = annot.getCharObjRect(textPos);
				int x2 = rect0.x + rect0.width - 1;
				int y2 = rect0.y + rect0.height - 1;
				int pageNum = annot.getPageNum();
				XYRect rect1 = new XYRect(0,
							  0,
							  rv.getClientWidth(),
							  rv.getClientHeight());
				// rect2 is the view's client area expressed in page coordinates for the
				// annotation's page.
				Rect rect2 = rv.getPageRect(pageNum, rect1);
				int dx = 0, dy = 0;
				if (rect0.x < rect2.left) {
					dx = rect0.x - 10 - rect2.left;
				} else if (x2 > rect2.right) {
					dx = x2 + 10 - rect2.right;
				}
				if (rect0.y < rect2.top) {
					dy = rect0.y - 10 - rect2.top;
				} else {
					// The bottom limit uses the visible height, which leaves out the area under
					// the keyboard, mapped to page coordinates.
					int h = rv.getVisibleBottom() - rv.getVisibleTop();
					Point pt = rv.getPagePoint(pageNum, 0.0f, (float) h);
					if (y2 > pt.y) {
						dy = y2 + 10 - pt.y;
					}
				}
				// When allowed, an upward scroll is limited to the page distance of 5 screen
				// pixels from the top.
				if (allow) {
					Point pt = rv.getPagePoint(pageNum, 0.0f, 5.0f);
					if (dy < -pt.y) {
						dy = -pt.y;
					}
				}
				if ((dx != 0) || (dy != 0)) {
					// The visible area is shifted by the scroll amount and passed to ensureVisible
					// as a one-rectangle PageRect.
					rect2.offset(dx, dy);
					Vector<XYRect> rects = new Vector<XYRect>();
					XYRect rect3 = new XYRect(rect2.left,
								  rect2.top,
								  rect2.width(),
								  rect2.height());
					rects.addElement(rect3);
					PageRect pageRect = new PageRect(rects, 3);
					rv.ensureVisible(pageRect, false);
					b = true;
				}
				
				return b;
			}
			
			/**
			 * Builds the self-reposting blink task once and removes any pending run before
			 * posting, so only one run is pending at a time.
			 */
			void startCursor(int delay) {
				if (cursorTask == null) {
					cursorTask = new Runnable() {
						public void run() {
							drawCursor();
							cursorHandler.postDelayed(this, 500);
						}
					};
				}
				
				cursorHandler.removeCallbacks(cursorTask);
				cursorHandler.postDelayed(cursorTask, delay);
			}
			
			void stopCursor() {
				cursorHandler.removeCallbacks(cursorTask);
				// Cleared so the next startCursor builds a new task.
				cursorTask = null;
			}
		}
	}
	
	/**
	 * Used for types no other branch matches: nothing is drawn and hitTest always returns null. A
	 * touch therefore never grabs a handle, the selector stays in state 1, and moves are ignored.
	 */
	private class StaticDecorator extends AnnotDecorator {

		StaticDecorator(RenderView rv, PdfAnnot annot) {
			super(rv, annot);
		}
		
		protected void draw(Canvas c) {
		}
		
		protected void drawHandles(Canvas c) {
		}
		
		protected ActionHandle hitTest(int x, int y) {
			return null;
		}
		
		protected void updateRect(Point pt) {
		}
	}
	
	private class LineDecorator extends AnnotDecorator {

		LineDecorator(RenderView rv, PdfAnnot annot) {
			super(rv, annot);
		}
		
		/**
		 * Inside the tolerance box, a point near neither end of the line must also hit the line
		 * itself through annot.contains. Near an end point the box test alone decides.
		 */
		protected boolean contains(int x, int y, int r) {
			boolean b = super.contains(x, y, r);
			
			if (b && useGraphicHandles) {
				// away from both end points, test the line itself
				if ((Math.abs(devRect.x - x) >= r || 
					Math.abs(devRect.y - y) >= r) &&
					(Math.abs((devRect.x + devRect.width - 1) - x) >= r || 
					Math.abs((devRect.y + devRect.height - 1) - y) >= r)) {
					b = annot.contains(x, y, rv.getRenderState().readMode);
				}
			}
			
			return b;
		}
 
		
		/**
		 * Drawn handles are one move handle plus resize handles for positions 1 and 2, the line's
		 * two ends. Bitmap handles are placed on makeScalarRect of the line rectangle.
		 */
		protected ArrayList<ActionHandle> createActionHandles() {
			ArrayList<ActionHandle> list = new ArrayList<ActionHandle>();
	 		
	 		if (useGraphicHandles) {
	 			list.add(new ActionHandle(rv, ActionHandle.POS_MIDDLE_CENTER, ActionHandle.ACTION_MOVE, devRect, null));
		 		for (int i = ActionHandle.POS_X1Y1; i <= ActionHandle.POS_X2Y2; i++) {
		 			list.add(new ActionHandle(rv, i, ActionHandle.ACTION_RESIZE, devRect, null));
		 		}
	 		} else {
	 			XYRect scalarRect = annot.makeScalarRect(devRect);

				Bitmap resizePoint = BitmapFactory.decodeResource(rv.getResources(), ResourceHelper.getDrawableId("drag_point"));
				list.add(new ActionHandle(rv, ActionHandle.POS_X1Y1, ActionHandle.ACTION_RESIZE, scalarRect, resizePoint));
				
				Bitmap deletePoint = BitmapFactory.decodeResource(rv.getResources(), ResourceHelper.getDrawableId("delete_point"));
				list.add(new ActionHandle(rv, ActionHandle.POS_X2Y1, ActionHandle.ACTION_DELETE, scalarRect, deletePoint));
				
				list.add(new ActionHandle(rv, ActionHandle.POS_X2Y2, ActionHandle.ACTION_RESIZE, scalarRect, resizePoint));
				
				Bitmap movePoint = BitmapFactory.decodeResource(rv.getResources(), ResourceHelper.getDrawableId("move_point"));
				list.add(new ActionHandle(rv, ActionHandle.POS_Y2, ActionHandle.ACTION_MOVE, scalarRect, movePoint));
	 		}
			
			return list;
		}
		
		/**
		 * Draws a wide, semi-transparent black stroke along the line, from the rectangle's start
		 * corner to its far corner.
		 */
		protected void draw(Canvas c) {
	 		if (useGraphicHandles) {
		 		int pageNum = annot.getPageNum();
		 		Point pt1 = rv.getScreenPoint(pageNum, devRect.x, devRect.y);
		 		Point pt2 = rv.getScreenPoint(pageNum, devRect.width + devRect.x, devRect.height + devRect.y);
		 		Rect r = new Rect(pt1.x, pt1.y, pt2.x, pt2.y);
				Paint p = new Paint();

				int alpha = 96;
				p.setColor(Color.BLACK);
				p.setStyle(Paint.Style.FILL);
				float dpiFactor = (float) rv.getRenderState().rc.hDevDPI / rv.getRenderState().rc.hUserDPI;
		    // Example: a DPI factor of 1 gives a stroke width of 112.5 pixels.
		    float sz = (25 * 18 / 4.0f) * dpiFactor;   
		    p.setStrokeWidth(sz);
				p.setAlpha(alpha);
				int x0 = r.left;
				int x1 = r.right;
				int y0 = r.top;
				int y1 = r.bottom;
				c.drawLine(x0, y0, x1, y1, p);
	 		} else {
		 		super.draw(c);
	 		}
		}
		
		/**
		 * Unlike the base class, the rectangle is not trimmed by one unit and tryInscribe is
		 * false, so handle size follows the longer side.
		 */
		protected void drawHandles(Canvas c) {
	 		int pageNum = annot.getPageNum();
	 		Point pt1 = rv.getScreenPoint(pageNum, devRect.x, devRect.y);
	 		Point pt2 = rv.getScreenPoint(pageNum, devRect.width + devRect.x, devRect.height + devRect.y);
	 		Rect r = new Rect(pt1.x, pt1.y, pt2.x, pt2.y);
			drawHandles(c, r, false);
		}
		
		protected void refresh() {
			// Takes no minimum size, so a horizontal or vertical line keeps its zero height or
			// width here.
			devRect = new XYRect(annot.getDevRect());
		}
		
		void setMoveThreshold() {
			moveThreshold = 5;
		}
		
		/**
		 * Handles are placed on devRect directly, not on a scalar rectangle, so they sit on the
		 * line's end points.
		 */
		protected void updateActionHandles() {
			XYRect r = devRect;
			for (ActionHandle a : handles) {
				a.updatePoint(r);
			}
		}
		
		/**
		 * A move goes to the base updateRect, which also updates prevDevPt and writes the
		 * rectangle back; the end handles resize here.
		 */
		protected void updateRect(Point pt) {
			if (activeHandle.getAction() == ActionHandle.ACTION_MOVE) {
				super.updateRect(pt);
			} else {
				int pos = activeHandle.getPosition();
				switch (pos) {
				case ActionHandle.POS_X1Y1: 
					resizeX1Y1(pt);
					break;
				case ActionHandle.POS_X2Y2: 
					resizeX2Y2(pt);
					break;
				}
				annot.setDevRect(devRect);
			}
			updateActionHandles();
		}
		
		/**
		 * With drawn handles, the start follows the touch while the end (x2, y2) stays fixed.
		 * Width may turn negative: x 100 and width 50 give x2 149, and a touch at x 200 gives
		 * width 149 - 200 + 1 = -50. The line is then snapped with its end fixed.
		 */
		private void  resizeX1Y1(Point pt) {
			if (useGraphicHandles) {
		 		int x2 = devRect.x + devRect.width - 1;
		 		int y2 = devRect.y + devRect.height - 1;
		 		devRect.x = Math.max(0, Math.min(maxDevPt.x, pt.x));
		 		devRect.y = Math.max(0, Math.min(maxDevPt.y, pt.y));
		 		devRect.width = x2 - devRect.x + 1;
		 		devRect.height = y2 - devRect.y + 1;

		 		snapLineToAngle(devRect, x2, y2);
			} else {
				// With bitmap handles, the sign of width and height decides whether the touch
				// moves the rectangle's origin or its far edge.
				if (devRect.width > 0) {
					int x = Math.max(0, Math.min(maxDevPt.x, pt.x));
					devRect.width -= x - devRect.x;
					devRect.x = x;
				} else {
					int x2 = devRect.x + devRect.width - 1;
					devRect.width += pt.x - x2;
				}
				if (devRect.height > 0) {
					int y = Math.max(0, Math.min(maxDevPt.y, pt.y));
					devRect.height += devRect.y - y;
					devRect.y = y;
				} else {
					int y2 = devRect.y + devRect.height - 1;
					devRect.height += pt.y - y2;
				}
			}
		}
		
		/**
		 * With drawn handles, the end follows the clamped touch while the origin stays fixed;
		 * snapLineToAngle gets -1 so it leaves x and y unchanged.
		 */
		private void resizeX2Y2(Point pt) {
			if (useGraphicHandles) {
		 		devRect.width = Math.min(maxDevPt.x, Math.max(0, pt.x)) - devRect.x + 1;
		 		devRect.height = Math.min(maxDevPt.y, Math.max(0, pt.y)) - devRect.y + 1;
		 		snapLineToAngle(devRect, -1, -1);
			} else {
				if (devRect.width >= 0) {
					int x2 = devRect.x + devRect.width - 1; 
					devRect.width += pt.x - x2;
				} else {
					int x = Math.max(0, Math.min(maxDevPt.x, pt.x));
					devRect.width -= x - devRect.x;
					devRect.x = x;
				}
				if (devRect.height >= 0) {
					int y2 = devRect.y + devRect.height - 1; 
					devRect.height += pt.y - y2;
				} else {
					int y = Math.max(0, Math.min(maxDevPt.y, pt.y));
					devRect.height += devRect.y - y;
					devRect.y = y;
				}
			}
		}

		/**
		 * Snaps nearly diagonal, vertical or horizontal lines. With a zoom factor of 1,
		 * screenDeviation is (int)(2 * 25 / 6) = 8. A width of 100 and height of 110 differ by
		 * under 16, so both become 105, with signs restored. A given fixed end (x, y) keeps that
		 * end in place.
		 */
		private void snapLineToAngle(XYRect rect, int x, int y) {
			int THRESHOLD = 2;
			float zoomFactor = (float) rv.getRenderState().rc.hUserDPI / rv.getRenderState().rc.hDevDPI;
			int screenDeviation = (int) (zoomFactor * THRESHOLD * (25f / 6));  
			int w = Math.abs(rect.width);
			int h = Math.abs(rect.height);

			if (Math.abs(w - h) < screenDeviation * 2) {
				// diagonal
				w = h = (w + h) / 2;
				if (rect.width < 0) {
					w = -w;
				}
				if (rect.height < 0) {
					h = -h;
				}
				rect.width = w;
				rect.height = h;
				if (x != -1) {
					rect.x = x - w + 1;
				}
				if (y != -1) {
					rect.y = y - h + 1;
				}
			} else if (w < screenDeviation) {
				// vertical
				if (rect.height != 0) {
					// A zero-sized rectangle is left as is; otherwise the width is dropped and x
					// moves to the fixed end.
					rect.width = 0;
					if (x != -1) {
						rect.x = x;
					}
				}
			} else if (h < screenDeviation) {
				// horizontal
				if (rect.width != 0) {
					// Same as the vertical case: height becomes 0 only when there is a width.
					rect.height = 0;
					if (y != -1) {
						rect.y = y;
					}
				}
			}
		}
	}
 
	/**
	 * Decorator for freehand drawings; only its rectangle clipping differs from the base class.
	 */
	private class FreehandDecorator extends AnnotDecorator {
		
		FreehandDecorator(RenderView rv, PdfAnnot annot) {
			super(rv, annot);
	 	}
		
		/**
		 * Right and bottom are checked before left and top, so a rectangle larger than the page
		 * ends at x 0 and runs past the right edge. Example: maxDevPt.x 599, x 570 and width 50
		 * give x 550, so the right edge is at 599.
		 */
		protected void clipToPage(XYRect r) {
	 		// allow rectangle to fit entirely or part of the page
	 		// if it fits entirely, keep the rectangle within the page;
	 		// otherwise, allow the rectangle to partly go beyond the
	 		// boundaries of the page such that its most outward parts
	 		// remain on the page
	 		if (r.x + r.width > maxDevPt.x) {
	 			r.x = maxDevPt.x - r.width + 1;
	 		}
	 		if (r.y + r.height > maxDevPt.y) {
	 			r.y = maxDevPt.y - r.height + 1;
	 		}
	 		if (r.x < 0) {
	 			r.x = 0;
	 		}
	 		if (r.y < 0) {
	 			r.y = 0;
	 		}
		}
	}
	
	/**
	 * Decorator for annotations whose constructor type is 1. It draws a scaled outline path
	 * instead of a rectangle, and it only moves.
	 */
	private class StickyNoteDecorator extends AnnotDecorator {
		private Path outline;
		
		StickyNoteDecorator(RenderView rv, PdfAnnot annot) {
 	 		super(rv, annot);
 	 		// The annotation must be a PdfTextAnnot; the outline is copied and transformed on each
 	 		// draw.
 	 		outline = ((PdfTextAnnot) annot).getOutlinePath();
		}

 		/**
 		 * Drawn handles are only the middle move handle; bitmap handles are delete and move, so
 		 * nothing can resize.
 		 */
 		protected ArrayList<ActionHandle> createActionHandles() {
 			ArrayList<ActionHandle> list = new ArrayList<ActionHandle>();

	 		if (useGraphicHandles) {
	 			list.add(new ActionHandle(rv, ActionHandle.POS_MIDDLE_CENTER, ActionHandle.ACTION_MOVE, devRect, null));
	 		} else {
	 			XYRect scalarRect = annot.makeScalarRect(devRect);
	 			
				Bitmap deletePoint = BitmapFactory.decodeResource(rv.getResources(), ResourceHelper.getDrawableId("delete_point"));
				list.add(new ActionHandle(rv, ActionHandle.POS_X2Y1, ActionHandle.ACTION_DELETE, scalarRect, deletePoint));
				
				Bitmap movePoint = BitmapFactory.decodeResource(rv.getResources(), ResourceHelper.getDrawableId("move_point"));
				list.add(new ActionHandle(rv, ActionHandle.POS_Y2, ActionHandle.ACTION_MOVE, scalarRect, movePoint));
	 		}
			
			return list;
		}
 		
		protected void draw(Canvas c) {
	 		if (useGraphicHandles) {
		 		RenderState rs = rv.getRenderState();
		 		Rect scrRect = rv.getScreenRect(rv.getRenderState().pageNum, devRect);
		 		Path path = new Path(outline);
		 		Matrix mat = new Matrix();
		 		// Scales page units to screen units and enlarges by 1.8, then rotates by the page
		 		// rotation before translating.
		 		mat.postScale((float) rs.rc.hDevDPI / rs.rc.hUserDPI * 1.8f, (float) rs.rc.vDevDPI / rs.rc.vUserDPI * 1.8f);
		 		mat.postRotate(rs.rotation);
		 		float ox = scrRect.exactCenterX();
		 		float oy = scrRect.exactCenterY();
		 		float cx = scrRect.width() * 1.8f;
		 		float cy = scrRect.height() * 1.8f;
		 		// Each of the four rotations gets its own offset from the screen rectangle's
		 		// centre; any other rotation value gets no translation.
		 		if (rs.rotation == 0) {
		 			mat.postTranslate(ox - cx * 0.5f, oy - cy * 0.4444f);
		 		} else if (rs.rotation == 90) {
		 			mat.postTranslate(ox + cx * 0.4444f, oy - cy * 0.5f);
		 		} else if (rs.rotation == 180) {
		 			mat.postTranslate(ox + cx * 0.5f, oy + cy * 0.4444f);
		 		} else if (rs.rotation == 270) {
		 			mat.postTranslate(ox - cx * 0.4444f, oy + cy * 0.5f);
		 		}
		 		path.transform(mat);
				Paint p = new Paint();
				p.setStyle(Paint.Style.FILL);
				p.setColor(Color.BLACK);
				p.setAntiAlias(true);
				p.setAlpha(96);
			  c.drawPath(path, p);  
	 		} else {
	 			super.draw(c);
	 		}
		}
		
		protected void updateRect(Point pt) {
			// Clamps the touch so the whole rectangle stays on the page. Example: x 100, width 40
			// and prevDevPt.x 120 give xo 20; a touch at x 10 is raised to 20, so dx is -100 and x
			// becomes 0. With maxDevPt.x 599, x1 is at most 579.
			if (activeHandle.getAction() == ActionHandle.ACTION_MOVE) {
		 		// retain the same rectangle size when annotation is
		 		// outside the page
		 		int x0 = (devRect.width >= 0) ? devRect.x : devRect.x + devRect.width + 1;  
		 		int y0 = (devRect.height >= 0) ? devRect.y : devRect.y + devRect.height + 1;  
				int xo = prevDevPt.x - x0;
				int yo = prevDevPt.y - y0;
				int x1 = Math.max(pt.x, xo);
				int y1 = Math.max(pt.y, yo);
		 		x1 = Math.min(x1, maxDevPt.x - (devRect.width - xo));
		 		y1 = Math.min(y1, maxDevPt.y - (devRect.height - yo));
				int dx = x1 - prevDevPt.x;
				int dy = y1 - prevDevPt.y;
				prevDevPt.x = x1;
				prevDevPt.y = y1;
		 		// The annotation is written back only when the rectangle actually moved.
		 		if (dx != 0 || dy != 0) {
		 			devRect.x += dx;
		 			devRect.y += dy;
		 			annot.setDevRect(devRect);
		 		}
			}
			
			updateActionHandles();
		}
	}
	
	/**
	 * Base decorator with a rectangle selection and resize and move handles. devRect is a copy of
	 * the annotation's rectangle, changed during drags and written back through setDevRect.
	 */
	private class AnnotDecorator {
		/**
		 * Lower bound in device units for the width and height of a resized rectangle.
		 */
		protected static final int RECT_MIN_DIM = 20;

		/**
		 * Set by hitTest when a touch lands near the rectangle; moves measure their deltas from
		 * it.
		 */
		protected Point prevDevPt;
		protected PdfAnnot annot;
		protected RenderView rv;
		/**
		 * Set to true here; subclasses read it to choose between drawn handles and bitmap handles.
		 */
		protected boolean useGraphicHandles;
		protected XYRect devRect;
		/**
		 * Largest page point from calcMaxPoint; clipping and resizing keep coordinates at or below
		 * it.
		 */
		protected Point maxDevPt;
		protected ArrayList<ActionHandle> handles;
		protected ActionHandle activeHandle;
		
		/**
		 * devRect and maxDevPt must be set before createActionHandles, which places handles from
		 * devRect. A subclass override of createActionHandles runs here, before that subclass's
		 * own fields are assigned.
		 */
		AnnotDecorator(RenderView rv, PdfAnnot annot) {
	 		this.annot = annot;
	 		this.rv = rv;
	 		useGraphicHandles = true;
	 		devRect = new XYRect(annot.getDevRect());
	 		maxDevPt = calcMaxPoint();
	 		handles = createActionHandles();
	 		activeHandle = null;
		}
		
		/**
		 * Largest handle radius in page units, using the longer-side rule (tryInscribe false).
		 */
		protected int calcMaxRadius() {
			int maxR = 0;
			
			for (ActionHandle a : handles) {
				int r = a.getDevRadius(devRect, false);
				if (maxR  < r) {
					maxR = r;
				}
			}
			
			return maxR;
		}
		
		protected void cancel() {
		}
		
		/**
 		 * Caps the maximum values of the provided point between the range of
 		 * the page's dimensions.
		 * @param pt a point
		 */
		
		protected void clipToPage(Point pt) {
	  	// Each coordinate is clamped to the range from 0 to maxDevPt.
	  	if (pt.x < 0) {
	  		pt.x = 0;
	  	}
	  	if (pt.y < 0) {
	  		pt.y = 0;
	  	}
	  	if (pt.x > maxDevPt.x) {
	  		pt.x = maxDevPt.x;
	  	}
	  	if (pt.y > maxDevPt.y) {
	  		pt.y = maxDevPt.y;
	  	}
		}
		
		/**
 		 * Caps the maximum values of the provided rectangle to fit inside the
 		 * page.
		 * @param r a rectangle
		 */
		
		protected void clipToPage(XYRect r) {
	 		// the rectangle must fit entirely on the page
	 		if (r.x < 0) {
	 			r.x = 0;
	 		}
	 		if (r.y < 0) {
	 			r.y = 0;
	 		}
	 		// Right and bottom are checked after left and top, so a rectangle wider than the page
	 		// ends with a negative x and its right edge on the page. FreehandDecorator checks in
	 		// the opposite order.
	 		if (r.x + r.width > maxDevPt.x) {
	 			r.x = maxDevPt.x - r.width + 1;
	 		}
	 		if (r.y + r.height > maxDevPt.y) {
	 			r.y = maxDevPt.y - r.height + 1;
	 		}
		}

		/**
 		 * Test to see whether the given point declared as the coordinates
 		 * (x, y) lies within the annotation's boundaries with the tolerance
 		 * determined as an addition of n pixels to the rectangle of the
 		 * annotation where n = 0 means no tolerance. The rectangle of the
 		 * annotation originates from the object's x and y coordinates in
 		 * device space along with its width and height.
 		 * <p>
 		 * A negative width means the rectangle extends to the left of its x
 		 * coordinate, which accounts for the addition of 1. The same applies
 		 * to a negative height on the vertical axis.
 		 * 
		 * @param x x-coordinate in device space
		 * @param y y-coordinate in device space
		 * @param n the number of pixels
		 * @return true if the point (x, y) lies within the annotation's
		 *	rectangle tolerated by n pixels or false otherwise
		 */
		
		protected boolean contains(int x, int y, int n) {
			// Example: x 100 with width -30 covers x from 71 to 100, widened by n on each side.
			return ((devRect.width >= 0) ?
					(x >= devRect.x - n && x <= devRect.x + devRect.width - 1	+ n) :
					(x >= devRect.x + devRect.width + 1 - n && x <= devRect.x + n)) &&
				   ((devRect.height >= 0) ?
					(y >= devRect.y - n && y <= devRect.y + devRect.height - 1 + n) :
			    	    (y >= devRect.y + devRect.height + 1 - n && y <= devRect.y   + n));
		}
		
		/**
		 * Drawn handles are the middle move handle plus resize handles for positions 1 to 8.
		 * Bitmap handles use a no-action middle handle, which TextBoxDecorator treats as a tap
		 * target, plus two resize handles, one delete handle and one move handle.
		 */
		protected ArrayList<ActionHandle> createActionHandles() {
	   		ArrayList<ActionHandle> list = new ArrayList<ActionHandle>();

	   		if (useGraphicHandles) {
				list.add(new ActionHandle(rv, ActionHandle.POS_MIDDLE_CENTER, ActionHandle.ACTION_MOVE, devRect, null));
				for (int i = ActionHandle.POS_X1Y1; i <= ActionHandle.POS_X2; i++) {
					list.add(new ActionHandle(rv, i, ActionHandle.ACTION_RESIZE, devRect, null));
			 	}
	   		} else {
	   			XYRect scalarRect = annot.makeScalarRect(devRect);

	   			list.add(new ActionHandle(rv, ActionHandle.POS_MIDDLE_CENTER, ActionHandle.ACTION_NONE, scalarRect, null));
	   			
	   			Bitmap resizePoint = BitmapFactory.decodeResource(rv.getResources(), ResourceHelper.getDrawableId("drag_point"));
	   			list.add(new ActionHandle(rv, ActionHandle.POS_X1Y1, ActionHandle.ACTION_RESIZE, scalarRect, resizePoint));
	   			
	   			Bitmap deletePoint = BitmapFactory.decodeResource(rv.getResources(), ResourceHelper.getDrawableId("delete_point"));
	   			list.add(new ActionHandle(rv, ActionHandle.POS_X2Y1, ActionHandle.ACTION_DELETE, scalarRect, deletePoint));
				
	   			list.add(new ActionHandle(rv, ActionHandle.POS_X2Y2, ActionHandle.ACTION_RESIZE, scalarRect, resizePoint));
				
	   			Bitmap movePoint = BitmapFactory.decodeResource(rv.getResources(), ResourceHelper.getDrawableId("move_point"));
	   			list.add(new ActionHandle(rv, ActionHandle.POS_Y2, ActionHandle.ACTION_MOVE, scalarRect, movePoint));
	   		}
				
			return list;
		}
		
		protected void draw(Canvas c) {
	 		if (useGraphicHandles) {
		 		// rectangles are drawn inclusive of their edges based on a semi-open
		 		// interval. In device space, the rectangle is considered, but for the
		 		// display, it is a, informally speaking, pseudo-closed interval due to
		 		// including the last segment in its drawing, which makes it imperative to
		 		// trim one unit from both axes
		 		XYRect r = new XYRect(devRect);
		 		r.width--;
		 		r.height--;
		 		Rect scrRect = rv.getScreenRect(annot.getPageNum(), r);
		 		if (annot.getBorderWidth() > 0) {
		 			// With a border, the fill is inset one pixel on each side.
		 			scrRect.inset(1, 1);
		 		}
				Paint p = new Paint();
				p.setColor(Color.BLACK);
				p.setStyle(Paint.Style.FILL);
				p.setAlpha(96);
				c.drawRect(scrRect, p);
	 		} else {
		 		// the selection frame extends 4 pixels beyond the annotation on
		 		// all four sides
		 		NinePatchDrawable nine = (NinePatchDrawable) rv.getResources().
									  				getDrawable(ResourceHelper.getDrawableId("object_selction"));
		 		Rect scrRect = rv.getScreenRect(annot.getPageNum(), devRect);
				scrRect.inset(-4, -4);
				nine.setBounds(scrRect);
				nine.draw(c);
	 		}
		}

		protected void drawHandles(Canvas c) {
	 		// rectangles are drawn inclusive their edges based on a semi-open
	 		// interval. In device space, the rectangle is considered, but, for
	 		// the display, it is a, informally speaking, pseudo-closed interval
	 		// due to including the last segment in its drawing, which makes it
	 		// imperative to trim one unit from both axes
	 		XYRect r = new XYRect(devRect);
	 		r.width--;
	 		r.height--;
	 		// tryInscribe true sizes the handles from the shorter side, so they fit inside small
	 		// rectangles.
	 		drawHandles(c, rv.getScreenRect(annot.getPageNum(), r), true);
		}

		protected void drawHandles(Canvas c, Rect r, boolean tryInscribe) {
			for (ActionHandle a : handles) {
				a.draw(c, r, tryInscribe);
			}
		}
		
		protected int getMinRectSize() {
			// Example: a border width of 15 gives 30, and a border width of 5 gives 20.
			return Math.max(RECT_MIN_DIM, annot.getBorderWidth() * 2);
		}
		
		protected int getSoftKeyboardSize() {
			return 0;
		}
		
  	/**
  	 * Accepts a touch within twice the largest handle radius of the rectangle. The first
  	 * middle-centre handle is the default, and any later handle closer than the best distance so
  	 * far replaces it. Example: with r 40, the middle handle is taken first, a corner at 10
  	 * replaces it, and one at 30 does not.
  	 */
  	protected ActionHandle hitTest(int x, int y) {
  		ActionHandle handle = null;
			int r = 2 * calcMaxRadius();
  		if (contains(x, y, r)) {
				// Stored before the loop, so a drag can start from this point once a handle is
				// returned.
				prevDevPt = new Point(x, y);
				for (ActionHandle a : handles) {
					if (handle != null || a.getPosition() != ActionHandle.POS_MIDDLE_CENTER) {
						int d = a.distance(x, y);
	  				if (d <= r) {
		  				r = d;
		  			} else {
			  			a = handle;
			  		}
			  	}
					handle = a;
	  		}
  		}
  		return handle;
		}
		
		protected boolean isActived() {
			return activeHandle != null;
		}
		
		public boolean isEditing() {
			return false;
		}

		protected void onConfigurationChanged(Configuration newConfig) {
		}
		
		protected void onPinchZoom() {
		}
		
		protected boolean onTouchCancel() {
			boolean b = activeHandle != null;
			activeHandle = null;
			return b;
		}

		protected boolean onTouchDown(Point pt, MotionEvent ev) {
			activeHandle = hitTest(pt.x, pt.y);
			return activeHandle != null;
		}
		
		/**
		 * The touch is clamped to the page before it changes the rectangle.
		 */
		protected boolean onTouchMove(Point pt, MotionEvent ev) {
			clipToPage(pt);
			updateRect(pt);
			return activeHandle != null;
		}

		protected boolean onTouchUp(Point pt, MotionEvent ev) {
			boolean b = activeHandle != null;
			activeHandle = null;
			return b;
		}
		
		protected void refresh() {
			// Grows a small rectangle evenly about its centre. Example: width 10 and minimum 20
			// give deltaX 10, so x moves left 5 and width becomes 20.
			devRect = new XYRect(annot.getDevRect());
			if (devRect.width < getMinRectSize()) {
				int deltaX = getMinRectSize() - devRect.width;
				devRect.x -= deltaX / 2;
				devRect.width += deltaX;
			}
			if (devRect.height < getMinRectSize()) {
				int deltaY = getMinRectSize() - devRect.height;
				devRect.y -= deltaY / 2;
				devRect.height += deltaY;
			}
		}
		
		void setMoveThreshold() {
			moveThreshold = 0;
		}
		
		protected void updateActionHandles() {
			// Handles follow makeScalarRect of devRect, the same rectangle used when they were
			// created.
			XYRect r = annot.makeScalarRect(devRect);
			for (ActionHandle a : handles) {
				a.updatePoint(r);
			}
		}
		
		/**
		 * Resize handles move one or two edges while the opposite edges stay fixed, keeping the
		 * minimum size and staying within the page; a move handle shifts the rectangle and clips
		 * it to the page.
		 */
		protected void updateRect(Point pt) {
			if (activeHandle != null) {
				if (activeHandle.getAction() == ActionHandle.ACTION_RESIZE) {
					int pos = activeHandle.getPosition();
					switch (pos) {
					case ActionHandle.POS_MIDDLE_CENTER:
						// whole rectangle
						{
							int xo = pt.x - prevDevPt.x;
							int yo = pt.y - prevDevPt.y;
							devRect.x += xo;
							devRect.y += yo;
							clipToPage(devRect);
						}
						break;
					case ActionHandle.POS_X1Y1: 
						// top-left
						{
							int x2 = devRect.x + devRect.width - 1;
							int y2 = devRect.y + devRect.height - 1;
							// Example: x2 149 with minimum 20 limits x to 129, so dragging past it
							// stops at width 21.
							devRect.x = Math.max(0, Math.min(x2 - getMinRectSize(), pt.x));
							devRect.y = Math.max(0, Math.min(y2 - getMinRectSize(), pt.y));
							devRect.width = x2 - devRect.x + 1;
							devRect.height = y2 - devRect.y + 1;
						}
						break;
					case ActionHandle.POS_X1Y2: 
						// bottom-left
						{
							int x2 = devRect.x + devRect.width - 1;
							devRect.x = Math.max(0, Math.min(x2 - getMinRectSize(), pt.x));
							devRect.height = Math.min(maxDevPt.y, Math.max(devRect.y + getMinRectSize(), pt.y)) - devRect.y + 1;
							devRect.width = x2 - devRect.x + 1;
						}
						break;
					case ActionHandle.POS_X2Y1: 
						// top-right
						{
							int y2 = devRect.y + devRect.height - 1;
							devRect.width = Math.min(maxDevPt.x, Math.max(devRect.x + getMinRectSize(), pt.x)) - devRect.x + 1;
							devRect.y = Math.max(0, Math.min(y2 - getMinRectSize(), pt.y)); 
							devRect.height = y2 - devRect.y + 1;
						}
						break;
					case ActionHandle.POS_X2Y2: 
						// bottom-right 
						devRect.width = Math.min(maxDevPt.x, Math.max(devRect.x + getMinRectSize(), pt.x)) - devRect.x + 1;
						devRect.height = Math.min(maxDevPt.y, Math.max(devRect.y + getMinRectSize(), pt.y)) - devRect.y + 1;
						break;
					case ActionHandle.POS_X1: 
						// left
						{
							int x2 = devRect.x + devRect.width - 1;
						
							devRect.x = Math.max(0, Math.min(x2 - getMinRectSize(), pt.x));
							devRect.width = x2 - devRect.x + 1;
						}
						break;
					case ActionHandle.POS_X2: // right
						devRect.width = Math.min(maxDevPt.x, Math.max(devRect.x + getMinRectSize(), pt.x)) - devRect.x + 1;
						break;
					case ActionHandle.POS_Y1: // top 
						{
							int y2 = devRect.y + devRect.height - 1;
							devRect.y = Math.max(0, Math.min(y2 - getMinRectSize(), pt.y));
							devRect.height = y2 - devRect.y + 1;
						}
						break;
					case ActionHandle.POS_Y2: // bottom 
						devRect.height = Math.min(maxDevPt.y, Math.max(devRect.y + getMinRectSize(), pt.y)) - devRect.y + 1;
						break;
					}
				} else if (activeHandle.getAction() == ActionHandle.ACTION_MOVE) {
					int xo = pt.x - prevDevPt.x;
					int yo = pt.y - prevDevPt.y;
					devRect.x += xo;
					devRect.y += yo;
		 			// keep rectangle within the page
					clipToPage(devRect);
				}
			}

			// Handles are re-placed first; then prevDevPt becomes this touch and the rectangle is
			// written to the annotation.
			updateActionHandles();

			prevDevPt.x = pt.x;
			prevDevPt.y = pt.y;
			annot.setDevRect(devRect);
		}
	}
	
	/**
	 * One grab point on the selection: a position code, an action code, a device-space point and
	 * an optional bitmap. A bitmap is drawn offset outward; without one, a gradient-filled circle
	 * is drawn.
	 */
	private class ActionHandle {
		protected static final int ACTION_NONE = 0;
		protected static final int ACTION_RESIZE = 1;
		protected static final int ACTION_MOVE = 2;
		protected static final int ACTION_DELETE  = 3;

		/**
		 * Screen pixels by which bitmap handles are pushed outward, matching the 4-pixel inset of
		 * the nine-patch frame.
		 */
		protected static final int QO_OFFSET = 4;
		protected static final int POS_NONE = -1;
		protected static final int POS_MIDDLE_CENTER = 0;
		protected static final int POS_X1Y1 = 1;
		protected static final int POS_X2Y2 = 2;
		protected static final int POS_X2Y1 = 3;
		protected static final int POS_X1Y2 = 4;
		protected static final int POS_Y1 = 5;
		protected static final int POS_Y2 = 6;
		protected static final int POS_X1 = 7;
		protected static final int POS_X2 = 8;
		
		/**
		 * Divisor of the screen DPI that caps drawn handle radii.
		 */
		private static final int SELECTION_HANDLE_RADIUS = 24;
		
		protected RenderView rv;
		protected int position, action;
		protected Point devPoint; 
		protected Bitmap bitmap;
		protected int startColor, endColor, borderColor;
		
  	ActionHandle(RenderView rv, int position, int action, XYRect rect, Bitmap bitmap) {
  		this.rv = rv;
  		this.position = position;
  		this.action = action;
  		this.bitmap = bitmap;
  		devPoint = calcPoint(rect);
  		assignColors();
		}

		void assignColors() {
  		// Gradient start, gradient end (also the base fill) and border colour for drawn handles.
  		startColor = 0xffcb138e;
  		endColor = 0xffffffff;
  		borderColor = 0xff63003f;
		}
		
		/**
		 * Calculates the position of a handle in device space.<br>
		 * <p>
		 * Points on the right or bottom edge lie at the last pixel inside the
		 * rectangle, which accounts for the subtraction of 1.
		 * 
		 * @param r a rectangle defining the extents of the annotation
		 * @return the coordinates of a handle
		 */
		
		protected Point calcPoint(XYRect r) {
			// Stays null for POS_NONE or any code not listed.
			Point pt = null;
			switch (position) {
			case POS_MIDDLE_CENTER: 
				pt = new Point(r.x + (r.width / 2), r.y + (r.height / 2));
				break;
			case POS_X1Y1:
				pt = new Point(r.x, r.y);
				break;
			case POS_X2Y2: 
				pt = new Point(r.x + r.width - 1, r.y + r.height - 1);
				break;
			case POS_X2Y1: 
				pt = new Point(r.x + r.width - 1, r.y);
				break;
			case POS_X1Y2: 
				pt = new Point(r.x, r.y + r.height - 1);
				break;
			case POS_Y1: 
				pt = new Point(r.x + (r.width / 2), r.y);
				break;
			case POS_Y2: 
				pt = new Point(r.x + (r.width / 2), r.y + r.height - 1);
				break;
			case POS_X1: 
				pt = new Point(r.x, r.y + (r.height / 2));
				break;
			case POS_X2: 
				pt = new Point(r.x + r.width - 1, r.y + (r.height / 2));
				break;
			}
			
			return pt;
		}
		
  	protected int distance(int x, int y) { 
  		int xo = devPoint.x - x;
  		int yo = devPoint.y - y;
			// Euclidean distance, truncated to an int.
			return (int) Math.sqrt(xo * xo + yo * yo);
		}

		void draw(Canvas c, Rect r, boolean tryInscribe) {
			if (bitmap != null) {
	 			Paint p = new Paint();

	 			int radX = bitmap.getWidth() / 2;
	 			int radY = bitmap.getHeight() / 2;
	 			Point pt = rv.getScreenPoint(rv.getRenderState().pageNum, devPoint.x, devPoint.y);
				offsetScreenPoint(pt);
				c.drawBitmap(bitmap, pt.x - radX, pt.y - radY, p);
  		} else {
				// The middle handle has no circle; it is only a hit target.
				if (position != POS_MIDDLE_CENTER) {
  				int rad = getScreenRadius(r, tryInscribe);
					// Example: a radius of 10 gives a glow of 2, and the border circle of radius
					// 11 with stroke 2 then covers radii 10 to 12.
					float glow = Math.max(2, rad / 5.0f);

					Paint p = new Paint();
					p.setStyle(Paint.Style.FILL);
					p.setColor(endColor);
					p.setAntiAlias(true);

					Paint border = new Paint();
					border.setColor(borderColor);
					border.setStyle(Paint.Style.STROKE);
					border.setShadowLayer(glow, 0, glow, android.graphics.Color.GRAY);
					border.setStrokeWidth(glow);
					border.setAntiAlias(true);

					Point pt = rv.getScreenPoint(rv.getRenderState().pageNum, devPoint.x, devPoint.y);
					int x0 = pt.x - rad, y0 = pt.y - rad;
					int x1 = pt.x + rad, y1 = pt.y + rad;
					// The fill shades diagonally across the circle's bounding square.
					p.setShader(new LinearGradient(x0, y0, x1, y1, startColor, endColor, Shader.TileMode.CLAMP));
					
					// the radius of the drawn border is increased by half
					// the stroke width so that the border lies outside the
					// filled circle
					c.drawCircle(pt.x, pt.y, rad + glow / 2.0f, border);
					c.drawCircle(pt.x, pt.y, rad, p);
				}
			}
		}
		
		/**
		 * Returns an action that specifies on what this handle acts in terms of
		 * the following constants:<br>
		 *   <code>ACTION_NONE</code> (the handle does nothing; it is drawn on the
		 * 	screen),<br>
  		 *   <code>ACTION_RESIZE</code> (the handle resizes the annotation),<br>
  		 *   <code>ACTION_MOVE</code> (the handle moves the annotation),<br>
  		 *   <code>ACTION_DELETE</code> (the handle deletes the annotation).<br>
  		 * </p>
		 * @return action the handle acts upon
		 */
		
  	int getAction() {
  		return action;
  	}
  	
  	/**
  	 * Turns the screen radius into page units by mapping a rad-by-rad screen rectangle back to the
  	 * page and taking its width.
  	 */
  	protected int getDevRadius(XYRect r, boolean tryInscribe) {
  		int pageNum = rv.getRenderState().pageNum;
  		int rad = getScreenRadius(rv.getScreenRect(pageNum, r), tryInscribe); 
  		XYRect r2 = new XYRect(0, 0, rad, rad);
			return rv.getPageRect(pageNum, r2).width();
  	}

  	int getPosition() {
  		return position;
  	}
		
  	/**
  	 * Example: a 200 by 80 rectangle with tryInscribe gives 80 / 4 = 20, and a screen DPI of 240
  	 * caps it at 240 / 24 = 10. The radius is at least 1.
  	 */
  	protected int getScreenRadius(Rect r, boolean tryInscribe) {
  		int radius;
  		
			if (bitmap != null) {
				radius = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2;
			} else {
				radius = tryInscribe ? Math.min(Math.abs(r.width()), Math.abs(r.height())) / 4 : Math.max(Math.abs(r.width()), Math.abs(r.height())) / 4;
				radius = Math.min(rv.getScreenDPI() / SELECTION_HANDLE_RADIUS, radius);
				radius = Math.max(1, radius);
			}
		
			return radius;
		}
		
		/**
		 * Corner and edge handles move outward from the rectangle; the middle handle is not moved.
		 */
		protected void offsetScreenPoint(Point pt) {
			switch (position) {
			case POS_X1Y1:
				pt.x -= QO_OFFSET;
				pt.y -= QO_OFFSET;
				break;
			case POS_X2Y2:
				pt.x += QO_OFFSET;
				pt.y += QO_OFFSET;
				break;
			case POS_X2Y1:
				pt.x += QO_OFFSET;
				pt.y -= QO_OFFSET;
				break;
			case POS_X1Y2:
				pt.x -= QO_OFFSET;
				pt.y += QO_OFFSET;
				break;
			case POS_Y1:
				pt.y -= QO_OFFSET;
				break;
			case POS_Y2:
				pt.y += QO_OFFSET;
				break;
			case POS_X1:
				pt.x -= QO_OFFSET;
				break;
			case POS_X2:
				pt.x += QO_OFFSET;
				break;
			}
		}
		
		void updatePoint(XYRect r) {
  		// Called after each rectangle change so that drawing and distance tests use the new point.
  		devPoint = calcPoint(r);
		}
	}

}
