/*
 * Builds the drawing container records for a sheet. buildDgContainer nests the drawing record, the
 * shape container and, when the shape context's solver has rules, a solver container holding one
 * connector-rule record per connector rule. buildOptRecord produces a property record with three
 * fixed properties whose count is stored in the header instance.
 */
package com.tf.spreadsheet.filter;

import com.tf.drawing.Rule;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.ex.DrawingContainerBuilder;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtOPT;

import java.io.CharArrayWriter;

public final class DrawingContainerWriter extends DrawingContainerBuilder {

	public DrawingContainerWriter(ShapeRecordBuilder context) {
		super(context);
	}
	
	@Override
	public final MContainer buildDgContainer(ShapeContext scontext) {
		final MContainer dgc = (MContainer) DrawingRecordUtil.createRecord(
				61442, context.getDocumentSession());
		final MsofbtDg dgt = buildDgRecord(scontext);
		final MContainer container = buildShapeContainer(scontext);
		dgc.addChild(dgt);
		dgc.addChild(container);
		
		MContainer solverc = null;
		// collect the record of the Solver
		final Rule[] rules = (Rule[]) scontext.getSolver().rules.values().toArray(new Rule[0]);
		if (rules!=null && rules.length != 0) {
			// The header packs version 15 into the low 4 bits and the number of rules into the
			// instance bits above them.
			final MHeader solverHeader = new MHeader(15 | rules.length << 4,
					61445, 0);
			solverc = new MContainer(solverHeader);
			for (int i = 0; i < rules.length; ++i) {
				// Rules that are not connector rules are skipped but are still counted in the
				// solver header.
				if (rules[i] instanceof Rule.ConnectorRule) {
					Rule.ConnectorRule r = (Rule.ConnectorRule) rules[i];
					final MHeader h = new MHeader(0,
							61458, 0);
					final MsofbtConnectorRule rule = new MsofbtConnectorRule(
							h);
					// Each connector rule has a fixed 24-byte body made of the rule ID, three
					// shape IDs and two connection-site indexes.
					rule.setLength(24);
					rule.ruid = r.ruleID;
					rule.spidA = (int) r.shapeIDA;
					rule.spidB = (int) r.shapeIDB;
					rule.spidC = (int) r.connectorID;
					rule.cptiA = r.connectionSiteIDA;
					rule.cptiB = r.connectionSiteIDB;
					solverc.addChild(rule);
				}
			}
		}
		if (solverc != null) {
			dgc.addChild(solverc);
		}
		DrawingRecordUtil.getRecordSize(dgc);
		return dgc;
	}
	
	@Override
	public final MsofbtOPT buildOptRecord() {
		MsofbtOPT opt = (MsofbtOPT) DrawingRecordUtil.createRecord(61451, context.getDocumentSession());
		opt.setLength(16+2);
		
		CharArrayWriter buff = new CharArrayWriter();

		// Each property is written as a 2-unit ID followed by a 4-unit value, giving six units per
		// property.
		context.writeSInt2(buff, 191);
		context.writeSInt4(buff, 524296);
		
		context.writeSInt2(buff, 385);
		context.writeSInt4(buff, 134217793);
		
		context.writeSInt2(buff, 448);
		context.writeSInt4(buff, 134217792);

		// property count in the instance bits, version 3
		int len = (buff.size()/6) << 4;
		opt.getHeader().setVersionAndInstance(3, len >> 4);
		opt.data = new int[buff.size()];
		char[] buf = buff.toCharArray();
		// Each char is widened into the int data array before updateProperties reads it.
		for (int i = 0; i < buff.size(); i++) {
			opt.data[i] = buf[i];
		}
		opt.updateProperties();
		return opt;
	}
}
