/*
 * Extends the picture record with a 34-byte metafile header between the uid and the image data:
 * uncompressed size, bounds, size, compressed size, a compression byte and a filter byte. readBlip
 * parses that header, setBlipData fills it with sizes taken from the data and fixed default
 * bounds, and getBlipData writes it back in the same order. getImageBinary inflates the stored
 * data for some blip types, naming the cache entry with a key built from the uid, the sizes and
 * the filter.
 */
package com.tf.drawing.filter.record;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.filter.crypto.DecryptionHandler;
import com.tf.common.filter.crypto.OleEncryptedDocument;
import com.tf.common.util.BinaryInflater;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MHeader;
import com.tf.io.SeekableStream;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.PartialRoBinary;
import com.seltatec.io.RoBinary;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MsofbtBlipMeta extends MsofbtBlip {
	
	public MsofbtBlipMeta(MHeader info, DocumentSession session) {
		super(info, session);
	}

	private int _cb;			// uncompressed size of the metafile.
	private Rectangle _rcBounds = new Rectangle();	// the rectangle bound of the metafile.
	private Point _ptSize = new Point();			// the size of the metafile
	private int _cbSize;		// compressed size of the metafile.
	private int _fCompression;	// compression algorithm for the metafile.
	private int _fFilter = 0xFE;

	/**
	 * Reads a Blip information from an external binary.
	 * 
	 * @param binary the binary holding the blip record.
	 */
	@Override
	public final void readBlip(RoBinary binary) {
		int recInfo = getInstance();
		InputStream in = null;

		try {
			in = binary.createInputStream();
			in.read(_rgbUid);
			
			DecryptionHandler decryptor = OleEncryptedDocument.getSharedInstance();
			if (decryptor != null && decryptor.isEnabled(2)) {
				_rgbUid = decryptor.decryptBlock(_rgbUid);				
			}
			
			if ((recInfo & 0x01) == 0x01) {
				in.skip(16L);
			}
			
			// The header after the uids is 34 bytes: eight 4-byte ints followed by the compression
			// and filter bytes.
			byte[] buffer = new byte[34];
			in.read(buffer);
			if (decryptor != null && decryptor.isEnabled(2)) {
				buffer = decryptor.decryptBlock(buffer);
			}
			
			// Bytes 0 to 31 become eight ints through makeInt in groups of four; bytes 32 and 33
			// are taken as single signed bytes.
			_cb = DrawingRecordUtil.makeInt(buffer[0], buffer[1], buffer[2], buffer[3]);
			_rcBounds.x = DrawingRecordUtil.makeInt(buffer[4], buffer[5], buffer[6], buffer[7]);
			_rcBounds.y = DrawingRecordUtil.makeInt(buffer[8], buffer[9], buffer[10], buffer[11]);
			_rcBounds.width = DrawingRecordUtil.makeInt(buffer[12], buffer[13], buffer[14], buffer[15]);
			_rcBounds.height = DrawingRecordUtil.makeInt(buffer[16], buffer[17], buffer[18], buffer[19]);
			_ptSize.x = DrawingRecordUtil.makeInt(buffer[20], buffer[21], buffer[22], buffer[23]);
			_ptSize.y = DrawingRecordUtil.makeInt(buffer[24], buffer[25], buffer[26], buffer[27]);
			_cbSize = DrawingRecordUtil.makeInt(buffer[28], buffer[29], buffer[30], buffer[31]);
			_fCompression = buffer[32];
			_fFilter = buffer[33];
			
			// the header holds a second 16-byte uid when the instance is odd.
			int totalRead = ((recInfo & 0x01) == 0x01) ? 66 : 50;
			// Without decryption the image data starts at a fixed offset, 16 + 34 = 50, or 66 with
			// the second uid; with decryption it starts at the stream position instead.
			if (decryptor != null && decryptor.isEnabled(2)) {
				int baseOffset = (int)((SeekableStream)in).getPosition();
				int dataOffset = binary.size() - baseOffset;
				_imageData = new ByteArrayRoBinary(decryptor.decryptBlock(binary.copyToBytes2(baseOffset, dataOffset)));
			} else {
				_imageData = new PartialRoBinary(binary, totalRead, binary.size() - totalRead);
			}
			
			// As in the base class, an all-zero uid makes the MD4 come from the image data.
			if (isAllZero(_rgbUid)) _imageData.md4 = _imageData.getMd4(true);
			else _imageData.md4 = _rgbUid;
			
		} catch (Exception e) {
			TFLog.debug(Category.DRAWING, e.getMessage(), e);
			
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.toString();
			}
		}
	}
	
	/**
	 * Creates image data from an image, then set the image data to this blip.
	 */
	@Override
	public final void setBlipData(int imageType, RoBinary data) {
		// _cb takes the size of the data as passed in, before the base class converts or inflates
		// it; _cbSize then takes the size actually stored.
		_cb = data.size();
		
		// The base call sets the data size through getDataSize, which here resolves to this
		// class's override.
		super.setBlipData(imageType, data);
		
		_cbSize = _imageData.size();
		// default bounds and size of a newly created metafile blip.
		_rcBounds = new Rectangle();
		_rcBounds.x = 0;
		_rcBounds.y = 0;
        _rcBounds.width = 2747;
        _rcBounds.height = 1992;
		_ptSize = new Point();
		_ptSize.x = 2511857;
		_ptSize.y = 1821485;
		_fCompression = 0x00;
	}
	
	@Override
	public final long getDataSize() {
		// Uid plus the 34 header bytes (4 + 16 + 8 + 4 + 1 + 1) plus the image; a 16-byte uid and
		// a 2000-byte image give 2050.
		return _rgbUid.length + 4L + 4 * 4L + 4L * 2L + 4L + 1L + 1L + _imageData.size();
	}
	
	@Override
	public final RoBinary getImageBinary() {
		RoBinary roBin = super.getImageBinary();
		if (roBin == null) {
			return null;
		}
		
		try {
			String cacheName;
			// Types 2, 7 and 10 are inflated through BinaryInflater under a cache name built from
			// getCacheKey; other types return the stored binary unchanged.
			switch (this.getBlipType()) {
			case 2:
			case 7:
			case 10:
				cacheName = "inflatedBlip/" + getCacheKey();
				roBin = BinaryInflater.inflate(roBin, cacheName, session);
			default:
				break;
			}
						

		} catch (Throwable e) {
			// cannot convert blip. Handled as null value.
			TFLog.debug(Category.DRAWING, e.getMessage(), e);
		}
		
		// If inflation throws, roBin still holds the uninflated binary, and that is what is
		// returned.
		return roBin;
	}
	
	@Override
	public final byte[] getBlipData() {
		if (DebugFlags.isDebugMode()) {
			DebugFlags.log("MsofbtBlipMeta.getBlipData()", "do not use this byt[] creating method");
			Thread.dumpStack();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        try {
        	// Written in the order readBlip parses: uid, the eight ints, the compression and
        	// filter bytes, then the image.
        	out.write(_rgbUid);
        	DrawingRecordUtil.writeIntToStream(out, _cb);
        	
        	DrawingRecordUtil.writeIntToStream(out, _rcBounds.x);
        	DrawingRecordUtil.writeIntToStream(out, _rcBounds.y);
        	DrawingRecordUtil.writeIntToStream(out, _rcBounds.width);
        	DrawingRecordUtil.writeIntToStream(out, _rcBounds.height);
        	
        	DrawingRecordUtil.writeIntToStream(out, _ptSize.x);
        	DrawingRecordUtil.writeIntToStream(out, _ptSize.y);
        	DrawingRecordUtil.writeIntToStream(out, _cbSize);
        	
        	out.write(_fCompression);
        	
        	out.write(_fFilter);
			_imageData.writeTo(out);
		} catch (IOException e) {
			TFLog.debug(Category.DRAWING, e.getMessage());
		}
		return out.toByteArray();
	}
	
	/**
	 * Each uid byte is written in hex without zero padding, followed by the hex of _cb, _cbSize
	 * and _fFilter; for example a _cb of 255 adds "ff".
	 */
	private String getCacheKey() {
		StringBuffer key = new StringBuffer();
		
		if (_rgbUid != null) {
			for (byte b : _rgbUid) key.append(Integer.toHexString(b & 0xFF));
		}
		key.append(Integer.toHexString(_cb));
		key.append(Integer.toHexString(_cbSize));
		key.append(Integer.toHexString(_fFilter));
		
		return key.toString();
	}
}
