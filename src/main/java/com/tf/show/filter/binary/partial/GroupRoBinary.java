package com.tf.show.filter.binary.partial;

import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A RoBinary made of several binaries read one after another.
 */
public class GroupRoBinary extends RoBinary {
	private RoBinary[] binaryGroup;
	private int size;
	
	/**
	 * The group array is kept, not copied, so later changes to it show through; the total size is
	 * fixed here and will not follow them.
	 */
	public GroupRoBinary(RoBinary[] group){
		binaryGroup = group;
		int size = 0;
		for(RoBinary binary : group){
			int binarySize = binary.size();
			// Sizes of zero or below add nothing, so a negative size cannot shrink the total.
			if(binarySize > 0)
				size += binarySize;
		}
		this.size = size;
	}
	
	@Override
	public final InputStream createInputStream() {
		return new ConcatenatedBinaryStream(binaryGroup);
	}

	/**
	 * @return 그룹당 사이즈를 총합한 값을 계산해서 리턴한다.
	 */
	@Override
	public final int size() {
		return size;
	}

	/**
	 * 그룹 내 모든 Binary의 clear() 메소드를 호출한다.
	 */
	@Override
	public final void clear() {
		for(RoBinary binary : binaryGroup)
			binary.clear();
	}

	/**
	 * 각각의 그룹의 사이즈를 가지고 해당 인덱스에 해당하는 그룹 binary의 byteAt(int) 메소드를 호출한다.
	 */
	@Override
	public final byte byteAt(int index) {
		// An index at or past the total size returns -1, which is also a valid byte value.
		byte result = -1;
		if(size > index){
			int count = 0;
			for(int i=0, n=binaryGroup.length; i<n; i++){
				count = binaryGroup[i].size();
				if(index < count){
					result = binaryGroup[i].byteAt(index);
					break;
				}else{
					// Moves the index into the next binary's range, e.g. index 7 over sizes 5 and
					// 4 gives byte 2 of the second binary.
					index-= count;
				}
			}
		}
		return result;
	}

	/**
	 * 그룹 전체를 내부적으로 읽어들여 사용한다.
	 */
	public final byte[] toByteArray() {
		return readAll();
	}

	/**
	 * Skips to offset and returns all remaining bytes of the group;
	 * length is only used as the initial buffer size.
	 */
	@Override
	public final byte[] copyToBytes2(int offset, int length) {
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		byte[] result;
		try{
			is = createInputStream();
			baos = new ByteArrayOutputStream(length);
			// A zero or negative offset skips nothing; the length only sizes the initial buffer
			// and never caps the copy.
			if(offset > 0)
				is.skip(offset);
			IoUtil.copy(is, baos);
			result = baos.toByteArray();
		}catch(IOException e){
			throw new RuntimeException(e);
		}finally{
			IoUtil.closeQuietly(is);
			IoUtil.closeQuietly(baos);
		}
		return result;
	}
	
	@Override
	public final void writeTo(OutputStream os){
		InputStream is = createInputStream();
		try{
			IoUtil.copy(is, os);
		}catch(Exception e){
			// Copy errors are only printed, so the caller cannot tell a partial write from a full
			// one.
			e.printStackTrace();
		}finally{
			IoUtil.closeQuietly(is);
		}
	}

	@Override
	public final boolean isFileBacked() {
		boolean result = false;
		for(int i=0; i<binaryGroup.length; i++){
			if(binaryGroup[i].isFileBacked()){
				result = true;
				break;
			}
		}
		return result;
	}
}
