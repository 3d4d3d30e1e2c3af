/*
 * Runs the spreadsheet editor screen: it ties the sheet tab bar, the popup editor, the context
 * menus, the finder panel and the action bar's save items to the editor activity. Tab selections
 * reach onStateChanged, which switches the book view's active sheet, fires an "activeSheet" change
 * event and refreshes the save items. buildShapeState turns the selected shapes into a ShapeState:
 * it sorts leaf shapes into kinds and then has fillShapeState merge their fill, line and text
 * formatting. The constructor must create editorView before any setEditor* or hasEditorState call,
 * and setDocument wires tabContainer to the document and to the activity's listeners.
 */
package com.tf.thinkdroid.calc.edit;

import android.os.Bundle;
import android.view.View;

import com.tf.common.i18n.LocaleUtil;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.calc.CalcPanelController;
import com.tf.thinkdroid.calc.edit.tab.EditorTabContainer;
import com.tf.thinkdroid.calc.edit.tab.EditorTabController;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.calc.edit.view.CalcContextMenuController;
import com.tf.thinkdroid.calc.edit.view.CalcEditorSPopupController;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.calc.view.tab.OnTabChangeListener;
import com.tf.thinkdroid.calc.view.tab.TabContainer;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.drawing.util.ColorResolver;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class CalcEditorController extends CalcPanelController implements OnTabChangeListener {
	/**
	 * When true, getTabHeight reports 0 instead of the tab widget's measured height.
	 */
	protected boolean tabBarHidden = false;
	/** the editor view to show menu */
	public CalcEditorSPopupController editorView;
	/** the activity that this presents */
	private CalcEditorActivity activity2;
	/** Sheet tab container */
	public EditorTabContainer tabContainer;
	/** upper bound for the font size; smaller sizes can still be increased */
	private static int thresholdValue = -1;
	/** the context menus of the sheet; made by the first performAction */
	private CalcContextMenuController contextMenuController;
	/** content host view of activity2; hidden while the finder is shown */
	private View contentView;

	/** constructor */
	public CalcEditorController(CalcEditorActivity activity2) {
		super(activity2);
		// Keeps the editor-typed activity; the base class holds the same object as activity.
		this.activity2 = activity2;

		// Looked up once here; updateFinderVisibility hides and shows this view.
		contentView = activity2.findViewById(R.id.tf_mobile_calc_documentHost);

		// Creates editorView first, since every setEditor*, checkEditorState and hasEditorState
		// call dereferences it without a null check.
		ensureView();
		this.tabContainer = (EditorTabContainer) activity.findViewById(R.id.tf_mobile_calc_tab_container);
		EditorTabController editorTabController = new EditorTabController(activity2);
		tabContainer.setTabManager(editorTabController);
		// Registers this controller, an OnTabChangeListener, so tab selections come back to it.
		tabContainer.setTabSelectionListener(this);
	}
	
	/** shows the sheet tab bar and adds a tab for each sheet */
	@Override
	public final void showFindMenuItems () {
		// Makes the tab bar visible before tabs are added; the same surface view then backs every
		// tab.
		tabContainer.setVisibility(View.VISIBLE);

		View activeSurface = activity.getSurfaceView();		
		int count = document.getSheetCount();
		int selected = document.getSelectedIndex();
		for(int i=0; i<count; i++) {			
			final CVSheet sheet = document.getSheet2(i);
			
			String name = sheet.name;
			boolean visible = !sheet.isHidden();
			TabContainer container = tabContainer;
			// Throws only inside the loop, so a book with zero sheets never reaches this check.
			if (activeSurface == null) {
				throw new IllegalArgumentException("null view");
			}
			// The parent check adds the surface to the container once, not once per sheet.
			if (activeSurface.getParent() != container) {
				container.addView(activeSurface);
			}
			// The third argument is !visible, so a hidden sheet still gets a tab, passed with that
			// flag set.
			container.getTabWidget().addTab(name, activeSurface, !visible);			
			
			// Enables every tab up to the larger of the selected index and the current sheet.
			// Example: selected 2, current sheet 0, five sheets: tabs 0–2 are enabled and tabs 3–4
			// are left as they were.
			if(i <= selected || i <= activity.getCurrentSheet()) {
				tabContainer.setEnabled(i, true);
			}
		}
	
		// Selection happens only after all tabs exist, so the selected index refers to a real tab.
		tabContainer.selectTabOnUiThread(selected);
	}
	
	@Override
	public final void onStateChanged(boolean isChanged, int sheetIndex) {
		// An unchanged state does nothing, not even an action-bar refresh.
		if (isChanged) {
			// The old sheet is read before setActiveSheetIndex so the event can carry both the old
			// and the new sheet.
			CVSheet oldActiveSheet = document.getActiveSheet2();
			CVSheet newActiveSheet = document.getSheet2(sheetIndex);
			activity2.getEditorBookView().setActiveSheetIndex(sheetIndex);
			// the action bar's list names the sheet shown
			activity.selectCurrentSheet();

			// The change event is fired whether or not the document is still loading.
			{
				// recycle is called only after propertyChange returns, because listeners use the
				// event during that call.
				CVMutableEvent event = CVMutableEvent.create(document, "activeSheet", oldActiveSheet, newActiveSheet);
				activity.propertyChange(event);
				event.recycle();
			}			
			
			// The new sheet may differ in protection or locked cells, and these decide whether
			// save is offered.
			updateActionBarState();
		}
	}
	
	/** Shows or hides an item of the activity's action bar. */
	public final void setItemVisible(int id, boolean visible) {
		// Does nothing when the activity has no action bar manager.
		ActionBarController actionbarManager = activity.getActionbarManager();
		if (actionbarManager != null) {
			actionbarManager.setItemVisible(id, visible);
		}
	}

	/**
	 * Shows Save and Save As unless one condition below holds. Formula editing, a pending
	 * touch-down, tab editing, a protected sheet, or auto-calc disabled while the formula bar
	 * cannot format all hide both items. With no activity2, both are hidden.
	 */
	public final void updateActionBarState() {
		if (activity != null) {
			ActionBarController actionbarManager = activity.getActionbarManager();
			if (actionbarManager != null) {
				boolean isVisible = true;
				if (activity2 == null) {
					isVisible = false;
				} else {
					EditorBookView bookView = activity2.getEditorBookView();
					CalcEditorController presenter = activity2.getPresenter();
					// The presenter can be null at this point, so the tab widget lookup is
					// guarded.
					EditorTabWidget editorTabWidget = (presenter == null) ? null : presenter.getTabWidget();
					CVDocument document = activity2.getDocument();
					CVSheet activeSheet = (document == null) ? null : document.getActiveSheet2();
					CommandBarController commandBarState = activity2.getFormulaBarState();
					
					// Every branch sets the same false value, so the order of the checks does not
					// change the result.
					if (activity2.isFormulaEditing()) {
						// editing the formula
						isVisible = false;
					} else if (bookView != null && bookView.pendingTouchDown) {
						isVisible = false;
					} else if (editorTabWidget != null && editorTabWidget.editing) {
						// editing
						isVisible = false;
					} else if (activeSheet != null && activeSheet.selectionModel != null && activeSheet.selectionModel.isProtected()) {
						// The selected sheet is protected.
						isVisible = false;
					} else if (activeSheet != null && activeSheet.isAutoCalcDisabled() && commandBarState != null && !commandBarState.canFormat()) {
						// The edited cells are locked.
						isVisible = false;
					}
				}
				// Both items always get the same visibility.
				actionbarManager.setItemVisible(R.id.tf_mobile_calc_edt_save_as, isVisible);
				actionbarManager.setItemVisible(R.id.tf_mobile_calc_edt_save, isVisible);
			}
		}
	}
	
	/**
	 * Flattens the selection into leaf shapes, sorts each leaf into one kind and derives
	 * mixedSelection from the kinds. It then chooses which formatting groups fillShapeState
	 * compares. With no leaf shapes every flag is false and the last branch runs, where
	 * fillShapeState's get(0) throws IndexOutOfBoundsException. The method therefore needs at
	 * least one leaf shape.
	 */
	public static ShapeState buildShapeState(final ShapeCollection shapes, CVDocument document) {
		//find leaf selected shapes
		int cnt = shapes.size();
		// cnt is only a capacity hint; group shapes can add more leaves than there are top-level
		// shapes.
		ArrayList<IShape> leafShapes = new ArrayList<IShape>(cnt);
		for(int i=0; i < cnt; ++i) {
			// Each top-level shape may add several leaves, since ShapeUtils.collectLeafShapes
			// walks into the shape.
			ShapeUtils.collectLeafShapes(shapes.getShape(i), leafShapes);
		}

        boolean controlSelected = false;
        boolean pictureSelected = false;
        boolean connectorSelected = false;
        boolean plainSelected = false;
        boolean textSelected = false;
        boolean commentSelected = false;
        boolean mixedSelection = false;
        boolean arrowSelected = false;
        boolean fillSelected = false;
        boolean strokeSelected = false;
        int leafCann = leafShapes.size();
        for (int j = 0; j < leafCann; j++) {
        	IShape s = leafShapes.get(j);
            // A host control counts as a control only when its data source is a ChartDocument.
            // Other host controls fall through to the checks below.
            if (s instanceof CVHostControlShape && ((CVHostControlShape)s).getDataSource() != null && (((CVHostControlShape)s).getDataSource() instanceof ChartDocument)) {
            	controlSelected = true;
            } else if (ShapeUtil.isPictureType(s.getShapeType())) {
            	pictureSelected = true;
            } else if (s.getClientTextbox() != null) {
                arrowSelected|=ShapeUtil.canArrow(s);
                // The non-short-circuit & evaluates both calls. The |= keeps the flag true once
                // any leaf has an OK, defined fill.
                fillSelected|=s.isFillOK() & s.isDefined(IShape.FILL_FORMAT);
                strokeSelected|=s.isStrokeOK() & s.isDefined(IShape.LINE_FORMAT);
            	// A comment is a CVAutoShape carrying a COMMENT_INFO property; it also counts as
            	// text.
            	if (s instanceof CVAutoShape && ((CommentInfo2) ((CVAutoShape) s).getObjectProperty(CVAutoShape.COMMENT_INFO)) != null) {
                	commentSelected = true;
              	}

                textSelected = true;
            } else if (ShapeUtil.isLineOrConnectorType(s.getShapeType())) {
                arrowSelected|=ShapeUtil.canArrow(s);
                fillSelected|=s.isFillOK() & s.isDefined(IShape.FILL_FORMAT);
                strokeSelected|=s.isStrokeOK() & s.isDefined(IShape.LINE_FORMAT);

                connectorSelected = true;
            } else {
                arrowSelected|=ShapeUtil.canArrow(s);
                fillSelected|=s.isFillOK() & s.isDefined(IShape.FILL_FORMAT);
                strokeSelected|=s.isStrokeOK() & s.isDefined(IShape.LINE_FORMAT);
            	plainSelected = true;
            }
        }

        // Example: a chart control with a picture is mixed, and a picture with a textbox is mixed.
        // A picture with only connectors is not mixed, because connectors appear in neither test.
        if (controlSelected) {
            if (plainSelected || textSelected || pictureSelected) {
            	mixedSelection = true;
            }
        } else {
        	if ((plainSelected || textSelected) && pictureSelected) {
        		mixedSelection = true;
        	}
        }
		

        ShapeState newState = ShapeState.create();
		newState.pictureSelected = false;
		newState.controlSelected = false;
		newState.connectorSelected = false;
        // Mixed or control selections skip fillShapeState, so the formatting fields keep whatever
        // ShapeState.create gives.
        if (mixedSelection || controlSelected) {
        	//mixed shapes are selected, do nothing
        } else if (pictureSelected) {
        	// Pictures compare fill and stroke only; arrows and text are not looked at.
        	newState.pictureSelected = true;
            fillShapeState(newState, leafShapes, true, true, false, false, document);
        } else if (textSelected && (!plainSelected && !connectorSelected)) {
            //textbox(or comment) shapes
            fillShapeState(newState, leafShapes, true, true, arrowSelected, true, document);
        } else if (arrowSelected || connectorSelected) {
        	newState.connectorSelected = true;
            fillShapeState(newState, leafShapes, fillSelected, strokeSelected, true, false, document);
        } else {
            // Plain shapes always compare fill; stroke is compared only if some leaf defined a
            // line format.
            fillShapeState(newState, leafShapes, true, strokeSelected, arrowSelected, false, document);
        }
        
		// These writes come after fillShapeState and overwrite the three flags set in the branches
		// above with the classification results.
		newState.controlSelected = controlSelected;
        newState.pictureSelected = pictureSelected;
        newState.connectorSelected = connectorSelected;
        newState.plainSelected = plainSelected;
        newState.textSelected = textSelected;
        newState.commentSelected = commentSelected;
        newState.mixedSelection = mixedSelection;

        return newState;
	}
	
    /**
     * Takes the first shape's values as the start, then compares every other shape with them. A
     * value that differs is reported as null, "-", "+"-suffixed text, or -1. The flags pick which
     * groups are read, and the list must hold at least one shape because get(0) runs
     * unconditionally.
     */
    private static ShapeState fillShapeState(
        ShapeState mBuildShapeState, ArrayList<IShape> shapes, boolean checkFillFlag, boolean checkStrokeFlag,
        			boolean checkArrowFlag, boolean checkTextFlag, CVDocument mDocument) {
        int num_shape = shapes.size();
        IShape shape;
        Integer tempFillColor;
        
        shape = shapes.get(0);
        boolean isPicture = ShapeUtil.isPictureType(shape.getShapeType());
        // Stays 0 when fill is not checked, not OK or not on.
        tempFillColor = 0;
        
        if (checkFillFlag && shape.isFillOK()) {
            FillFormat fill = shape.getFillFormat();
            // A non-picture needs FILL_ON. A picture needs a defined fill format, and the inner
            // test still asks for FILL_ON before taking its color.
            if ((!isPicture
                	&& fill.getBooleanProperty(FillFormat.FILL_ON))
                	|| (isPicture && shape.isDefined(IShape.FILL_FORMAT))) {
                if (fill.getBooleanProperty(FillFormat.FILL_ON)) {
                tempFillColor = ColorResolver.resolveColor(fill.getColor(),
                        fill.getDoubleProperty(FillFormat.OPACITY), shape);
                }
            }
        }
        Integer tempLineColor = 0;
        boolean lineColorOn = false;
        double tempLineWidth = 0;
        int tempDashStyle = 0;
        int tempCapStyle = 0;
        int tempJoinStyle = 0;
        LineFormat line = null;
        
        // Width and dash style are taken even when LINE_ON is false; only the color depends on the
        // line being on.
        if (checkStrokeFlag && shape.isStrokeOK()) {
            line = shape.getLineFormat();
            if (!isPicture
                    || (isPicture && shape.isDefined(IShape.LINE_FORMAT))) {
                if (line.getBooleanProperty(LineFormat.LINE_ON)) {
                    lineColorOn = true;
                    tempLineColor = ColorResolver.resolveColor(line.getColor(),
                            line.getDoubleProperty(LineFormat.OPACITY), shape);
                }
            }
            tempLineWidth = line.getDoubleProperty(LineFormat.WIDTH);
            tempDashStyle = line.getIntProperty(LineFormat.DASH_STYLE);

            // Cap and join stay 0 unless arrow formatting is checked.
            if (checkArrowFlag) {
                tempCapStyle = line.getIntProperty(LineFormat.CAP_STYLE);
                tempJoinStyle = line.getIntProperty(LineFormat.JOIN_STYLE);          
            }
        }
        
        int tempFontSize = 0;
        int tempFontColor = 0;
        String tempFontName = null;
        boolean tempBold = false;
        boolean tempItalic = false;
        boolean tempSuperscript = false;
        boolean tempSubscript = false;
        boolean tempUnderline = false;
        boolean tempStrikethrough = false;
        int tempHAlign = -1;
        int tempVAlign = -1;
        
        if (checkTextFlag) {
            // The font comes from style 0 unless the text has runs; then it comes from the first
            // run's fontIndex.
            FormattedText formattedtext = (FormattedText) shape.getClientTextbox();
            if (formattedtext.text != null) {
            	FontDescriptor fd = (FontDescriptor) mDocument.styleSet.get(0);
                if (formattedtext.runs != null && formattedtext.runs.length > 0) {
                	fd = (FontDescriptor) mDocument.styleSet.get(formattedtext.runs[0].fontIndex);
                }
                tempFontSize = (int) fd.fontSize;
                tempFontName = fd.fontName;
                tempBold = fd.isBold();
                tempItalic = fd.isItalic();
                tempSuperscript = fd.isSuperscript();
                tempSubscript = fd.isSubscript();
                tempUnderline = fd.getUnderline() != 0;
                tempStrikethrough = fd.isStrikethrough();
                tempFontColor = mDocument.getFormatTable().getRgb(fd.color);
                // The horizontal value comes from the text's color field and the vertical value
                // from its alignment field. The switches further down read them as alignments.
                tempHAlign = formattedtext.color;
                tempVAlign = formattedtext.alignment;
            }
        }
        boolean diffFillColor = false;
        boolean diffLineColor = false;
        boolean diffLineWidth = false;
        boolean diffDashStyle = false;
        boolean diffCap = false;
        boolean diffJoin = false;
        boolean diffFontSize = false;
        boolean diffFontName = false;
        boolean diffFontColor = false;
        
        // Index 0 already seeded the values, so comparison starts at the second shape.
        for (int j = 1; j < num_shape; j++) {
            shape = shapes.get(j);
            
            if (checkFillFlag && shape.isFillOK()) {
                FillFormat fill1 = shape.getFillFormat();
                // Only shapes with fill on are compared, so a shape whose fill is off never marks
                // the fill color as different.
                if (fill1.getBooleanProperty(FillFormat.FILL_ON)) {
                    if (tempFillColor != ColorResolver.resolveColor(fill1.getColor(),
                            fill1.getDoubleProperty(FillFormat.OPACITY), shape)) {
                        diffFillColor = true;
                    }
                }
            }
            
            // This comparison runs for any stroke-capable shape whatever checkStrokeFlag is. Its
            // results are written out only under checkStrokeFlag, except lineColorSet.
            if (shape.isStrokeOK()) {
                line = shape.getLineFormat();
                if (line.getBooleanProperty(LineFormat.LINE_ON)) {
                    // lineColorOn turns true if any shape has a line on, even when the first shape
                    // had none.
                    if (!lineColorOn) {
                        lineColorOn = true;
                    }
                    // The comparison is against the first shape's color, which is 0 if its line
                    // was off. A later shape with a visible line then usually marks the color as
                    // different.
                    if (tempLineColor != ColorResolver.resolveColor(line.getColor(),
                            line.getDoubleProperty(LineFormat.OPACITY), shape)) {
                    	lineColorOn = true;
                        diffLineColor = true;
                    }
                }

                // The smallest width is kept. Example: widths 1.5, 0.75 and 2 leave 0.75 with
                // diffLineWidth set, which becomes the text "0.75+".
                if (tempLineWidth != line.getDoubleProperty(LineFormat.WIDTH)) {
                    tempLineWidth = Math.min(tempLineWidth, line.getDoubleProperty(LineFormat.WIDTH));
                    diffLineWidth = true;
                }
                if (tempDashStyle != line.getIntProperty(LineFormat.DASH_STYLE)) {
                    diffDashStyle = true;
                }
                if (checkArrowFlag) {
                    // Join is compared only when the cap style matches the first shape's.
                    if (tempCapStyle != line.getIntProperty(LineFormat.CAP_STYLE)) {
                        diffCap = true;
                    }
                    else if (tempJoinStyle != line.getIntProperty(LineFormat.JOIN_STYLE)) {
                        diffJoin = true;
                    }
                }
            }

            if (checkTextFlag) {
                FormattedText formattedtext1 = (FormattedText) shape.getClientTextbox();
                if (formattedtext1.text != null) {
                    FontDescriptor fd1 = (FontDescriptor) mDocument.styleSet.get(0);
                    if (formattedtext1.runs != null && formattedtext1.runs.length > 0) {
                        fd1 = (FontDescriptor) mDocument.styleSet.get(formattedtext1.runs[0].fontIndex);
                    }
                    
                    // The smallest size is kept. Example: sizes 11 and 9 give 9 with diffFontSize
                    // set, which becomes the text "9+".
                    if (tempFontSize != (int) fd1.fontSize) {
                        diffFontSize = true;
                    }
                    tempFontSize = Math.min((int) fd1.fontSize, tempFontSize);
                    
                    // Once names differ, diffFontName stays true for the rest of the loop.
                    if (!fd1.fontName.equals(tempFontName)) {
                        if (!diffFontName) {
                            diffFontName = true;
                        }
                    } else if (diffFontName) {
                        diffFontName = true;
                    }
                    
                    // Each style is ANDed across shapes, so bold stays true only if every shape is
                    // bold.
                    tempBold &= fd1.isBold();
                    tempItalic &= fd1.isItalic();
                    tempSuperscript &= fd1.isSuperscript();
                    tempSubscript &= fd1.isSubscript();
                    tempUnderline &= fd1.getUnderline() != 0;
                    tempStrikethrough &= fd1.isStrikethrough();

                    if (mDocument.getFormatTable().getRgb(fd1.color) != tempFontColor) {
                        if (!diffFontColor) {
                            diffFontColor = true;
                        }
                    } else if (diffFontColor) {
                        diffFontColor = true;
                    }
                    
                    // Once any shape differs, the alignment becomes -1. That value matches no case
                    // in the switches below, so no alignment flag is set.
                    if (formattedtext1.color != tempHAlign) {
                        tempHAlign = -1;
                    }
                    
                    if (formattedtext1.alignment != tempVAlign) {
                        tempVAlign = -1;
                    }
                }
            } else {
            	// Without text checking, font flags and alignments are reset for each shape after
            	// the first.
            	tempBold = false;
            	tempItalic = false;
            	tempSuperscript = false;
            	tempSubscript = false;
            	tempUnderline = false;
            	tempStrikethrough = false;
            	diffFontColor = false;
            	tempHAlign = -1;
            	tempVAlign = -1;
            }
        }
        
        // fillColor is an Integer, so null stands for different colors across the selection.
        mBuildShapeState.fillColor = (diffFillColor) ? null : tempFillColor;

        if (checkStrokeFlag) {
            mBuildShapeState.lineColor = (diffLineColor) ? null : tempLineColor;
            if (lineColorOn) {
                // Example: width 0.25 gives lineWidthAboveMin false and lineWidthBelowMax true;
                // width 32 gives true and false.
                if (tempLineWidth <= 0.25) {
                    mBuildShapeState.lineWidthAboveMin = false;
                } else {
                    mBuildShapeState.lineWidthAboveMin = true;
                }
                if (tempLineWidth >= 32) {
                    mBuildShapeState.lineWidthBelowMax = false;
                } else {
                    mBuildShapeState.lineWidthBelowMax = true;
                }         
            } else {
                // If no shape has a line on, the width can be neither raised nor lowered.
                mBuildShapeState.lineWidthAboveMin = false;
                mBuildShapeState.lineWidthBelowMax = false;
            }
            
            String locale_language = LocaleUtil.getLocale().getLanguage();
            String str_lineWidth = null;
            // Persian locale uses String.valueOf, so 1.0 shows as "1.0". Other locales use
            // DecimalFormat "#.##", which shows "1" and at most two decimals.
            if (locale_language.equals("fa")) {
                str_lineWidth = String.valueOf(tempLineWidth);
            } else {
                DecimalFormat df = new DecimalFormat("#.##");
                str_lineWidth = df.format(tempLineWidth);
            }
            
            if (diffLineWidth) {
                mBuildShapeState.lineWidthText = str_lineWidth + "+";
            } else {
                mBuildShapeState.lineWidthText = str_lineWidth;
            }
            
            // icon for the common dash style
            int lineStyleRes = -1;
            // An icon is chosen only if all shapes share a dash style; a style not listed, or
            // differing styles, leave -1.
            if (!diffDashStyle) {
            	switch (tempDashStyle) {
                	case 0:
                		lineStyleRes = 2131493588;
                    	break;
                	case 2:
                		// line is the LineFormat read last, from the last stroke-capable shape, or
                		// from the first shape when no later one was read.
                		if (line.getIntProperty(LineFormat.DASH_CAP_STYLE) == 0) {
                			lineStyleRes = 2131493589;
                		} else {
                			lineStyleRes = 2131493590;
                		}
                    	break;
                	case 6:
                		lineStyleRes = 2131493591;
                    	break;
                	case 7:
                		lineStyleRes = 2131493593;
                    	break;
                	case 8:
                		lineStyleRes = 2131493592;
                    	break;
                	case 9:
                		lineStyleRes = 2131493594;
                    	break;
                	case 10:
                		lineStyleRes = 2131493595;
                    	break;
            	}
            }
            mBuildShapeState.lineStyleRes = lineStyleRes;
        }

        if (checkArrowFlag) {
        	int borderStyleRes = -1;
        	
            // An icon is chosen only when cap and join agree across shapes. A cap/join pair not
            // listed here leaves -1.
            if (!(diffCap || diffJoin)) {
                switch (tempCapStyle) {
	                case 0:
	                	switch (tempJoinStyle) {
		                	case 0:
		                		borderStyleRes = 2131493597;
		                    	break;
		                	case 1:
		                		borderStyleRes = 2131493601;
		                    	break;
		                	case 5:
		                		borderStyleRes = 2131493598;
		                    	break;
	                	}
	                    break;
	                case 1:
	                	switch (tempJoinStyle) {
		                	case 0:
		                		borderStyleRes = 2131493602;
		                    	break;
		                	case 1:
		                		borderStyleRes = 2131493603;
		                    	break;
	                	}
	                    break;
	                case 3:
	                	switch (tempJoinStyle) {
		                	case 1:
		                		borderStyleRes = 2131493604;
		                    	break;
		                	case 3:
		                		borderStyleRes = 2131493606;
		                    	break;
	                	}
	                    break;
	
	                case 4:
	                	switch (tempJoinStyle) {
		                	case 1:
		                		borderStyleRes = 2131493605;
		                    	break;
		                	case 4:
		                		borderStyleRes = 2131493607;
		                    	break;
	                	}
	                    break;
	
	                case 5:
	                	switch (tempJoinStyle) {
		                	case 0:
		                		borderStyleRes = 2131493599;
		                    	break;
		                	case 5:
		                		borderStyleRes = 2131493600;
		                    	break;
	                	}
	                    break;
                }
            }
            mBuildShapeState.borderStyleRes = borderStyleRes;
        }
        
        if (checkTextFlag) {
            mBuildShapeState.bold = tempBold;
            mBuildShapeState.italic = tempItalic;
            // "-" stands for differing font names.
            mBuildShapeState.fontName = (diffFontName) ? "-" : tempFontName;
            mBuildShapeState.strikethrough = tempStrikethrough;
            mBuildShapeState.subscript = tempSubscript;
            mBuildShapeState.superscript = tempSuperscript;
            mBuildShapeState.underlined = tempUnderline;
            mBuildShapeState.superscript = tempSuperscript;
            // null stands for differing font colors.
            mBuildShapeState.fontColor = (diffFontColor) ? null : tempFontColor;
        
            if (diffFontSize) {
                mBuildShapeState.fontSizeText = tempFontSize + "+";
            } else {
                mBuildShapeState.fontSizeText = String.valueOf(tempFontSize);
            }
             
            // Size 1 or less cannot be made smaller. The upper limit comes from thresholdValue,
            // set through setThresholdValue.
            if (tempFontSize > 1) {
                mBuildShapeState.fontSizeAboveMin = true;
            } else {
                mBuildShapeState.fontSizeAboveMin = false;
            }
            if (tempFontSize < thresholdValue) {
                mBuildShapeState.fontSizeBelowMax = true;
            } else {
                mBuildShapeState.fontSizeBelowMax = false;
            }
            
            boolean alignLeft = false, alignCenter = false, alignRight = false;
            // These three values are the ones this code reads as left, center and right. -1, set
            // when alignments differ, selects none.
            switch (tempHAlign) {
	            case 8388608:
	            	alignLeft = true;
	                break;
	            case 16777216:
	            	alignCenter = true;
	                break;
	            case 33554432:
	            	alignRight = true;
	                break;
            }

            boolean vAlignTop = false, vAlignMiddle = false, vAlignBottom = false;
            // 0 is read as top; -1, set when alignments differ, selects none of the three.
            switch (tempVAlign) {
	            case 0:
	            	vAlignTop = true;
	                break;
	            case 524288:
	            	vAlignMiddle = true;
	                break;
	            case 1048576:
	            	vAlignBottom = true;
	                break;
            }
            
            mBuildShapeState.alignLeft = alignLeft;
            mBuildShapeState.alignCenter = alignCenter;
            mBuildShapeState.alignRight = alignRight;
            mBuildShapeState.vAlignBottom = vAlignBottom;
            mBuildShapeState.vAlignMiddle = vAlignMiddle;
            mBuildShapeState.vAlignTop = vAlignTop;
        }

        // These record which groups were compared, so the UI knows which fields hold merged
        // values. plainApplicable mirrors the arrow flag.
        mBuildShapeState.fillApplicable = checkFillFlag;
        mBuildShapeState.strokeApplicable = checkStrokeFlag;
        mBuildShapeState.textApplicable = checkTextFlag;
        mBuildShapeState.plainApplicable = checkArrowFlag;
        mBuildShapeState.lineColorSet = lineColorOn;
        
        return mBuildShapeState;
	}

	public static void setThresholdValue(int number) {
		// Static, so the limit is shared by every instance and by buildShapeState.
		thresholdValue = number;
	}
	
	@Override
	public final void ensureView () {
		// Creates the popup controller once; later calls keep the same instance.
		if(editorView == null) {
			editorView = new CalcEditorSPopupController((CalcEditorActivity)activity);
		}
	}
	
	/** A sheet shown by the book view (the action bar's list, the sheet list) gets its tab selected, which draws it. */
	@Override
	public final void setSelectedSheet(int index) {
		// Selecting the tab is what brings the sheet on screen.
		tabContainer.selectTabOnUiThread(index);
	}

	@Override
	public final void onOptionChanged(int id) {
		// The option id is used directly as a tab index.
		tabContainer.selectTabOnUiThread(id);
	}

	public final void setEditorInt(int which, int val) {
		// All setEditor* methods forward to editorView by item id and rely on ensureView having
		// run.
		editorView.setItemState(which, val);
	}
	
	public final void setEditorBundle(int which, Bundle val) {
		editorView.setItemArguments(which, val);
	}

	public final void setEditorCallback(int which, ActionParams params) {
		editorView.setItemListener(which, params);
	}
	
	public final void setEditorObject(int which, Object val) {
		editorView.setItemValue(which, val);
	}
	
	public final void setEditorFlag(int which, boolean pressed) {
		editorView.setItemChecked(which, pressed);
	}
	
	@Override
	public final void setDocument(CVDocument document) {
		super.setDocument(document);
		
		// Adds tabContainer as a filter of the new document.
		document.addFilter(this.tabContainer);
		// the sheet actions tell the activity's listeners when the book's sheets change
		activity.propertySupport.removePropertyChangeListener(this.tabContainer);
		activity.propertySupport.addPropertyChangeListener(this.tabContainer);
	}

	@Override
	public final void onSelectionChanged(boolean isCellSelection) {
		// A cell selection shows the finder panel; the keyboard state is passed as not shown.
		updateFinderVisibility(isCellSelection, false);
	}

	public final void setEditorEnabled(boolean val) {
		editorView.setSpopupShown(val);
	}
	
	public final boolean checkEditorState(int which, int mode) {
		// Returns the checked state of the item given by which.
		return editorView.isItemChecked(which, mode);
	}

	@Override
	public final void onRecycle() {
		// Re-finds the finder panel, since the view may have been recreated, and hides its
		// fix-keyboard item.
		finderView = (FinderView)activity.findViewById(R.id.tf_mobile_calc_finder_panel);
		if(finderView != null) {
			View item = finderView.findViewById(R.id.tf_mobile_calc_fix_keyboard);
			item.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the context menu of a kind (1 shape, 2 cell, 4 row header, 8 column header, 16 sheet
	 * tab, 32 fill target) at the point the params give.
	 */
	public final void performAction(int menuId, ActionParams params) {
		// Created once, with the first menu id; later requests of any kind go through the same
		// controller.
		if (contextMenuController == null) {
			contextMenuController = new CalcContextMenuController(activity2, menuId);
		}
		contextMenuController.handleMenuRequest(menuId, params);
	}

	/** Closes an open context menu. */
	public final void dismissPopups() {
		// Does nothing if no context menu was ever requested.
		if (contextMenuController != null) {
			contextMenuController.clear();
		}
	}

	public final void setEditorSheet(int which) {
		editorView.updateForState(which);
	}
	
	@Override
	public final boolean canHandleBack() {
		// Back is handled only while the finder panel is visible.
		return finderView != null && finderView.getVisibility() == View.VISIBLE;
	}

	public final boolean hasEditorState(int which) {
		return editorView.isItemSelected(which);
	}
	
	public final void reloadFinderView() {
		finderView = (FinderView)activity.findViewById(R.id.tf_mobile_calc_finder_panel);
	}
	
	public final void setEditorMode(int which) {
		editorView.updateItemById(which);
	}
	
	public final FinderView getFinderView() {
		return finderView;
	}
	
	public final boolean isFinderActive() {
		// editFocused is the keyboard state that updateFinderVisibility records.
		return finderView != null && finderView.editFocused;
	}

	public final void clearFinderFocus() {
		 // Focus is cleared only while the finder is visible.
		 if (canHandleBack()) finderView.clearFocus();
	}
	
	public final EditorTabWidget getTabWidget() {
		return (EditorTabWidget)tabContainer.getTabWidget();
	}
	
	public final int getTabHeight() {
		// A hidden tab bar takes no height, whatever the widget last measured.
		return tabBarHidden ? 0 : tabContainer.getTabWidget().getMeasuredHeight();
	}

	public final void updateFinderVisibility(boolean visible, boolean keyboard_shown) {
		if (finderView != null) {
			// Focus moves to the surface before the finder changes if a tab is being edited.
			if (activity2.getPresenter().getTabWidget().editing) {
				activity.focusSurface();
			}

			// Showing the finder hides the document host. Hiding the finder restores the host only
			// when not zoomed.
			if (visible) {
				contentView.setVisibility(View.GONE);
			} else if(!activity2.getZoom()){
				contentView.setVisibility(View.VISIBLE);
			}
			// Records the keyboard state that isFinderActive reports.
			if (finderView.editFocused != keyboard_shown) {
				finderView.editFocused = keyboard_shown;
			}
			finderView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
