package com.tf.common.imageutil.mf;

import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public interface MetaFileRecord {
	/**
	 * Interface fields are implicitly static and final, so this is a constant shared by all
	 * records.
	 */
	boolean verbose = false;
	/**
	 * Plays the record on the given device context.
	 *
	 * @param b
	 */
	public void play(JDC b);

	/**
	 * Loads a record from the data source.
	 *
	 * @param in
	 * @precondition 인스턴스가 로딩 되기 전의 상태, 그리고 source로 부터 한 레코드 바이트에 해당하는 데이터를 읽어드리는 스트림이 있어야한다. 
	 * @postcondition 인스턴스는 파일 로딩을 마친 상태.
	 * @throws IOException
	 */
	public void load(LittleEndianInputStream in) throws IOException;
}
