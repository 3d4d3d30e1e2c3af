package com.tf.drawing.filter.record;

import com.tf.base.TFLog;
import com.tf.drawing.filter.ElementList;
import com.tf.drawing.filter.Fopte;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoArray;
import com.tf.drawing.filter.RecordReader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The shape options record: a table of properties (6 bytes each: id with its flags, value), then
 * the data of the complex properties in table order. Properties are kept by id, in id order;
 * the header's instance is the number of properties and its length the bytes of table and data.
 * Complex data is kept parsed: text as String, pictures as blip records, arrays as
 * {@link ElementList}, anything else as bytes.
 */
public class MsofbtOPT extends MRecord {

	private static final long serialVersionUID = 3322233071536993880L;

	/** The bytes of the record as read (0 to 255), parsed by {@link #parseData()}. */
	public int[] data;

	protected Fopte[] opt = new Fopte[0];
	protected Map complexTable = new HashMap();

	private transient DocumentSession session;

	public MsofbtOPT(MHeader header, DocumentSession session) {
		super(header);
		this.session = session;
	}

	public DocumentSession getSession() {
		return session;
	}

	// ---- reading
	/** Reads the property table and the complex data from {@link #data}. */
	public void parseData() {
		if (data == null) return;
		int count = getInstance();
		ArrayList list = new ArrayList();
		int pos = 0;
		for (int i = 0; i < count && pos + 6 <= data.length; i++) {
			int s = data[pos] | (data[pos + 1] << 8);
			long op = (long) data[pos + 2] | ((long) data[pos + 3] << 8) | ((long) data[pos + 4] << 16) | ((long) data[pos + 5] << 24);
			list.add(new Fopte(s & 0x3FFF, op, (s & 0x8000) != 0, (s & 0x4000) != 0));
			pos += 6;
		}
		opt = (Fopte[]) list.toArray(new Fopte[list.size()]);
		parseComplexData(pos);
	}

	/** Reads the complex data that follows the table, from the given position. */
	protected void parseComplexData(int start) {
		int pos = start;
		for (int i = 0; i < opt.length; i++) {
			if (!opt[i].fComplex) continue;
			int size = (int) opt[i].op;
			if (size <= 0) continue;
			if (isArrayProperty(opt[i].PID) && pos + 6 <= data.length) {
				// arrays give their own length: count (2 bytes), then element size at 4
				int count = (short) (data[pos] | (data[pos + 1] << 8));
				int each = (short) (data[pos + 4] | (data[pos + 5] << 8));
				if (each < 0) each = 4;
				size = 6 + Math.max(count, 0) * each;
			}
			if (pos + size > data.length) return;
			byte[] b = new byte[size];
			for (int j = 0; j < size; j++) {
				b[j] = (byte) data[pos + j];
			}
			Object value = toComplexValue(opt[i].PID, b);
			if (value != null) complexTable.put(Integer.valueOf(opt[i].PID), value);
			pos += size;
		}
	}

	private static boolean isTextProperty(int pid) {
		switch (pid) {
		case 192: case 197: case 261: case 272: case 391: case 454: case 896: case 897:
			return true;
		default:
			return false;
		}
	}

	private static boolean isBlipProperty(int pid) {
		return pid == 260 || pid == 271 || pid == 390 || pid == 453;
	}

	private static boolean isArrayProperty(int pid) {
		switch (pid) {
		case 325: case 326: case 337: case 338: case 341: case 342: case 343: case 407: case 463: case 899: case 928:
			return true;
		default:
			return false;
		}
	}

