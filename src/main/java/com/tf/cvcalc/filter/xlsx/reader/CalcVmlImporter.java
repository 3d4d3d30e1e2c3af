/*
 * Imports a sheet's VML drawing part and turns each finished VML shape into either a sheet shape
 * or a cell comment. The constructor registers two handlers. One is a VML handler, given this
 * importer as its callback. The other collects Excel client data: anchor bounds, row, column,
 * visibility and text alignment. endShape puts a shape into the sheet's shape container when its
 * blip has a nonzero parent key, or when no comment list has been set. Otherwise each pending
 * comment whose cell matches the client data becomes a comment shape through the sheet's shape
 * provider. setCommentDataList must be called before parsing for any comments to be produced.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.manager.UserInfoManager;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.ShapeProvider;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.drawing.BlipFormat;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.vml.im.VmlShapeCallback;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.filter.ImportUtils;
import com.seltatec.io.DocumentSession;

import java.awt.Rectangle;
import java.util.List;
import java.util.Stack;

public class CalcVmlImporter extends XMLPartImporter  implements VmlShapeCallback  {
	
	private Sheet sheet;
	/**
	 * Pending comments for this sheet; null means shapes are imported as plain sheet shapes, and
	 * matched entries are removed as they are consumed.
	 */
	private List commentDataList;
	
	/**
	 * Element stack shared with the VML handler.
	 */
	private Stack tagContext;
	/**
	 * Holds the values of the client data parsed most recently; endShape reads it and clears its
	 * alignment afterwards.
	 */
	private ClientDataHandler clientData;
	
	public CalcVmlImporter(XMLPartImporter parentPart, CachedZipFile cachedZipFile, String fileName, Sheet sheet, DocumentSession docSession) 
		throws PartNotFoundException {
		
		super(parentPart, cachedZipFile, fileName, docSession);
		this.sheet = sheet;
		// Runs after sheet is assigned because both handlers are built with the sheet.
		initCustomHandlers();
	}

	private void initCustomHandlers() {
		tagContext = new Stack();
		addCustomHandler("urn:schemas-microsoft-com:vml", new CalcVmlHandler(this, tagContext, sheet));
		clientData = new ClientDataHandler(sheet);
		addCustomHandler("urn:schemas-microsoft-com:office:excel", clientData);
	}

	@Override
	protected void init(String fileName) throws PartNotFoundException {
		// The relationships path is built from this folder and name, as path + "_rels/" + name +
		// ".rels".
		path = "xl/drawings/";
		name = CoordinateUtil.getFileName(fileName);
		
		initRelationships();
	}

	@Override
	protected void initRelationships() throws PartNotFoundException {
		String relsPath = path + "_rels/" + name + ".rels";
		// A missing rels entry is not an error; rels is simply left unset.
		if (archive.containsEntry(relsPath)) {
			RelationshipImporter rehander = new RelationshipImporter(this, archive, relsPath, session);
			rehander.doImport();
			rels = rehander.getRelationships();
		}
	}

	/**
	 * All parsing goes through the custom handlers, so no tag actions are defined.
	 */
	@Override
	protected void initTagActions() {}
	@Override
	protected TagAction createTagAction(String qName) {return null;}	

	
	
	//////////////////////////////////////////////////////////////////
	// VmlShapeCallback Implementation
	//////////////////////////////////////////////////////////////////	
	private IShape shape = null;

	@Override
	public void addTextbox() {}

	@Override
	public void endShape(IShape shape) {
		// Only the shape announced by the latest startShape is handled; any other shape that ends
		// is ignored.
		if (shape == this.shape) {
			ShapeBounds bounds = (ShapeBounds) shape.getBounds();
			
			BlipFormat blipFormat = shape.getBlipFormat();
			shape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
			// A nonzero parent key means registerImage stored a picture index, so the shape is
			// added as a picture even when comments are pending.
			if(blipFormat != null && shape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY) != 0){
				shape.setContainer(sheet);
				shape.setFillFormat(shape.getFillFormat());
				shape.setLineFormat(shape.getLineFormat());
				((CVSheet) sheet).getShapeContainer().addShape(shape);
			} else if (commentDataList == null) {
				// Shape type 201 is changed to 1 unless the shape is a host control.
				if (shape.getShapeType() == 201 && !(shape instanceof CVHostControlShape)) {
					shape.setShapeType(1);
				}
				shape.getShapeType();
				shape.setContainer(sheet);
				shape.setFillFormat(shape.getFillFormat());
				shape.setLineFormat(shape.getLineFormat());
				((CVSheet) sheet).getShapeContainer().addShape(shape);
			}else{
				for (int i = 0; i < commentDataList.size(); i++) {
					CommentData commentData = (CommentData)commentDataList.get(i);
	
					int row = commentData.row;
					int col = commentData.col;
					
					// Only the comment on the cell named by the current client data is turned into
					// a shape.
					if (!(clientData.getCol() == col && clientData.getRow() == row)) {
	                    continue;
	                }
					
					// A comment with row -1 gets no shape but is still removed below.
					if (row != -1) {
						ShapeProvider sp = sheet.getShapeProvider();
						if (sp != null) {
							// Client data bounds are used only when the VML shape has none;
							// otherwise bounds keeps the shape's own value.
							if (this.shape.getBounds() == null) {
								// get bounds from client data
								bounds = clientData.getShapeBouds();
								if (bounds != null) {
									shape.setBounds(bounds);
								}
							}
							
							IShape userDefinedShape = sp.createShape(sheet);
							userDefinedShape.setHidden(!clientData.isVisible());
							long globalId = ImportUtils.toGlobalShapeId(sheet.getBook(), (int) userDefinedShape.getShapeID());
							CommentInfo2 cinfo = new CommentInfo2(globalId, row, col, UserInfoManager.getInstance().getUserName(), userDefinedShape);
							
							FormattedText ft = new FormattedText(commentData.comment, commentData.struns);
							String textHAlign = clientData.textHAlign;
							if (textHAlign != null) {
								// Horizontal alignment is stored as a single bit flag in ft.color.
								// With no alignment it defaults to the "left" value 8388608, and
								// an unrecognised string leaves color unchanged.
								if (textHAlign.equalsIgnoreCase("general")) {
									ft.color = 0;
								} else if (textHAlign.equalsIgnoreCase("center")) {
									ft.color = 16777216;
								} else if (textHAlign.equalsIgnoreCase("left")) {
									ft.color = 8388608;
								} else if (textHAlign.equalsIgnoreCase("right")) {
									ft.color = 33554432;
								} else if (textHAlign.equalsIgnoreCase("fill")) {
									ft.color = 67108864;
								} else if (textHAlign.equalsIgnoreCase("justify")) {
									ft.color = 134217728;
								} else if (textHAlign.equalsIgnoreCase("centerContinuous")) {
									ft.color = 268435456;
								} else if (textHAlign.equalsIgnoreCase("distributed")) {
									ft.color = 536870912;
								}
							} else {
								ft.color = 8388608;
							}
							
							String textVAlign = clientData.textVAlign;
							// Vertical alignment goes into ft.alignment, defaulting to the "top"
							// value 0.
							if (textVAlign != null) {
								if (textVAlign.equalsIgnoreCase("top")) {
									ft.alignment = 0;
								} else if (textVAlign.equalsIgnoreCase("bottom")) {
									ft.alignment = 1048576;
								} else if (textVAlign.equalsIgnoreCase("center")) {
									ft.alignment = 524288;
								} else if (textVAlign.equalsIgnoreCase("justify")) {
									ft.alignment = 2097152;
								} else if (textVAlign.equalsIgnoreCase("distributed")) {
									ft.alignment = 4194304;
								}
							} else {
								ft.alignment = 0;
							}

							// Cleared so the next comment does not inherit this shape's alignment.
							clientData.textHAlign = null;
							clientData.textVAlign = null;
	
							userDefinedShape.setClientTextbox(ft);
							userDefinedShape.setBounds(bounds);
							userDefinedShape.setTextFormat(shape.getTextFormat());
							userDefinedShape.setFillFormat(shape.getFillFormat());
							userDefinedShape.setLineFormat(shape.getLineFormat());
							
							OuterShadowFormat oFormat = shape.getOuterShadowFormat();
							// A missing or constant shadow is replaced by a new default
							// OuterShadowFormat.
							if (oFormat == null || oFormat.isConstant()) {
								oFormat = new OuterShadowFormat();
							}
							userDefinedShape.setOuterShadowFormat(oFormat);
		
							// dirty follows client data visibility for the insert. After the
							// insert, hidden and dirty are overwritten from the VML shape's own
							// hidden flag.
							cinfo.dirty = clientData.isVisible();		
							sp.insertShape(cinfo, false);
							
							cinfo.shape.setHidden(shape.isHidden());
	                    	cinfo.dirty = !shape.isHidden();
						}
					}
					commentDataList.remove(i);
				}
			}
		}
	}

	@Override
	public int addBlip(TFPicture image) {
		// Pictures passed as objects are not registered; -1 is returned.
		return -1;
	}

	@Override
	public int addBlip(String imgPath) {
		TFPicture pictureBoard = getPictureBoard(imgPath);
		// Returns the book's picture index, or 0 when the image cannot be loaded.
		return pictureBoard != null ? sheet.getBook().pictures.addPicture(pictureBoard) : 0;
	}

	/**
	 * Requires startShape to have been called. The index is recorded on the current shape's blip
	 * format, which makes endShape treat the shape as a picture; -1 is returned when the image
	 * cannot be loaded.
	 */
	public int registerImage(String imgPath) {
		TFPicture pictureBoard = getPictureBoard(imgPath);
		int index;
		if (pictureBoard != null) {			
			index = sheet.getBook().pictures.addPicture(pictureBoard);
			shape.getBlipFormat().setResolveParentKey(index);
		} else {
			index = -1;
		}
		return index;
	}

	@Override
	public void startShape(IShape shape, int shapeType) {
		// The current shape is kept for endShape's identity check and for registerImage.
		this.shape = shape;
	}

	@Override
	public com.tf.drawing.ShapeBounds createBounds(final Rectangle bounds,	final GroupShape rootGroupShape) {
		return null;
	}

	public List getCommentDatas() {
		return commentDataList;
	}

	public void setCommentDataList(List commentDataList) {
		this.commentDataList = commentDataList;
	}
	
}
