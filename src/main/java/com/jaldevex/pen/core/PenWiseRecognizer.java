package com.jaldevex.pen.core;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The recognizer implementation based on 'Wise pen' algorithm.
 */
public class PenWiseRecognizer
{
	// for some recognition mode
	/*************************************************************************/

	/**
	 * recognition mode: recognize a string of special characters such as .,@!""#$etc.
	 */
	public static final int SPECIAL                = 0; // 特殊字符

	/**
	 *  recognition mode: recognize a string of latin characters, (A to Z, a to z).
	 */
	public static final int LATIN                = 1; // 拉丁文 (如英文)字母
	/**
	 * recognition mode: recognize a string of digits.
	 */
	public static final int NUMBER                = 2; // 數字

	// get info of recognizing shapes
	/*************************************************************************/

	/**
	 * Get number of characters prepared in this recognizer.
	 * @return int
	 */
	public int getCodeCount()
	{
		// Assumes the shape codes run contiguously from the first to the last shape. With codes
		// 'a' through 'z' this gives 122 - 97 + 1 = 26.
		return this.getLastCode() - this.getFirstCode() + 1;
	}

	private int cntGesture; // 手勢數量

	/**
	 * Get the code of the first shape in the internal shape array that's prepared to compare with the input gesture.
	 * @return int
	 */
	public final int getFirstCode()
	{
		// Throws if no shapes are loaded, because shapes[0] does not exist for an empty set.
		return shapes[0].kode;
	}
	/**
	 * Get the code of the last shape in the internal shape array that's prepared to compare with the input gesture.
	 * @return int
	 */
	public final int getLastCode()
	{
		// Relies on cntGesture matching the number of filled slots. A count of zero makes the
		// index -1.
		return shapes[cntGesture-1].kode;
	}

	/**
	 * Get an alternate shape similar to the result got by recognizeShape() or recognize() method.
	 * @return PenShape
	 */
	public PenShape getAlternateShapeAt(int index)
	{
	return null;
	}

	/**
	 * Gets the shape at a specified index of the internal shape array.
	 *
	 * @param index
	 * @return PenShape
	 */
	public final PenShape getShapeAt(int index)
	{
		return shapes[index];
	}

	/**
	 * Gets the count of internal shapes.
	 * @return int
	 */
	public final int getShapeCount()
	{
		return cntGesture;
	}

	final char getKodeAt(int gestureIndex)
	{
		return this.getShapeAt(gestureIndex).kode;
	}

	final PenShape getKodeShape(int kode)
	{
		// Starts the search at kode minus the first code, so it is only correct if codes rise at
		// least one per index. A kode below the first code gives a negative start and throws.
		int k2 = kode - this.getFirstCode();
		for (int i = k2; i < shapes.length; i++)
		{
			if (shapes[i].kode == kode) return shapes[i];
		}
		return null;
	}

	final int indexOf(int kode)
	{
		int cnt = cntGesture;
		// Linear scan of the loaded shapes. Returns the first match when codes are duplicated.
		for (int i = 0; i < cnt; i++)
		{
			if (this.getShapeAt(i).kode == kode) return i;
		}
		return -1;
	}

	/**
	 * The internal shape array that's used to compare with the input gesture.
	 */
	PenShape[] shapes;

	//setter
	protected final void setShapes(PenShape[] ps)
	{
		shapes = ps;
		// Keeps the count equal to the array length so the loops bounded by cntGesture never
		// overrun.
		cntGesture = shapes.length;
	}

	private PenWiseRecognizerCompare comparer;

	/**
	 * Construct an engine only, without reference shapes.. Use reloadReferenceData() to load shape set later.
	 */
	protected PenWiseRecognizer()
	{
	}

	/** Create a PenWiseRecognizer instance with 2byte format reference data file in a local file path.
	 * @param path String
	 * @return PenWiseRecognizer
	 */
	public static PenWiseRecognizer createRecognizer(String path)
		throws IOException
	{
		return createRecognizer(new FileInputStream(path));
	}
	/** Create a PenWiseRecognizer instance with 2byte ref data from an InputStream.
	 	The `stream' is closed by reloadReferenceData().
	 * @param stream InputStream
	 * @return PenWiseRecognizer
	 */
	public static PenWiseRecognizer createRecognizer(InputStream stream)
		throws IOException
	{
		PenWiseRecognizer gr = new PenWiseRecognizer();
		gr.reloadReferenceData(stream);
		return gr;
	}

	/**
	 * Recognize the shape of a gesture and return the RecognizingResult by the outParam.
	 * @param inGesture PenGesture
	 * @param outResult RecognitionResult
	 * @return int
	 */
	public int recognize(PenGesture inGesture, RecognitionResult outResult)
	{
		return this.recognizeShape(inGesture.getShape(false), outResult);
	}

