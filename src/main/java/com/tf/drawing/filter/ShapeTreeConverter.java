/*
 * Turns a parsed drawing record tree into shapes inside a ShapeContext, handing each record to the
 * AbstractShapeConverter held in converter. convertRecords goes through a drawing container's
 * children in order. Group containers become shape trees through convertChildShapes and
 * convertGroupShape, which recurse for nested groups; shape containers at that level go to
 * convertSimpleShape; and solver-container connector rules go into the context's solver. After
 * that loop, createConnectorRules gives each arrow-type shape still lacking a rule an empty one.
 * keepOrder chooses between add and appendQuietly on the target collections.
 */
package com.tf.drawing.filter;

import com.tf.drawing.AutoShape;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.drawing.util.PathUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.EOFException;

public class ShapeTreeConverter {
	
	public AbstractShapeConverter converter;
	
	public ShapeTreeConverter(AbstractShapeConverter converter) {
		this.setConverter(converter);
	}

	public AbstractShapeConverter getConverter() {
		return converter;
	}

	public void setConverter(AbstractShapeConverter converter) {
		this.converter = converter;
	}
	
	/**
	 * Dgg and SplitMenuColors are handed to the converter even when they are not found, so they
	 * may be null, and SplitMenuColors is converted with no shape.
	 */
	public final void convertDrawingGroup(MContainer con, DrawingContext drawContext) {
		MsofbtDgg dgg = (MsofbtDgg)con.findChildByType(61446); // Dgg
		converter.convertDgg(dgg, drawContext);
		MsofbtOPT opt = (MsofbtOPT) con.findChildByType(61451); // OPT
		// Options apply only when a root shape exists, and they are applied to the root shape
		// itself.
		if (opt != null && drawContext.getRootShape() != null) {
			DocumentSession ds = converter.getDocumentSession();
			AbstractShapeConverter.convertOpt(opt, drawContext.getRootShape(), ds);
		}
		MsofbtSplitMenuColors splitColor = (MsofbtSplitMenuColors) con.findChildByType(61726); // SplitMenuColors
		converter.convertSplitMenuColors(splitColor, null);
	}

	/**
	 * Parses the bytes into one top-level container and converts it with keepOrder false, so
	 * shapes go in through appendQuietly.
	 */
	public final void readBinaryDrawing(byte[] bytes, ShapeContext container, boolean keepOrder) throws EOFException {
		RoBinary ioMemoryHandler = RoBinary.ofBytes(bytes);
		RecordReader recordReader = new RecordReader(ioMemoryHandler.createInputStream(), ioMemoryHandler, converter.getDocumentSession());
		MContainer dg = recordReader.readContainer();
		convertRecords(dg, container, false);
	}
	
	/**
	 * Converts an already parsed container with keepOrder true, so shapes go in through
	 * ShapeCollection.add.
	 */
	public final void convertShapes(MContainer dg, ShapeContext container) {
		convertRecords(dg, container, true);
	}
	
	/**
	 * Children of other types are ignored. createConnectorRules runs only after the loop, so rules
	 * read from a solver container are already registered and the arrows they cover are skipped.
	 */
	private void convertRecords(MContainer dg, ShapeContext container, boolean keepOrder) {
		MRecord[] children = dg.getChildren();
		
		for (int i = 0, size = dg.getChildCount(); i < size; i++) {
			int type = children[i].getType();
			
			switch (type) {
			case 61448: // Dg
				converter.convertDg((MsofbtDg) children[i], container);
				break;
			
			case 61443: // SpgrContainer
				convertChildShapes((MContainer) children[i], container, keepOrder);
				break;
			
			case 61445: // SolverContainer
				MContainer mcon = (MContainer) children[i];
				MRecord[] solverChildren = mcon.getChildren();
				
				for (int j = 0; j < mcon.getChildCount(); j++) {
					
					// Only ConnectorRule children are read. Each keeps its ruid and connector id,
					// and an end is filled in only when its depth matches the connector's and its
					// site index is not -1.
					if (solverChildren[j].getType() == 61458) { // ConnectorRule
						SolverContainer solver = container.getSolver();
						
						MsofbtConnectorRule r = (MsofbtConnectorRule) solverChildren[j];
						Rule.ConnectorRule rule = new Rule.ConnectorRule(r.ruid);
						rule.connectorID = r.spidC;
						
						// a connection is kept only between shapes at the same nesting depth
						final int depthC = ShapeUtils.getNestingDepth(container.findShapeById(r.spidC));
						
						// Example: for a top-level connector whose shape A sits inside a group,
						// A's depth differs from the connector's, so side A stays unset.
						if (depthC == ShapeUtils.getNestingDepth(container.findShapeById(r.spidA))) {
							if (r.cptiA != -1) {
								rule.connectionSiteIDA = r.cptiA;
								rule.shapeIDA = r.spidA;
							}
						}
						if (depthC == ShapeUtils.getNestingDepth(container.findShapeById(r.spidB))) {
							if (r.cptiB != -1) {
								rule.connectionSiteIDB = r.cptiB;
								rule.shapeIDB = r.spidB;
							}
						}
						
						solver.putRule(rule);
					}
				}
				break;
			
			case 61444: // SpContainer
				convertSimpleShape((MContainer) children[i], container);
				break;
			
			default:
				break;
			}
		}
		
		createConnectorRules(container);
	}
	
