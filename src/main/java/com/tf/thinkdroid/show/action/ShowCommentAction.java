/*
 * Carries out the comment commands: new or insert comment, delete comment, delete from the context
 * menu, and copy comment, chosen by the action ID. Any active editing state is cleared first. A
 * new comment gets an author entry for the device account, creating one if needed. It also gets an
 * index from that author's counter and a position free of the slide's shapes, or one allocated by
 * the mover, and is added inside one undo compound. Deletion removes the selected comment, frees
 * its anchor cell and records an undo edit. Copy places the author name, date and text on the
 * clipboard. The method returns false on every path.
 */
package com.tf.thinkdroid.show.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.RectF;

import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.NamedCounter;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.comment.CommentBounds;
import com.tf.thinkdroid.show.comment.CommentController;
import com.tf.thinkdroid.show.comment.ShowCommentEdit;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.doc.ShowDocChangeNotifier;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.awt.Point;
import java.util.Date;

public final class ShowCommentAction extends ShowAction
{
	public ShowCommentAction(ShowEditorActivity activity, int actionId)
	{
		super(activity, actionId);
	}

	@Override
	protected final boolean runWithoutIntent(ActionParams param)
	{
		ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
		
		// Any active editing state is cleared so the command does not act alongside an unfinished
		// edit.
		if (activity.getStateManager().isActive())
		{
			activity.getStateManager().clearActive();				
		}
		
		
		CommentController commentPopup = activity.getCommentPopup();
		
		int id = getActionID();
		if (id == R.id.cmd_new_comment || id == R.id.show_action_insert_comment)
		{
			ShowSlideController slideController = commentPopup.activity.getSlideController();
			if (slideController != null)
			{
				AsyncShowDoc docholder = activity.getCore().getDocument();
				if (docholder != null)
				{
					commentPopup.resetEditMode();
					
					ShowDoc doc = docholder.getDocument();
					String accountName = DeviceUtils.getAccountName(commentPopup.activity);
					UndoManager2 manager = commentPopup.activity.getUndoManager2();	
	
					// The comment creation is grouped between beginCompound and endCompound as one
					// undo step; every path inside this block reaches endCompound.
					manager.beginCompound();
					
					// find author id
					int authorId = doc.getAuthorIdByName(accountName);
					// if current user does not have any comment.
					if(authorId == -1)
					{
						authorId = -1;
						int size = doc.getAuthorIds().size();
						// find last author id
						for(int i = 0; i < size; i++)
						{
							Integer authorid = doc.getAuthorIds().get(i);
							if(authorId < authorid)
							{
								authorId = authorid;
							}
						}
											
						// Needs a non-empty account name, since substring(0, 1) throws on an empty
						// string.
						String shortName = accountName.substring(0, 1);					
						doc.addAuthor(new NamedCounter(accountName, shortName, ++authorId, 0));
					}
					
					NamedCounter author = doc.getAuthor(authorId);
					// The author's counter is incremented first, so each new comment by the same
					// author gets the next index.
					author.increment();
					int index = author.count;

					// mark change tracker by comment
					activity.registerModifiedSlideIndex(activity.getCore().getActiveSlideIndex());
					
					Slide slide = activity.getCurrentSlide();
					ShowComment comment = new ShowComment(slide, authorId, index);
					comment.setDate(new Date());
					comment.setComment("");

					// find a free position for the new comment
					ShapeCollection allShapes = activity.getDrawingModel();
					Point pos = null;
					// The free-position search runs only when the slide has shapes; otherwise the
					// mover allocates the anchor directly.
					if (allShapes.size() > 0)						
					{
						// get comment bound
						final float scale = commentPopup.activity.getActiveSlideView().scale;
						// Bounds come back in view pixels at the current scale; right and bottom
						// are then divided by the scale and passed through unscaleDimension, so
						// findFreePosition compares them against shapes in document units.
						RectF comment_bound = CommentBounds.computeBounds(comment, null, scale);
						// re-calculate comment bound					
						comment_bound.right = ShowUtils.unscaleDimension(comment_bound.right / scale);
						comment_bound.bottom = ShowUtils.unscaleDimension(comment_bound.bottom / scale);

						pos = commentPopup.findFreePosition(allShapes, comment_bound);
					}					
					// anchor position
					Point anchor = (pos != null) ? pos : commentPopup.mover.allocatePosition(slide);
					comment.x = anchor.x;
					comment.y = anchor.y;

					slide.addComment(comment);
					
					ShowComment oldComment = slideController.getSelectedComment();
					// true marks an insertion; the edit also keeps the previously selected
					// comment, while the delete branch passes false and no old comment.
					manager.addEdit(new ShowCommentEdit(commentPopup.activity, true, oldComment, comment));
					manager.endCompound();
					
					ShowDocChangeNotifier notifier = slideController.getDocumentHolder();
					
					// The edited notification is posted to the handler rather than fired inline.
					commentPopup.activity.postToHandler(
							new CommentController.CommentEditedNotifier(commentPopup, notifier, comment));
				}
			}
			// The view is invalidated even when no comment was added.
			activity.getActiveSlideView().invalidate();
		}
		else if (id == R.id.cmd_delete_comment)
		{
			ShowSlideController slideController = commentPopup.activity.getSlideController();
			if (slideController != null)
			{
				Slide slide = slideController.getCurrentSlide();
				ShowComment comment = slideController.getSelectedComment();
				if (comment != null)
				{
					commentPopup.resetEditMode();
					
					UndoManager2 manager = commentPopup.activity.getUndoManager2();
					
					manager.beginCompound();
					slide.removeComment(comment);				
					Point oldAnchor = new Point(comment.x, comment.y);			
					// The comment's old anchor cell is released, with null passed as the new
					// position.
					commentPopup.mover.updateCommentCell(comment, oldAnchor, null);				
					manager.addEdit(new ShowCommentEdit(commentPopup.activity, false, null, comment));
					manager.endCompound();
					
					ShowDocChangeNotifier notifier = slideController.getDocumentHolder();					
					// The deletion is reported through the document holder with change code 2 and
					// no new comment.
					notifier.fireCommentEdited(2, comment, null);				
				}
			}
			activity.getActiveSlideView().invalidate();
		}		
        else if (id == R.id.cmd_delete_comment_context)
        {
			ShowSlideController slideController = commentPopup.activity.getSlideController();
			if (slideController != null && slideController.getSelectedComment() != null)
			{
				// The context-menu path delegates the whole deletion to the comment manager.
				commentPopup.activity.getCommentManager().deleteComment();
			}
        }  
		else if (id == R.id.cmd_copy_comment)
		{
			ShowSlideController slideController = commentPopup.activity.getSlideController();
			if (slideController != null)
			{
				ShowComment comment = slideController.getSelectedComment();
				if (comment != null)
				{
					ShowDocChangeNotifier documentHolder = slideController.getDocumentHolder();
					NamedCounter author = documentHolder.documentHolder.getDocument().getAuthor(comment.authorId);
					// Clip layout: author name, a tab, the date, a newline, then the comment text.
					ClipData clip = ClipData.newPlainText(
							null, author.name + "\t" + comment.getDateString() + "\n" + comment.text);
					ClipboardManager manager = (ClipboardManager)commentPopup.activity.getSystemService(Context.CLIPBOARD_SERVICE);
					manager.setPrimaryClip(clip);
				}
			}		
		}
		
		return false;
	}
}
