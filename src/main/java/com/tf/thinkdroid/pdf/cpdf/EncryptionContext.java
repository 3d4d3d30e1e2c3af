/*
 * Binds an XRef to one object number and generation, so that data and strings written for that
 * object are encrypted with the right inputs. Writers use encryptData for raw bytes and the two
 * write methods for parenthesised string literals.
 */
package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.XRef;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

public class EncryptionContext
{
	private XRef _xref;
	private int _num;
	private int _gen;

	EncryptionContext(XRef xref, int num, int gen)
	{
		_xref = xref;
		_num  = num;
		_gen  = gen;
	}

	/**
	* @return The encrypted version of the specified input array
	*/
	public byte[] encryptData(byte[] data)
	{
		return _xref.encryptData(data, _num, _gen);
	}
	
	public XRef getXRef()
	{
		return _xref;
	}
	
	public boolean isEncrypting()
	{
		return _xref.isEncrypted();
	}

	public void writePdfLongDate(long date, DataOutput os) throws IOException
	{
		final byte[] parens = {'(', ')'};
		// The literal is assembled in a buffer up to its closing parenthesis. A failure while
		// formatting or encoding therefore leaves os untouched before the fallback "()" is
		// written.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			final String s = PdfUtils.longToPdfDate(date);
			bos.write(parens[0]);
			if (_xref.isEncrypted()) {
				bos.write(_xref.encodeText(s, _num, _gen));
			}
			else {
				bos.write(s.getBytes());
			}
			bos.write(parens[1]);
			os.write(bos.toByteArray());
		} catch (IOException e) {
			os.write(parens);
		}

	}

	public void writePdfString(String s, DataOutput os) throws IOException
	{
		final byte[] parens = {'(', ')'};
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(parens[0]);
			bos.write(_xref.encodeText(s, _num, _gen));
			bos.write(parens[1]);
			os.write(bos.toByteArray());
		} catch (IOException e) {
			os.write(parens);
		}
	}
}