	/**
	 * Recurses into nested contexts, each using its own solver. An arrow-type shape with no
	 * connector rule gets a new rule that holds only its id as the connector. nextRuleID must run
	 * first because the rule takes solver.lastRuleID.
	 */
	private void createConnectorRules(ShapeContext container) {
		SolverContainer solver = container.getSolver();
		ShapeCollection shapes = container.getShapeCollection();
		int length = shapes.size();
		
		for (int i = 0; i < length; i++) {
			IShape shape = shapes.getShape(i);
			
			if (shape instanceof ShapeContext)
				createConnectorRules((ShapeContext) shape);
			
			else if (ShapeUtil.isArrowType(shape.getShapeType())) {
				if (solver.findConnector(shape.getShapeID()) == null) {
					solver.nextRuleID();
					Rule.ConnectorRule rule = new Rule.ConnectorRule(solver.lastRuleID);
					rule.connectorID = shape.getShapeID();
					solver.putRule(rule);
				}
			}
		}
	}

	/**
	 * Makes the group's direct children into shapes of container. Records that are neither
	 * SpContainer nor SpgrContainer are skipped, and a null result from createShapeInstance is not
	 * added.
	 */
	public void convertChildShapes(MContainer spgr, ShapeContext container, boolean keepOrder) {
		MRecord[] records = spgr.getChildren();
		
		for (int i = 0, length = spgr.getChildCount(); i < length; i++) {
			IShape shape = null;
			
			if (records[i].getType() == 61444) { // SpContainer
				MContainer con = (MContainer) records[i];
				shape = converter.createShapeInstance(con);
				if (shape != null) {
					shape.setContainer(container);
				}
				
				convertShapeRecords(con, shape);
			
			} else if (records[i].getType() == 61443) { // SpgrContainer
				shape = converter.createGroupShapeInstance((MContainer) records[i]);
				shape.setContainer(container);
				
				convertGroupShape((MContainer) records[i], (GroupShape) shape, keepOrder);
			}
			
			if (shape != null) {
				if (keepOrder)
					container.getShapeCollection().add(shape);
				else
					container.getShapeCollection().appendQuietly(shape);
			}
		}
	}
	
	/**
	 * Acts only when both OPT and Sp are present. A fresh DefaultShape is attached to container,
	 * filled from Sp and then OPT, and passed to container.removeShape.
	 */
	public void convertSimpleShape(MContainer con, ShapeContext container) {
		MsofbtOPT opt = (MsofbtOPT) con.findChildByType(61451); // OPT
		MsofbtSp sp = (MsofbtSp) con.findChildByType(61450); // Sp
		
		if (opt != null && sp != null) {
			IShape shape = new DefaultShape(); 
			shape.setContainer(container);
			converter.convertSp(sp, shape);
			converter.convertOpt(opt, shape);
			container.removeShape(shape);
		}
	}

