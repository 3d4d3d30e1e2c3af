/*
 * Wraps a ByteBasedMsofbtOPT built from the same header and session, and forwards each overridden
 * method to it. Parsing, property edits, complex data and header values therefore all live in that
 * single delegate. Raw bytes must be placed in the delegate's byteBasedData before parseData is
 * called.
 */
package com.tf.drawing.filter.bytebased.record;

import com.tf.drawing.filter.Fopte;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.seltatec.io.DocumentSession;

public class ByteBasedMsofbtExOPT extends MsofbtExOPT
{

	/**
	 * Public so callers can reach the delegate directly, for example to fill its byteBasedData
	 * before parsing.
	 */
	public ByteBasedMsofbtOPT byteBasedExOPT;

	/**
	 * This constructor of <code>ByteBasedMsofbtExOPT</code>.<br>
	 *
	 * @param rh
	 * @param session
	 */
	public ByteBasedMsofbtExOPT(MHeader rh, DocumentSession session) {
		// The superclass gets nulls because the header and session are kept only by the delegate,
		// and every getter used here reads from the delegate.
		super(null, null);
		byteBasedExOPT = new ByteBasedMsofbtOPT(rh, session);
	}

	@Override
	public final MHeader getHeader() {
		return byteBasedExOPT.getHeader();
	}

	@Override
	public final void setParent(MRecord rec) {
		byteBasedExOPT.setParent(rec);
	}

	@Override
	public final int getInstance() {
		return byteBasedExOPT.getInstance();
	}

	@Override
	public final int getType() {
		return byteBasedExOPT.getType();
	}

	@Override
	public final long getLength() {
		return byteBasedExOPT.getLength();
	}

	@Override
	public final void setVersionAndInstance(int offset, int size) {
		byteBasedExOPT.setVersionAndInstance(offset, size);
	}

	@Override
	public final void setLength(long len) {
		byteBasedExOPT.setLength(len);
	}

	@Override
	public final void parseData() {
		byteBasedExOPT.parseData();
	}

	@Override
	public final Fopte[] getFoptes() {
		return byteBasedExOPT.getFoptes();
	}

	@Override
	public final void setFoptes(Fopte[] fopte) {
		byteBasedExOPT.setFoptes(fopte);
	}

	@Override
	public final int getSize() {
		return byteBasedExOPT.getSize();
	}

	@Override
	public final long getProperty(long ii) {
		return byteBasedExOPT.getProperty(ii);
	}

	@Override
	public final void setProperty(int order, long value) {
		byteBasedExOPT.setProperty(order, value);
	}

	@Override
	public final void setProperty(int order, long value, boolean isComplex, boolean isBid) {
		byteBasedExOPT.setProperty(order, value, isComplex, isBid);
	}

	@Override
	public final void removeProperty(int index) {
		byteBasedExOPT.removeProperty(index);
	}

	@Override
	public final Object getComplexData(int index) {
		return byteBasedExOPT.getComplexData(index);
	}

	@Override
	public final void setComplexData(int index, Object value) {
		byteBasedExOPT.setComplexData(index, value);
	}

	@Override
	public final void removeComplexData(int index) {
		byteBasedExOPT.removeComplexData(index);
	}

	@Override
	public final int getComplexCount() {
		return byteBasedExOPT.getComplexCount();
	}

	/**
	 * Not final, unlike the other overrides; it returns whatever the delegate's clone returns.
	 */
	@Override
	public Object clone() {
		return byteBasedExOPT.clone();
	}

	@Override
	public final DocumentSession getSession() {
		return byteBasedExOPT.getSession();
	}
}