	/**
	 * Recognize a PenShape instance and return the result by the outParam.
	 * @param inShape PenShape
	 * @param outResult RecognitionResult
	 * @return int
	 */
	public int recognizeShape(PenShape inShape, RecognitionResult outResult)
	{
		outResult.reset();

		PenShape shape = inShape;
		// A shape with zero or one line has nothing to compare, so the call returns 0 with the
		// result already cleared.
		if (shape.cntLine <= 1) return 0;
		for (int i = 0; i < cntGesture; i++)
		{
			PenShape ref = shapes[i];
			if (ref == null) continue;
			float f = Float.MAX_VALUE;
			// A reference with fewer strokes than the input can never match, so it is skipped.
			if (shape.cntStroke > ref.cntStroke) continue;
			// A reference with more strokes is still tried unless it is flagged as not allowing
			// its strokes to be joined into one.
			if ((ref.cntStroke > shape.cntStroke) && ref.isNoSingleStroke()) continue;

			if (comparer != null)
			{
				// Set before every compare because the same comparer object is shared by all
				// references.
				comparer.noJoin = ref.isNoSingleStroke();
				f = comparer.compare(ref, shape);
			}
			// With no comparer, every surviving reference is still added with the worst possible
			// error, Float.MAX_VALUE.
			outResult.addCandidate(ref, f);
		}

		return outResult.getCandidateCount();
	}

	short readShort_LE(DataInputStream in) throws IOException
	{
		int ch1 = in.read();
		int ch2 = in.read();
		// Either read returning -1 makes the OR negative, which signals that the stream ended
		// mid-value.
		if ((ch1 | ch2) < 0) throw new EOFException();
		// Little-endian order: the low byte comes first. Bytes 0x34 then 0x12 give 0x1234.
		return (short) ( (ch1 << 0) + (ch2 << 8) );
	}

	/**
	 * Load the reference data file from an InputStream. The stream is closed afterwards.
	 * @param stream InputStream
	 * @return boolean
	 */
	boolean reloadReferenceData(InputStream stream) throws IOException
	{
		DataInputStream dis = new DataInputStream(new BufferedInputStream(stream, 8192));
		// Returns -1 on an empty stream, and that result is not checked.
		dis.read(); // format signature, ignored
		// The shape count is a single unsigned byte, so at most 255 shapes. An early end of stream
		// yields -1 and the array allocation throws.
		this.setShapeCount(dis.read());
		// read gesture data
		PenBound bound = new PenBound();
		for (int i = 0; i < cntGesture; i++)
		{
			// Each record holds exactly 37 points of 8 bytes each. This count must match the
			// init(37, ...) call made below.
			PenShape shape = new PenShape(37);

			// gesture kode, 2 byte
			shape.kode = (char) this.readShort_LE(dis);
			// gesture type
			shape.optionFlags = this.readShort_LE(dis);
			// junk, overwritten below
			shape.cntStroke = this.readShort_LE(dis);

			// reserved field, not used
			long n = dis.skip(2L);
			// Only checked when assertions are enabled. Otherwise a short skip silently shifts the
			// rest of the record.
			assert (n == 2L);

			// read gesture points
			bound.setEmpty();
			boolean isPrevPen = true; // pen-up: 0xff
			// Starts at 0 and is then raised by the first pen-down point, because isPrevPen begins
			// as true. A record whose points are all pen-down yields 1.
			int cntStroke = 0;
			int prevX = 0;
			int prevY = 0;
			for (int j = 0; j < 37; j++)
			{
				// point x, y, not used, already has dx dy
				dis.readByte();
				// Plain readByte throws EOFException at end of stream, so a truncated record
				// aborts the whole load.
				dis.readByte();

				// short_Y, 1 byte
				byte py = dis.readByte();
				// Masked to 0 to 255 so that 0xff compares as 255 rather than -1.
				int pen = dis.readByte() & 0xff;
				// short_DX, short_DY, 2 byte both
				short dx = this.readShort_LE(dis);
				short dy = this.readShort_LE(dis);

				// Any nonzero pen byte counts as pen-down, because integer 1 is already greater
				// than 0.8. Only 0 gives false.
				boolean isPenDown = pen > 0.8;
				Line line = shape.addLine(dx, dy, 100.0f, isPenDown);

				// 0xff is Pen-UP
				if (pen < 0xff)
				{
					if (isPrevPen)
					{
						cntStroke++;
						isPrevPen = false;
					}
				}
				else
				{
					isPrevPen = true;
				}
				// Absolute position is rebuilt by summing the deltas from the origin, and only to
				// grow the bounding box.
				prevX += dx;
				prevY += dy;
				bound.union(prevX, prevY);
				// set the other properties to the line here
				line.py = (short) py;
			}
			// The negated center becomes an offset that moves the shape's center to the origin.
			shape.setBoundInfo(-bound.exactCenterX(), -bound.exactCenterY(), bound.width(), bound.height());
			shape.cntStroke = (short) cntStroke;
			this.shapes[i] = shape;
		}
		// The stream is closed only on success. Any exception thrown above leaves it open.
		dis.close();

		final int code0 = this.getFirstCode();
		int mode;
		// The mode is chosen from the first shape's code alone: a set starting at 'a' is treated
		// as Latin, and one starting at '0' as digits.
		if ( code0 == 97 /*`a'*/ )
		{
			mode = LATIN;
		}
		else if ( code0 == 48 /*'0'*/ )
		{
			mode = NUMBER;
		}
		else
			mode = SPECIAL;

		comparer = new PenWiseRecognizerCompare(mode);
		// 37 steps, matching the points per shape. Special mode uses band weight 1 and the other
		// modes use 2.
		comparer.init(37, (mode == 0) ? 1 : 2);
		return true;
	}

	void setShapeCount(int cnt)
	{
		cntGesture = cnt;
		this.shapes = new PenShape[cnt];
	}
}
