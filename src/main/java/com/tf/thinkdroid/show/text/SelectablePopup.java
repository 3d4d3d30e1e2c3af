/*
 * Shows a selectable text view over the text of a slide shape or table cell and keeps it aligned
 * with that text. show works out the text box and insets: table cells use the cell bounds and
 * margins, and other shapes use their textbox rectangle and text insets. It then calls showPopup,
 * which builds a SelectableRootView, places it in a content container through layout margins,
 * selects the touched word and attaches the view. updatePosition and reposition redo the same
 * geometry to move an existing root view, so they rely on an earlier successful show. dismiss
 * detaches the view and clears rootView and container, while the cellInfo field keeps the located
 * table cell between calls.
 */
package com.tf.thinkdroid.show.text;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.graphics.TableGeometry;
import com.tf.thinkdroid.show.table.TableShapeCache;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class SelectablePopup {

	/**
	 * Created by showPopup for each show that reaches it; set back to null by dismiss.
	 */
	protected SelectableRootView rootView;
	/**
	 * Set only after the touch hit test passes in showPopup, to the flow or normal content
	 * container; dismiss needs it non-null to do anything.
	 */
	protected LinearLayout container;
	protected ShowActivity activity;
	/**
	 * Table cell being edited; show overwrites it for table shapes, while updatePosition and
	 * reposition reuse it when set and search for it only when it is null.
	 */
	protected CellInfo cellInfo = null;

	/**
	 * Leaves activity null, so every method that reads activity needs it assigned before use.
	 */
	public SelectablePopup() {
		
	}

	public SelectablePopup(ShowActivity activity) {
		this.activity = activity;
	}
	
	public SelectableRootView getRootView() {
		return rootView;
	}
	
	/**
	 * textbox의 padding 값을 고려해서 textbox의 처음크기를 설정한다.
	 * textbox의 처음 크기와 표시될 text의 크기가 다르기 때문에 그 크기에 대한 보정도 들어간다.
	 * 
	 * @param doc 문서
	 * @param cellInfo table cell 정보. null 이면 doc 으로 찾는다.
	 * @param p 터치된 좌표.
	 * @return 정상적으로 show 되면 true, 아니면 false 를 리턴한다.
	 */
	public final boolean show(DefaultStyledDocument doc, CellInfo cellInfo, Point p) {
		boolean result = false;
		if (doc == null) {
			return result;
		}
		
		// The document's owner decides where the geometry comes from: a ShowTableShape uses its
		// cell, any other shape uses its own text box.
		IShape sid = doc.owner;
		if (sid instanceof ShowTableShape) {
			// A caller-supplied cell is used as given; otherwise the cell whose text body holds
			// this exact document is searched for.
			if(cellInfo == null) {
				final ShowTableShape shape = (ShowTableShape)sid;
				cellInfo = findCellInfo(activity, shape, doc);
			}
			this.cellInfo = cellInfo;
			
			TableCellProperties cellProperties = cellInfo.selectedCell.getTableCellProperties();
			STCoordinate marginL = cellProperties.getLeftMargin();
			STCoordinate marginR = cellProperties.getRightMargin();
			STCoordinate marginT = cellProperties.getTopMargin();
			STCoordinate marginB = cellProperties.getBottomMargin();
			
			Long marginLeft = null;
			Long marginRight = null;
			Long marginTop = null;
			Long marginBottom = null; 
			// Cell margins are used only when all four are set; if any one is missing, all four
			// come from the shape's text insets, so the two sources are never mixed.
			if (marginL != null && marginR != null && marginT != null && marginB != null) {
				marginLeft = marginL.getValue();
				marginTop = marginT.getValue();
				marginRight = marginR.getValue();
				marginBottom = marginB.getValue();
				
			} else {
				TextFormat tf = sid.getTextFormat();
				marginLeft = (long)tf.getIntProperty(TextFormat.INSET_LEFT);
				marginTop = (long)tf.getIntProperty(TextFormat.INSET_TOP);
				marginRight = (long)tf.getIntProperty(TextFormat.INSET_RIGHT);
				marginBottom = (long)tf.getIntProperty(TextFormat.INSET_BOTTOM);
			}
			
			// Insets takes top, left, bottom, right in that order, hence the reordering from
			// left/top/right/bottom.
			Insets padding = new Insets(marginTop.intValue(), marginLeft.intValue(),
					marginBottom.intValue(), marginRight.intValue());

			
			Rectangle2D cellBounds = cellInfo.cellBounds;
			// Cell bounds are converted to shape units so the table branch hands showPopup the
			// same units as the shape branch, which showPopup later turns into view units.
			float px = ShowUtils.toShapeUnit((float)cellBounds.getX());
			float py = ShowUtils.toShapeUnit((float)cellBounds.getY());
			float pw = ShowUtils.toShapeUnit((float)cellBounds.getWidth());
			float ph = ShowUtils.toShapeUnit((float)cellBounds.getHeight());
			
			// The int casts truncate any fractional part of the converted bounds.
			Rectangle tableCellRect = new Rectangle((int)px, (int)py, (int)pw, (int)ph);
			
			int anchor = cellInfo.selectedCell.getTableCellProperties().getAnchor();
				
			result = showPopup(doc, tableCellRect, padding, anchor, p);
			
		} else {
			TextFormat tf = sid.getTextFormat();
			Insets padding = new Insets(tf.getIntProperty(TextFormat.INSET_TOP), 
					tf.getIntProperty(TextFormat.INSET_LEFT), 
					tf.getIntProperty(TextFormat.INSET_BOTTOM), 
					tf.getIntProperty(TextFormat.INSET_RIGHT));
			
			// Stays an empty rectangle when the shape's bounds are not ShapeRectBounds, so the
			// textbox rectangle is then derived from a zero-sized area.
			Rectangle fTextArea = new Rectangle();
			ShapeBounds bounds = sid.getBounds();
			if(bounds instanceof ShapeRectBounds) {
				ShapeRectBounds rectBounds = (ShapeRectBounds)bounds;
				fTextArea = rectBounds.getRectangle(sid);
			}
			
			Rectangle rect = null;
			// A shape inside a group is measured relative to its group only while the group itself
			// is not being edited. updatePosition and reposition make the same check.
			if(sid.getContainer() instanceof GroupShape && !activity.getEditController().editingGroup) {
				final java.awt.Rectangle rectangleTmp =  new java.awt.Rectangle(
						fTextArea.x, fTextArea.y, fTextArea.width, fTextArea.height);
				rect = sid.getTextboxRect().getRectInGroup(sid, rectangleTmp);
			} else {
				final java.awt.Rectangle rectangleTmp =  new java.awt.Rectangle(
						fTextArea.x, fTextArea.y, fTextArea.width, fTextArea.height);
				rect = sid.getTextboxRect().getRect(sid, rectangleTmp, false);
			}

			
			int anchor = tf.getIntProperty(TextFormat.ANCHOR);
				
			result = showPopup(doc, rect, padding, anchor, p);
		}
		
		return result;
	}
	
	/**
	 * Creates the root view for the edited document and adds it to the content container.
	 * 
	 * @param doc the edited document
	 * @param textArea the text area of the shape
	 * @param padding the text insets
	 * @param anchor the text anchor
	 * @param p the touched point, or null
	 * @return false if the document is empty or the touched point hits no text
	 */
	protected boolean showPopup(DefaultStyledDocument doc, Rectangle textArea,
			Insets padding, int anchor, Point p) {
		
		// An empty document returns false before any view is created, and the previous rootView
		// value is left as it was.
		if (0 == doc.getLength()) {
			return false;
		}
		
		// Example: a 1000-unit-wide box with left and right insets of 90 each leaves 820 shape
		// units of text width before the conversion to view units.
		float horzPadding = padding.left + padding.right;
		float verticalPadding = padding.top + padding.bottom;
		// remove padding
		float width  = textArea.width - horzPadding;
		float height = textArea.height - verticalPadding;
		
		// In flow mode the zoom is the flow view's pixel width divided by the slide's unscaled
		// width, e.g. 1080 / 720 = 1.5; otherwise the zoom controller supplies it.
		final float zoomFactor;
		if (activity.isFlowViewEnabled() && activity.getViewOptions().flowMode) {
			FlowSlideView view = (FlowSlideView) activity.findViewById(R.id.flow_content_view);
			Dimension size = activity.getSlideController().getCurrentSlideView().slideModel.getScaledSize(1f);
			zoomFactor = (float)view.getWidth() / (float)size.width;
			
		} else {
			zoomFactor = activity.getZoomController().getZoomFactor();
		}

		width  = ShowUtils.toViewUnit(width);
		height = ShowUtils.toViewUnit(height);
		
		this.rootView = new SelectableRootView(this.activity);
		// The view is initialised and laid out here, before its text position and any hit test are
		// computed from it.
		rootView.init(doc, width, height, zoomFactor, this);
		rootView.layoutContent();
		
		float[] pos;
		final TextFormat tf = doc.owner.getTextFormat();
		// pos is the text's offset inside the box, taken from padding, anchor and text direction.
		// Adding it to the box origin and scaling by zoom gives the view's top-left, e.g. (100 +
		// 10) * 1.5 = 165.
		pos = ShapeTextUtils.computeTextPosition(rootView, padding, anchor, width, height, tf.getIntProperty(TextFormat.TEXT_DIRECTION));
		// start offset
		float left = (ShowUtils.toViewUnit(textArea.x) + pos[0]) * zoomFactor;
		float top = (ShowUtils.toViewUnit(textArea.y) + pos[1]) * zoomFactor;
		
		// Only the horizontal start is reduced by the view's offsetX; top is not adjusted this
		// way.
		left -= getRootView().offsetX;
		
		// in flow mode the slide's own top offset is added
		if(activity.isFlowViewEnabled() && activity.getViewOptions().flowMode) {
			// Adds this slide's vertical position in the flow scroller, so the view lines up with
			// a slide that sits further down the flowing list.
			Slide slide = (Slide) doc.getOwner();
			top += activity.getFlowScroller().getSlideTop(slide.getIndex());
		}
		
		// The touch is moved into the view's own coordinates by subtracting left and top. If it
		// misses every glyph, false is returned before anything is attached, and the new rootView
		// is left unattached. With a null point the view is shown without a hit test.
		if (p != null) {
			boolean consumed = false;
			if (p != null) {
				Point touched = new Point(Math.round(p.x - left), Math.round(p.y - top));
				TextSelection hit = rootView.hitTest(touched.x, touched.y, true);
				if (hit != null) {
					consumed = true;
				}
			}

			// touch 된 좌표가 glyph 의 범위를 벗어났을 경우에는 더 이상 진행하지 않는다.
			if (!consumed) {
				return false;
			}
		}
		
		// The container must match the mode, because left and top were computed against that
		// mode's coordinates.
		if(activity.isFlowViewEnabled() && activity.getViewOptions().flowMode)
			container = (LinearLayout)activity.findViewById(R.id.flow_content_view_container);
		else
			container = (LinearLayout)activity.findViewById(R.id.content_view_container);

		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The view is positioned only through its left and top margins and sized to its content.
		lp.setMargins(Math.round(left), Math.round(top), 0, 0);

		// text direction needs rotation
		int textDirection = tf.getIntProperty(TextFormat.TEXT_DIRECTION);
		// Vertical text rotates the view about (offsetX, offsetY). Directions 1, 6, 8, 9 and 10
		// turn it 90 degrees and shift x by the scaled width, and 7 turns it 270 degrees and
		// shifts y by the scaled height. Other vertical direction values keep an angle of 0.
		if (tf.isVertical()) {
			float angle = 0;
			float offx = rootView.getX();
			float offy = rootView.getY();
			switch (textDirection) {
			case 1:
			case 6:
			case 8:
			case 9:
			case 10:
				angle = 90f;
				rootView.setX(offx +(width * rootView.getScale()));
				break;
			case 7:
				angle = 270f;
				rootView.setY(offy +(height * rootView.getScale()));
				break;
			}
			
			rootView.setPivotX(rootView.offsetX);
			rootView.setPivotY(rootView.offsetY);
			rootView.setRotation(angle);
		}
		
		// The touched position is widened to its whole word and selected from the selection's
		// current mark; when there is no touch point or no hit, the selection is left as it is.
		Selection sel = rootView.getSelection();
		if (p != null) {
			Point touched = new Point(Math.round(p.x - left), Math.round(p.y - top));
			TextSelection hit = rootView.getTextPositionAt(touched.x, touched.y);
			if (hit != null) {
				final TextSelection wordSelection = hit.expandToWord(rootView.getDocument());
				if (wordSelection != null) {
					sel.select(sel.getMark(), wordSelection, true);
				}
			}
		}

		if (null != container && null != rootView) {
			// A failure while attaching is only logged, and true is still returned.
			try {
				container.addView(rootView, lp);
				container.setVisibility(View.VISIBLE);

			} catch (Throwable e) {
				ShowLog.d(e.getMessage());
			}
		}

		// Returns true even when no container was found and the view was never attached.
		return true;
	}
	
	/**
	 * Repeats showPopup's placement for the existing rootView and only rewrites its margins: no
	 * new view, no hit test, no selection and no rotation change. It does nothing for an empty
	 * document or a view without layout params.
	 */
	private void updatePopupMargins(DefaultStyledDocument doc, Rectangle textbox, Insets padding, int anchor){
		if (0 == doc.getLength()) {
			return;
		}
		
		float horzPadding = padding.left + padding.right;
		float verticalPadding = padding.top + padding.bottom;
		// remove padding
		float width  = textbox.width - horzPadding;
		float height = textbox.height - verticalPadding;
		
		final float zoomFactor;
		if (activity.isFlowViewEnabled() && activity.getViewOptions().flowMode) {
			FlowSlideView view = (FlowSlideView) activity.findViewById(R.id.flow_content_view);
			Dimension size = activity.getSlideController().getCurrentSlideView().slideModel.getScaledSize(1f);
			zoomFactor = (float)view.getWidth() / (float)size.width;
			
		} else {
			zoomFactor = activity.getZoomController().getZoomFactor();
		}

		width  = ShowUtils.toViewUnit(width);
		height = ShowUtils.toViewUnit(height);
		
		float[] pos;
		final TextFormat tf = doc.owner.getTextFormat();
		pos = ShapeTextUtils.computeTextPosition(rootView, padding, anchor, width, height, tf.getIntProperty(TextFormat.TEXT_DIRECTION));
		// start offset
		float left = (ShowUtils.toViewUnit(textbox.x) + pos[0]) * zoomFactor;
		float top = (ShowUtils.toViewUnit(textbox.y) + pos[1]) * zoomFactor;
		
		left -= rootView.offsetX;
		
		// in flow mode the slide's own top offset is added
		if(activity.isFlowViewEnabled() && activity.getViewOptions().flowMode) {
			Slide slide = (Slide) doc.getOwner();
			top += activity.getFlowScroller().getSlideTop(slide.getIndex());
		}
		
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootView.getLayoutParams();
		if (lp != null) {
			lp.setMargins(Math.round(left), Math.round(top), 0, 0);
			rootView.setLayoutParams(lp);
		}
	}
	
	/**
	 * Takes the table's geometry from TableShapeCache by shape ID, building and caching a fresh
	 * layout on a miss. It then scans every cell for the one whose text body document is the same
	 * object as textbody. With no break, the last match wins, and no match returns null. The
	 * result carries that cell's bounds from the geometry.
	 */
	public static CellInfo findCellInfo(ShowActivity activity, ShowTableShape tableShape, DefaultStyledDocument textbody) {
	
		TableGeometry tableRenderer = TableShapeCache.getRenderer(tableShape.getShapeID());
		if(tableRenderer == null) {
			tableRenderer = new TableGeometry();
			tableRenderer.layoutTable(activity, tableShape);
			TableShapeCache.putRenderer(tableShape.getShapeID(), tableRenderer);
		}
		
		TableElementList tableRowList = tableShape.getTableRowList();
		int rowIndex = -1, columnIndex = -1;
		for (int row = 0; row < tableRowList.size(); row++) {
			TableElementList tableCellList = ((TableRow)tableRowList.get(row)).getTableCellList();
			
			for (int column = 0; column < tableCellList.size(); column++) {
				final TableCell cell = (TableCell)tableCellList.get(column);
				final DefaultStyledDocument cellDoc = cell.getTextBody().doc; 
				
				if(cellDoc == textbody){
					columnIndex = column;
					rowIndex = row;
				}
				
			}
		}
		
		return (rowIndex != -1 && columnIndex != -1)? TableGeometry.createCellInfo(tableRowList, rowIndex, columnIndex, 0, tableRenderer.getCellBounds(tableShape, rowIndex, columnIndex)) : null;
	}
	
	/**
	 * Updates the position 
	 */
	public void updatePosition()
	{
		// Reads rootView before any check, so it is meant for use after show has created the view.
		DefaultStyledDocument doc = this.rootView.getDocument();
		if (doc != null) {
			IShape sid = doc.owner;
			if (sid instanceof ShowTableShape) {
				if (this.cellInfo == null) {
					final ShowTableShape shape = (ShowTableShape)sid;
					this.cellInfo = findCellInfo(activity, shape, doc);
				}
				// Same margin rule as show: cell margins only when all four are set, otherwise the
				// shape's text insets.
				TableCellProperties cellProperties = cellInfo.selectedCell.getTableCellProperties();
				STCoordinate marginL = cellProperties.getLeftMargin();
				STCoordinate marginR = cellProperties.getRightMargin();
				STCoordinate marginT = cellProperties.getTopMargin();
				STCoordinate marginB = cellProperties.getBottomMargin();
				
				Long marginLeft = null;
				Long marginRight = null;
				Long marginTop = null;
				Long marginBottom = null; 
				if (marginL != null && marginR != null && marginT != null && marginB != null) {
					marginLeft = marginL.getValue();
					marginTop = marginT.getValue();
					marginRight = marginR.getValue();
					marginBottom = marginB.getValue();
					
				} else {
					TextFormat tf = sid.getTextFormat();
					marginLeft = (long)tf.getIntProperty(TextFormat.INSET_LEFT);
					marginTop = (long)tf.getIntProperty(TextFormat.INSET_TOP);
					marginRight = (long)tf.getIntProperty(TextFormat.INSET_RIGHT);
					marginBottom = (long)tf.getIntProperty(TextFormat.INSET_BOTTOM);
				}
				
				Insets padding = new Insets(marginTop.intValue(), marginLeft.intValue(),
						marginBottom.intValue(), marginRight.intValue());

				
				Rectangle2D cellBounds = this.cellInfo.cellBounds;
				float px = ShowUtils.toShapeUnit((float)cellBounds.getX());
				float py = ShowUtils.toShapeUnit((float)cellBounds.getY());
				float pw = ShowUtils.toShapeUnit((float)cellBounds.getWidth());
				float ph = ShowUtils.toShapeUnit((float)cellBounds.getHeight());
				
				Rectangle tableCellRect = new Rectangle((int)px, (int)py, (int)pw, (int)ph);
				
				int anchor = this.cellInfo.selectedCell.getTableCellProperties().getAnchor();
					
				this.updatePopupMargins(doc, tableCellRect, padding, anchor);
				
			} else {
				// For non-table shapes the box and anchor come from the shape's text format and
				// textbox rectangle, as in show, including the group check.
				final TextFormat tf = sid.getTextFormat();
				final Insets padding = new Insets(tf.getIntProperty(TextFormat.INSET_TOP), 
						tf.getIntProperty(TextFormat.INSET_LEFT), 
						tf.getIntProperty(TextFormat.INSET_BOTTOM), 
						tf.getIntProperty(TextFormat.INSET_RIGHT));
				
				Rectangle fTextArea = new Rectangle();
				ShapeBounds bounds = sid.getBounds();
				if(bounds instanceof ShapeRectBounds) {
					ShapeRectBounds rectBounds = (ShapeRectBounds)bounds;
					fTextArea = rectBounds.getRectangle(sid);
				}
				
				Rectangle rect = null;
				if(sid.getContainer() instanceof GroupShape && !activity.getEditController().editingGroup) {
					final java.awt.Rectangle rectangleTmp =  new java.awt.Rectangle(
							fTextArea.x, 
							fTextArea.y, 
							fTextArea.width, 
							fTextArea.height);
					rect = sid.getTextboxRect().getRectInGroup(sid, rectangleTmp);
				} else {
					final java.awt.Rectangle rectangleTmp =  new java.awt.Rectangle(
							fTextArea.x, 
							fTextArea.y, 
							fTextArea.width, 
							fTextArea.height);
					rect = sid.getTextboxRect().getRect(sid, rectangleTmp, false);
				}	
				
				int anchor = tf.getIntProperty(TextFormat.ANCHOR);

				// update the margins
				this.updatePopupMargins(doc, rect, padding, anchor);
			}
		}
		
	}

	/**
	 * Acts only when both the view and the container are set. The view is hidden, detached,
	 * refreshed and released before both references are dropped, and the container is then hidden.
	 */
	public final void dismiss() {
		
		if (null != this.rootView && null != this.container) {
			rootView.setVisibility(View.GONE);
			container.removeView(this.rootView);			
			this.rootView.refreshLayout();
			this.rootView.release();
			this.rootView = null;
			container.setVisibility(View.GONE);
			this.container = null;
		}
		
	}
	
	/**
	 * Unlike showPopup, this always takes the zoom from the zoom controller and adds no flow-mode
	 * slide offset. It also resizes and re-lays out the view before computing the new margins, and
	 * does nothing when the view has no layout params.
	 */
	public final void reposition() {
		if (rootView != null ) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootView.getLayoutParams();
			if (lp != null) {
				DefaultStyledDocument doc = this.rootView.getDocument();
				IShape sid = doc.owner;
				
				
				final TextFormat tf = sid.getTextFormat();
				Insets padding = null;
				int anchor = 0;
				Rectangle textbox;

				if (sid instanceof ShowTableShape) {
					if (this.cellInfo == null) {
						final ShowTableShape shape = (ShowTableShape)sid;
						this.cellInfo = findCellInfo(activity, shape, doc);
					}
					TableCellProperties cellProperties = cellInfo.selectedCell.getTableCellProperties();
					STCoordinate marginL = cellProperties.getLeftMargin();
					STCoordinate marginR = cellProperties.getRightMargin();
					STCoordinate marginT = cellProperties.getTopMargin();
					STCoordinate marginB = cellProperties.getBottomMargin();
					
					Long marginLeft = null;
					Long marginRight = null;
					Long marginTop = null;
					Long marginBottom = null; 
					if (marginL != null && marginR != null && marginT != null && marginB != null) {
						marginLeft = marginL.getValue();
						marginTop = marginT.getValue();
						marginRight = marginR.getValue();
						marginBottom = marginB.getValue();
						
					} else {
						// When any cell margin is missing, all four fall back to the text insets
						// read once above.
						marginLeft = (long)tf.getIntProperty(TextFormat.INSET_LEFT);
						marginTop = (long)tf.getIntProperty(TextFormat.INSET_TOP);
						marginRight = (long)tf.getIntProperty(TextFormat.INSET_RIGHT);
						marginBottom = (long)tf.getIntProperty(TextFormat.INSET_BOTTOM);
					}
					
					padding = new Insets(marginTop.intValue(), marginLeft.intValue(),
							marginBottom.intValue(), marginRight.intValue());
					
					Rectangle2D cellBounds = this.cellInfo.cellBounds;
					float px = ShowUtils.toShapeUnit((float)cellBounds.getX());
					float py = ShowUtils.toShapeUnit((float)cellBounds.getY());
					float pw = ShowUtils.toShapeUnit((float)cellBounds.getWidth());
					float ph = ShowUtils.toShapeUnit((float)cellBounds.getHeight());
					
					textbox = new Rectangle((int)px, (int)py, (int)pw, (int)ph);
					
					anchor = this.cellInfo.selectedCell.getTableCellProperties().getAnchor();
						
					
				} else {
					padding = new Insets(tf.getIntProperty(TextFormat.INSET_TOP), 
							tf.getIntProperty(TextFormat.INSET_LEFT), 
							tf.getIntProperty(TextFormat.INSET_BOTTOM), 
							tf.getIntProperty(TextFormat.INSET_RIGHT));
					
					Rectangle fTextArea = new Rectangle();
					ShapeBounds bounds = sid.getBounds();
					if(bounds instanceof ShapeRectBounds) {
						ShapeRectBounds rectBounds = (ShapeRectBounds)bounds;
						fTextArea = rectBounds.getRectangle(sid);
					}
					
					Rectangle rect = null;
					if(sid.getContainer() instanceof GroupShape && !activity.getEditController().editingGroup) {
						final java.awt.Rectangle rectangleTmp =  new java.awt.Rectangle(
								fTextArea.x, 
								fTextArea.y, 
								fTextArea.width, 
								fTextArea.height);
						rect = sid.getTextboxRect().getRectInGroup(sid, rectangleTmp);
					} else {
						final java.awt.Rectangle rectangleTmp =  new java.awt.Rectangle(
								fTextArea.x, 
								fTextArea.y, 
								fTextArea.width, 
								fTextArea.height);
						rect = sid.getTextboxRect().getRect(sid, rectangleTmp, false);
					}
						
					textbox = rect;
					anchor = tf.getIntProperty(TextFormat.ANCHOR);
					
				}
				
				float horzPadding = padding.left + padding.right;
				float verticalPadding = padding.top + padding.bottom;
				// remove padding
				float width  = textbox.width - horzPadding;
				float height = textbox.height - verticalPadding;
				width  = ShowUtils.toViewUnit(width);
				height = ShowUtils.toViewUnit(height);
				
				// The new size and zoom are applied before layoutContent, so the text position
				// below is computed from the refreshed layout.
				rootView.setSize(width, height);
				
				final float zoomFactor = activity.getZoomController().getZoomFactor();
				rootView.setZoomFactor(zoomFactor);
				rootView.layoutContent();
				
				float[] pos;
				pos = ShapeTextUtils.computeTextPosition(rootView, padding, anchor, width, height, tf.getIntProperty(TextFormat.TEXT_DIRECTION));
				// start offset
				float left = (ShowUtils.toViewUnit(textbox.x) + pos[0]) * zoomFactor;
				float top = (ShowUtils.toViewUnit(textbox.y) + pos[1]) * zoomFactor;
				
				left -= rootView.offsetX;
				
				// The x and y of the frame that holds show_root_container are added, so the
				// margins also follow wherever that frame has been moved.
				float finalL = left + ((FrameLayout) activity.findViewById(R.id.show_root_container).getParent()).getX();
				float finalT = top + ((FrameLayout) activity.findViewById(R.id.show_root_container).getParent()).getY();
				
				lp.setMargins(Math.round(finalL), Math.round(finalT), 0, 0);
				rootView.setLayoutParams(lp);
			}
		}
	}
}
