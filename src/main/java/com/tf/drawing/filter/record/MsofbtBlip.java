/*
 * Holds one picture record: a 16-byte uid, an optional second uid, one flag byte and the image
 * data. readBlip parses these from an existing binary, decrypting when the shared decryption
 * handler is enabled, while setBlipData fills them from new image data, converting or inflating it
 * by image type. initBlipType sets the record instance from the record type, and getBlipType maps
 * that instance back to an image type. getDataSize and getBlipData give the size and byte layout
 * to write; subclasses override both, so the setDataSize calls here pick up the subclass layout.
 */
package com.tf.drawing.filter.record;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.filter.crypto.DecryptionHandler;
import com.tf.common.filter.crypto.OleEncryptedDocument;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageUtil;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.ex.ImageConverter;
import com.tf.io.SeekableStream;
import com.tf.xcom.filleffect.FillEffectUtil;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.MSByteArrayRoBinary;
import com.seltatec.io.MSPartialRoBinary;
import com.seltatec.io.Positionable;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

public class MsofbtBlip extends MAtom {
	
	protected DocumentSession session;
	
	public MsofbtBlip(MHeader info, DocumentSession session) {
		super(info);
		this.session = session;
	}

	protected byte[] _rgbUid = new byte[16];	// MD4(Message Digest 4) Checksum of the bytes of the metafile.
	protected RoBinary _imageData = null;
	/**
	 * Flag byte that follows the uid; readBlip reads it, and setBlipData derives it for fill
	 * effect pictures.
	 */
	private int _flag = 0xFF;
	