	/**
	 * Applies the records to shape in their record order. An Sp record must be present because it
	 * is used without a null check, and an invalid Sp returns before any conversion.
	 */
	public void convertShapeRecords(MContainer con, IShape shape) {
		MsofbtSp sp = (MsofbtSp) con.findChildByType(61450); // Sp
		
		if (!sp.isValid())
			return;
		MsofbtExOPT exopt = null;
		MRecord[] children = con.getChildren();
		
		for (int j = 0, len = con.getChildCount(); j < len; j++) {
			
			switch (children[j].getType()) {
			case 61450: // Sp
				converter.convertSp((MsofbtSp) children[j], shape);
				break;

			case 61451: // OPT
				converter.convertOpt((MsofbtOPT) children[j], shape);
				break;

			case 61453: // ClientTextbox
				converter.convertTextbox(children[j], shape);
				break;

			case 61455: // ChildAnchor
			case 61456: // ClientAnchor
				converter.convertAnchor((MsofbtAnchor) children[j], shape);
				break;

			case 61457: // ClientData
				converter.convertData(children[j], shape);
				break;
				
			case 61730: // ExOPT
				if (children[j] instanceof MsofbtExOPT)
					exopt = (MsofbtExOPT) children[j];
				break;

			default:
				break;
			}
		}
		
		// ExOPT is held back until after the loop, so it is applied after Sp, OPT and the anchors
		// whatever its position.
		if (exopt != null)
			converter.convertExOpt(exopt, shape);
		
		// Connection sites are computed only for AutoShapes whose Sp flags are exactly zero.
		if ( sp.getFlags() == 0x0 ) {
			if (shape instanceof AutoShape)
				PathUtil.computeConnectionSites((AutoShape) shape);
		}
	}

	/**
	 * The first child must be a container. Its Spgr record gives groupBounds, which stays null
	 * without one. Each later child, shape or nested group, is converted and collected into a
	 * ShapeRange. Each then has its bounds passed to convertChildBounds along with groupBounds and
	 * the group's bounds, and the range becomes the group's children.
	 */
	private void convertGroupShape(MContainer con, GroupShape shape, boolean keepOrder) {
		MRecord[] children = con.getChildren();
		// the first child holds the group's own records
		MContainer childCon = (MContainer) children[0];
		MRecord[] childrenOfChild = childCon.getChildren();
		ShapeBounds groupBounds = null;
		
		for (int j = 0, len = childCon.getChildCount(); j < len; j++) {
			
			switch (childrenOfChild[j].getType()) {
			case 61450: // Sp
				converter.convertSp((MsofbtSp) childrenOfChild[j], shape);
				break;
				
			case 61451: // OPT
				converter.convertOpt((MsofbtOPT) childrenOfChild[j], shape);
				break;
				
			case 61455: // ChildAnchor
			case 61456: // ClientAnchor
				converter.convertAnchor((MsofbtAnchor) childrenOfChild[j], shape);
				break;
				
			case 61457: // ClientData
				converter.convertData(childrenOfChild[j], shape);
				break;
				
			case 61449: // Spgr
				groupBounds = converter.createBounds((MsofbtSpgr) childrenOfChild[j], shape);
				break;
				
			// Unlike convertShapeRecords, ExOPT is applied here at once, in record order.
			case 61730: // ExOPT
				if (childrenOfChild[j] instanceof MsofbtExOPT)
					converter.convertExOpt((MsofbtExOPT) childrenOfChild[j], shape);
				break;
				
			default:
				break;
			}
		}
		
		ShapeRange children2 = new ShapeRange();
		
		for (int i = 1, size = con.getChildCount(); i < size; i++) {
			IShape child = null;
			
			if (children[i].getType() == 61444) { // SpContainer
				child = converter.createShapeInstance((MContainer) children[i]);
				child.setContainer(shape);
				
				convertShapeRecords((MContainer) children[i], child);
				
				if (keepOrder)
					children2.add(child);
				else
					children2.appendQuietly(child);
				
			} else if (children[i].getType() == 61443) { // SpgrContainer
				child = converter.createGroupShapeInstance((MContainer) children[i]);
				child.setContainer(shape);
				
				convertGroupShape((MContainer) children[i], (GroupShape) child, keepOrder);
				
				if (keepOrder)
					children2.add(child);
				else
					children2.appendQuietly(child);
			}
			
			converter.convertChildBounds(child, groupBounds, shape.getBounds());
		}
		shape.setChildren((ShapeCollection) children2);
	}
}
