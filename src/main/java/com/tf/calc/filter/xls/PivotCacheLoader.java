/*
 * Reads pivot cache records through the inherited BIFF reader; setDecodeStream stores the given
 * key bytes in m_decryptSource.
 */
package com.tf.calc.filter.xls;

import com.tf.spreadsheet.filter.biff.BiffRecordReader;

import java.io.InputStream;

public class PivotCacheLoader extends BiffRecordReader{
	
	public PivotCacheLoader(InputStream is, int version) {
        super(is, version);
    }

	public void setDecodeStream(byte[] baseKey){
		m_decryptSource = baseKey;
	}
}