	/**
	 * Reads a Blip information from an external binary.
	 * 
	 * @param binary the binary holding the blip record.
	 */
	public void readBlip(RoBinary binary) {
		int recInfo = getInstance();
		InputStream in = null;

		try {
			in = binary.createInputStream();
			// The first 16 bytes are the uid; an odd instance has a second 16-byte uid, which is
			// skipped.
			in.read(_rgbUid);
			
			DecryptionHandler decryptor = OleEncryptedDocument.getSharedInstance();
			if (decryptor != null && decryptor.isEnabled(2)) {
				_rgbUid = decryptor.decryptBlock(_rgbUid);
			}
			
			if ((recInfo & 0x01) == 0x01) {
				in.skip(16L);
			}
			_flag = in.read();
			// Image data starts at the stream position after the uids and flag, for example 16 +
			// 16 + 1 = 33 for an odd instance, and runs to the end of the binary.
			int baseOffset = (int)((SeekableStream)in).getPosition();
			int dataOffset = binary.size() - baseOffset;
			if (decryptor != null && decryptor.isEnabled(2)) {
				_imageData = new MSByteArrayRoBinary(decryptor.decryptBlock(binary.copyToBytes2(baseOffset, dataOffset)));
			} else {
				_imageData = new MSPartialRoBinary(binary, baseOffset, dataOffset);
			}
			((Positionable)_imageData).setPosition(_flag);
			
			// An all-zero uid means none was stored, so the MD4 is computed from the image data
			// instead.
			if (isAllZero(_rgbUid)) _imageData.md4 = _imageData.getMd4(true);
			else _imageData.md4 = _rgbUid;
			
		} catch (Exception e) {
			// Read failures are only logged, leaving the fields as far as they were read.
			TFLog.debug(Category.DRAWING, e.getMessage(), e);
			
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.toString();
			}
		}
	}
	
	protected static boolean isAllZero(byte[] bytes) {
		for (byte b : bytes) {
			if (b != 0) return false;
		}
		return true;
	}

	public final int getBlipType() {
		int tagNum = getInstance();
		// Odd instances, which carry a second uid, drop to the even value before matching, so
		// 0x6e1 is handled like 0x6e0.
		if ((tagNum & 0x01) == 0x01) tagNum--;

		int blipType;
		
		switch (tagNum) {
		case 0x216:
			blipType = 2;
			break;
			
		case 0x3d4:
			blipType = 7;
			break;
			
		case 0x46a:
			blipType = 1;
			break;
			
		case 0x542:
			blipType = 10;
			break;
			
		case 0x6e0:
			// For this instance the type is detected from the data; 4 is used when there is no
			// data or detection gives 4.
			if (_imageData != null) {	
				blipType = ImageUtil.getImageType(_imageData);
				if (4 != blipType)
					break;
			}
			
			blipType = 4;
			break;
			
		case 0x7a8:
			blipType = 6;
			break;
			
		default:
			blipType = -1;
			break;
		}
		
		return blipType;
	}
	
	public RoBinary getImageBinary() {
		return _imageData == null? null: _imageData;
	}

	public final void initBlipType() {
		int type = getRecordType();
		
		int blipType;
		switch (type) {
		case 0xF01A:
			blipType = 0x3d4;
			break;
		case 0xF01B:
			blipType = 0x216;
			break;
		case 0xF01C:
			blipType = 0x542;
			break;
		case 0xF01D:
			blipType = 0x46a;
			break;
		case 0xF01E:
			blipType = 0x6e0;
			break;
		case 0xF01F:
			blipType = 0x7a8;
			break;
		default:
			blipType = 0;
			break;
		}
		
		// The instance values set here are the ones getBlipType matches, so record type 0xF01E
		// gives 0x6e0; an unknown type gives 0, which getBlipType maps to -1.
		setVersionAndInstance(0, blipType);
	}
	
	/**
	 * @return the imageData
	 */
	public final RoBinary getImageData() {
		return _imageData;
	}
	
	/**
	 * @return the rgbUid
	 */
	public final byte[] getRgbUid() {
		return _rgbUid;
	}
	
	/**
	 * Creates image data from an image, then set the image data to this blip.
	 */
	public void setBlipData(int imageType, RoBinary data) {
		switch (imageType) {
		case 0:
		case 3:
		case 9:
			try {
				// Indexed types are converted; if conversion throws, the original data is kept and
				// stored by the code after the switch.
				data = ImageConverter.convertIndexed(data, imageType);
			} catch (Throwable e) {
				TFLog.warn(Category.DRAWING, e.getMessage()); 
			}
			break;
			
		case 2:
		case 7:
		case 8:
		case 10:
			// These types store the inflated binary, but the uid is the MD4 of the data as passed
			// in.
			_imageData = DrawingRecordUtil.inflateBinary(data, imageType, session);
			_rgbUid = data.getMd4(true);
			// getDataSize dispatches to a subclass override when there is one.
			this.setDataSize(getDataSize());
			return;
			
		// In case of a fill effect picture,
		// the fill effect index is recorded as a flag.
		case 6:
			// Positionable data already carries its flag from readBlip; otherwise the flag is the
			// fill effect index plus 0xc2, or 0xff if that fails.
			if (data instanceof Positionable) {
				_flag = ((Positionable)data).getPosition();
			} else {
				try {
					TFPicture pict = new TFPicture(data, imageType);
					_flag = FillEffectUtil.getFillEffectIndex(pict) + 0xc2;
				} catch (Throwable e) {
					_flag = 0xff;
				}
			}
			_imageData = data;
			_rgbUid = data.getMd4(true);
			this.setDataSize(getDataSize());
			return;
			
		default:
			break;
		}

		_imageData = data;
		_rgbUid = data.getMd4(true);
		this.setDataSize(getDataSize());
	}

	public long getDataSize() {
		// Uid length plus one flag byte plus image size; a 16-byte uid and a 1000-byte image give
		// 1017.
		return _rgbUid.length + 1L + _imageData.size();
	}

	public byte[] getBlipData() {
		if (DebugFlags.isDebugMode()) {
			DebugFlags.log("MsofbtBlip.getBlipData()", "do not use this byte[] creating method");
			Thread.dumpStack();
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        try {
			// The layout is uid, flag, then image bytes, without the second uid that readBlip may
			// skip.
			out.write(_rgbUid, 0, Array.getLength(_rgbUid));
			out.write(_flag);
			_imageData.writeTo(out);
		} catch (IOException e) {
			TFLog.warn(Category.DRAWING, e.getMessage()); 
		}
        
		return out.toByteArray();
	}
}
