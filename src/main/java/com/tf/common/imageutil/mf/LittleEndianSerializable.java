package com.tf.common.imageutil.mf;

import java.io.IOException;

/**
 * <p>
 * LittleEndianSerializable interface.
 * </p>
 *
 * 파일 메카니즘이 little-endian인 것 들에 대한 loading of primitive data 안건에 대한 처리.
 * <ol>
 *   <li> {@link java.io.InputStream}에서 {@link LittleEndianInputStream}으로 변경.</li>
 *   <li> 파일로 부터 primitive data line 읽는 method들을 {@link LittleEndianInputStream}
 *        으로 가져며 변경한다.
 *   </li>
 * </ol>
 *
 */
public interface LittleEndianSerializable {

	/**
	 * Deserialize object from a file little-endian mechanism stream.
	 *
	 * @param in {@link LittleEndianInputStream} instance.
	 * @throws IOException if I/O errors during operation.
	 */
	public void load(LittleEndianInputStream in) throws IOException;
}
