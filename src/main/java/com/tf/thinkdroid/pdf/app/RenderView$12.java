/*
 * Handles a message carrying a MotionEvent, acting only while state.longPressPending is set. It
 * maps the touch to page coordinates. It then either hands control to an annotation interaction,
 * starts a text selection at the touched point, or installs a point selection. The text hit test
 * walks the page data's groups, text objects, runs and boxes, and stops at the first box that
 * contains the point.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.blocker.BoundingBox;
import com.tf.thinkdroid.pdf.blocker.PageData;
import com.tf.thinkdroid.pdf.blocker.PageObjectGroup;
import com.tf.thinkdroid.pdf.blocker.TextObject;
import com.tf.thinkdroid.pdf.blocker.TextRun;
import com.tf.thinkdroid.pdf.cpdf.Annotation2;
import com.tf.thinkdroid.pdf.pdf.PdfDocument2;

import java.util.Enumeration;

/**
 * long pressed for selection
 */
final class RenderView$12 extends Handler
{
    @Override
    public final void handleMessage(Message ms)
    {
		// The toast does not return early, so the logic below still runs when hasText is false.
		if(!this.view.state.hasText) {								
			Toast.makeText(this.view.activity, this.view.activity.getResources().getString(2131165273), Toast.LENGTH_SHORT).show();
		}
		if (this.view.state.longPressPending)
		{
			view.selecting = true;
			// ms.obj must be a MotionEvent; any other object makes this cast throw.
			MotionEvent motionEvent = (MotionEvent) ms.obj;
			Point pagePoint = this.view.getPagePoint(this.view.state.pageIndex, (int)motionEvent.getX(), (int)motionEvent.getY());
			int x = pagePoint.x;
			int y = pagePoint.y;
			// A touch inside the current selection bounds goes to RenderView.access$6500. A touch
			// outside them, or with no bounds at all, cancels the selection.
			if (this.view.selectionBounds != null)
			{
				if (this.view.selectionBounds.contains(x, y)) {
					RenderView.access$6500(this.view);
				} else {
					this.view.cancelSelection(true);
				}
			}
			else
			{
				this.view.cancelSelection(true);
			}
			// The true value set above is overwritten here by whether the current interaction
			// allows selection.
			this.view.selecting = this.view.interaction.isSelectable();
			if ((this.view.interaction.isSelecting()) && (this.view.selecting)) {
				this.view.setEditing(true);
			}
			// An annotation hit takes priority over text. If the annotation is not already
			// selected, it replaces the current interaction with a DismissListener started from
			// this event. Text selection is then turned off.
			Annotation2 annotation = RenderView.access$6600(this.view, motionEvent);
			if ((annotation != null) && (annotation.isHit()))
			{
				if (!annotation.isSelected()) {
					this.view.interaction.finish(true);
					this.view.interaction = new com.tf.thinkdroid.pdf.app.DismissListener(this.view, annotation, false);
					this.view.interaction.begin(motionEvent);
				}
				this.view.selecting = false;
				this.view.invalidate();				
			}
			else 
			{
				if(this.view.selecting) {
					boolean hitText = false;
					PdfDocument2 p_doc = this.view.state.document;
					boolean rotated = this.view.state.rotated;
					int pageIndex = this.view.state.pageIndex;
					
					PageData pdata = null;
					// Without a page data provider pdata stays null, so no text hit is possible
					// and control falls through to the point selection.
					if(p_doc.pageDataProvider != null) {
						pdata = p_doc.pageDataProvider.getPageData(pageIndex);
					}
					
					if(pdata != null) {
						Enumeration groups = pdata.groups.elements();
						PageObjectGroup group = null;
						while(groups.hasMoreElements() && !hitText) {
							group = (PageObjectGroup)groups.nextElement();
							Enumeration textObjects = group.objects.elements();
							while(textObjects.hasMoreElements() && !hitText) {
								Object obj = textObjects.nextElement();
								if(obj instanceof TextObject) {
									TextObject tobj = (TextObject)obj;
									TextRun run = tobj.firstRun;
									while(run != null && !hitText) {
										BoundingBox bbox = run.firstBox;
										int left, right, top, bottom;
										boolean isReverse;
										// Every loop also tests hitText, so the first containing
										// box ends all four levels of the walk. On a hit bbox is
										// not advanced; the loop exits through hitText.
										while(bbox != null && !hitText) {
											// In rotated mode the rotated coordinates are used,
											// and a box with bit 0x40 set in flags never counts as
											// a hit. Bounds are inclusive, so a point with x equal
											// to right still hits.
											if(rotated) {
												isReverse = (bbox.flags & 0x40) != 0;
												left = bbox.rotatedLeft;
												top = bbox.rotatedTop;
												right = bbox.rotatedRight;
												bottom = bbox.rotatedBottom;
											} else {
												isReverse = false;
												left = bbox.left;
												top = bbox.top;
												right = bbox.right;
												bottom = bbox.bottom;
											}
											if(!isReverse && x >= left && y >= top && x <= right && y <= bottom) {
												hitText = true;
											} else {
												bbox = bbox.nextBox;
											}
										}
										run = run.nextRun;
									}
								}
							}
						}
					}
					
					if(hitText) {
						// A pending selection is created only when none exists. It starts and ends
						// at the touched point, and the anchor point is reset to the origin.
						if(this.view.pendingSelection == null) {
							
							this.view.pendingSelection = p_doc.createSelection(pagePoint, pagePoint, 
									false, rotated, RenderView.access$11100(this.view), true, pageIndex);													
							
							this.view.anchorPoint.set(0, 0);
						}
						// A text hit returns here, so updateTouchState is not called on this path.
						RenderView.access$8300(this.view, 5);
						this.view.selecting = false;
						this.view.invalidate();
						return;
					}
				}
				if (this.view.selecting)
				{
					// A point selection replaces the interaction only when the current one is the
					// default.
					if (this.view.interaction.isDefault()) {
						this.view.interaction = new PointSelection(this.view, pagePoint, null);
					}
				}
				this.view.updateTouchState();
			}
		}
    }
    
    RenderView$12(RenderView renderView)
    {
		super();
		this.view = renderView;
		return;
    }
    final RenderView view;
}