	private Object toComplexValue(int pid, byte[] b) {
		if (isTextProperty(pid)) {
			int len = Math.max(b.length - 2, 0);
			try {
				return new String(b, 0, len, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				return new String(b, 0, len);
			}
		}
		if (isBlipProperty(pid)) {
			RoBinary bin = RoBinary.ofBytes(b);
			InputStream stream = bin.createInputStream();
			try {
				return new RecordReader(stream, bin, session).readRecord();
			} catch (IOException e) {
				TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
				return null;
			}
		}
		if (isArrayProperty(pid)) {
			int[] ints = new int[b.length];
			for (int j = 0; j < b.length; j++) {
				ints[j] = b[j] & 0xFF;
			}
			return MsoArray.create(pid, ints);
		}
		return b;
	}

	// ---- properties
	public Fopte[] getFoptes() {
		return opt;
	}

	public void setFoptes(Fopte[] foptes) {
		opt = foptes;
		updateHeader();
	}

	public final Fopte[] getProperties() {
		return getFoptes();
	}

	public final int getPropertyCount() {
		return getFoptes().length;
	}

	private int indexOf(long pid) {
		Fopte[] o = getFoptes();
		for (int i = 0; i < o.length; i++) {
			if (o[i].PID == pid) return i;
		}
		return -1;
	}

	/** The value of the property, or -1 when it is not set. */
	public long getProperty(long pid) {
		int i = indexOf(pid);
		return i < 0 ? -1L : getFoptes()[i].op;
	}

	public final long getValue(long pid) {
		return getProperty(pid);
	}

	public final long getPropertyValue(long pid) {
		return getProperty(pid);
	}

	public final Fopte getFopte(int pid) {
		int i = indexOf(pid);
		return i < 0 ? null : getFoptes()[i];
	}

	public void setProperty(int pid, long value) {
		int i = indexOf(pid);
		if (i >= 0) {
			Fopte f = getFoptes()[i];
			setProperty(pid, value, f.fComplex, f.fBid);
		} else {
			setProperty(pid, value, false, false);
		}
	}

	/** Sets the property with its flags, keeping the table in id order. */
	public void setProperty(int pid, long value, boolean isComplex, boolean isBid) {
		int i = indexOf(pid);
		if (i >= 0) {
			Fopte f = opt[i];
			f.op = value;
			f.fComplex = isComplex;
			f.fBid = isBid;
		} else {
			Fopte[] n = new Fopte[opt.length + 1];
			int at = 0;
			while (at < opt.length && opt[at].PID < pid) at++;
			System.arraycopy(opt, 0, n, 0, at);
			n[at] = new Fopte(pid, value, isComplex, isBid);
			System.arraycopy(opt, at, n, at + 1, opt.length - at);
			opt = n;
		}
		updateHeader();
	}

	public final void setPropertyWithFlags(int pid, long value, boolean isComplex, boolean isBid) {
		setProperty(pid, value, isComplex, isBid);
	}

	public final void setComplexInfo(int pid, int length, boolean isComplex, boolean isBid) {
		setProperty(pid, length, isComplex, isBid);
	}

	public void removeProperty(int pid) {
		int i = indexOf(pid);
		if (i >= 0) {
			Fopte[] n = new Fopte[opt.length - 1];
			System.arraycopy(opt, 0, n, 0, i);
			System.arraycopy(opt, i + 1, n, i, opt.length - i - 1);
			opt = n;
		}
		complexTable.remove(Integer.valueOf(pid));
		updateHeader();
	}

	public final void removeProperty(long pid) {
		removeProperty((int) pid);
	}

	// ---- complex data
	public Object getComplexData(int pid) {
		return complexTable.get(Integer.valueOf(pid));
	}

	public final Object getComplexValue(int pid) {
		return getComplexData(pid);
	}

	/** Sets the data of a complex property; the property itself takes its length. */
	public void setComplexData(int pid, Object value) {
		complexTable.put(Integer.valueOf(pid), value);
		int i = indexOf(pid);
		setProperty(pid, complexLength(value), true, i >= 0 && getFoptes()[i].fBid);
	}

	public final void setComplexString(int pid, String text) {
		setComplexData(pid, text);
	}

	public final void setComplexBlip(int pid, MsofbtBlip blip) {
		setComplexData(pid, blip);
	}

	public void removeComplexData(int pid) {
		complexTable.remove(Integer.valueOf(pid));
		updateHeader();
	}

	public int getComplexCount() {
		int n = 0;
		Fopte[] o = getFoptes();
		for (int i = 0; i < o.length; i++) {
			if (o[i].fComplex) n++;
		}
		return n;
	}

	/** The bytes the data takes in the record. */
	private static long complexLength(Object value) {
		if (value instanceof String) return (((String) value).length() + 1) * 2L;
		if (value instanceof ElementList) return ((ElementList) value).toIntArray().length;
		if (value instanceof MsofbtBlip) return 8L + ((MsofbtBlip) value).getDataSize();
		if (value instanceof byte[]) return ((byte[]) value).length;
		return 0L;
	}

	/** The bytes of all complex data. */
	public final int getComplexDataSize() {
		long size = 0;
		Fopte[] o = getFoptes();
		for (int i = 0; i < o.length; i++) {
			if (o[i].fComplex) size += o[i].op;
		}
		return (int) size;
	}

	/**
	 * Sets each complex property's value to the length of its data, then the header: version 3,
	 * the number of properties and the length of table and data.
	 */
	protected void updateHeader() {
		if (getHeader() == null) return;
		for (int i = 0; i < opt.length; i++) {
			Object value = complexTable.get(Integer.valueOf(opt[i].PID));
			if (opt[i].fComplex && value != null) opt[i].op = complexLength(value);
		}
		setVersionAndInstance(3, opt.length);
		setLength(getComplexDataSize() + opt.length * 6L);
	}

	public final void updateProperties() {
		updateHeader();
	}

	public final void updateFlags() {
		updateHeader();
	}

	public final void finish() {
		updateHeader();
	}

	@Override
	public Object clone() {
		MsofbtOPT c = (MsofbtOPT) super.clone();
		Fopte[] o = getFoptes();
		c.opt = new Fopte[o.length];
		for (int i = 0; i < o.length; i++) {
			c.opt[i] = (Fopte) o[i].clone();
		}
		c.complexTable = new HashMap(complexTable);
		if (data != null) c.data = data.clone();
		return c;
	}
}
