/*
 * Presents an array of RoBinary objects as one InputStream that reads each binary in turn. The
 * constructor opens a stream on the first binary and sums the sizes into a total length. The index
 * of the current binary, the offset within it and the overall position against that total are
 * moved together by read, the bulk read and skip. When the current binary has no bytes left, its
 * stream is closed and one for the next binary is opened, so only one underlying stream is open at
 * a time.
 */
package com.tf.show.filter.binary.partial;

import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

final class ConcatenatedBinaryStream extends InputStream
{	
	private RoBinary[] binaries;
    private int index;	
    private long offsetInCurrent;	
    private InputStream current;
    private long totalLength;
    private long position;
    
	ConcatenatedBinaryStream(final RoBinary[]  binaryGroup){

		if (binaryGroup == null){
			throw new NullPointerException();
		}
		
		binaries = binaryGroup;
		index = 0;
        offsetInCurrent = 0;
        // Element 0 is opened at construction, so an empty array fails here with an index error.
        current = binaries[index].createInputStream(); 
        totalLength = totalSize(binaries);
        position = 0;
	}	
	
	/**
	 * Sizes of zero or less are left out, so sizes 10, -1 and 5 give 15.
	 */
	private static int totalSize(final RoBinary[] binaries){
		int size = 0;
		for(RoBinary binary : binaries){
			int binarySize = binary.size();
			if(binarySize > 0)
				size += binarySize;
		}	
		return size;
	}
	
	@Override
	public final int read() throws IOException{
		int result = -1;
		// Once position reaches the summed total, -1 is returned without touching the current
		// stream.
		if(totalLength > position){
			// Passes over binaries with nothing left, such as empty ones, and returns -1 when the
			// last one is used up.
			while(remainingInCurrent() == 0){
				if(hasMoreStreams())
					advanceStream();
				else
					return result;
			}
			result = current.read();
			// Only a byte actually returned moves the two counters.
			if(result >= 0){
				offsetInCurrent++;
				position++;
			}
		}
		return result;
	}
	
	@Override
	public final int read(final byte[] b, final int off, final int len) throws IOException{
		int ret = -1;
		
		if(b == null){
			throw new IOException("The buffer argument is null");
		}else if(off < 0 || len < 0){
			throw new IOException("The offset or length argument is the out of bound!!");
		}else if(b.length - off < len){
			throw new IOException("The offset or length argument is the out of bound!!");
		}
		
		// The break at the end makes this loop run at most once, so it acts as an if; at end of
		// data it returns -1, and a len of 0 returns 0.
		while(totalLength > position){
			ret = 0;
			while(ret < len){
				// Example: len 10, 4 bytes left in this binary and 20 in the next gives 4, then a
				// failed read, a switch of stream, then 6, returning 10.
				int count = current.read(b, off+ret, len-ret);
				
				if(count > 0){
					ret += count;
					offsetInCurrent += count;
					position += count;
				}else if(remainingInCurrent() != 0){
					throw new IOException("The current InputStream cann't read data!!");
				}else if(hasMoreStreams()){
					advanceStream();
				}else{
					// Returns the bytes gathered so far, or -1 if none were.
					ret = ret > 0? ret : -1;
					break;
				}
			}
			break;
		}
		return ret;
	}
	
	private boolean hasMoreStreams(){
		return binaries.length-1 > index? true : false; 
	}
	
	private void advanceStream() throws IOException{
		current.close();
		current = binaries[++index].createInputStream();
		offsetInCurrent = 0;
	}

	@Override
	public final  int available(){
		// Bytes left in the whole group, cast to int.
		return (int) (totalLength - position);
	}
	
	private int remainingInCurrent(){
		// Measured against the binary's declared size, not against what its stream reports.
		return (int) (binaries[index].size() - offsetInCurrent);
	}
	
	@Override
	public final  void  close(){
		try {
			if(current != null)
				current.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Skips n bytes, moving on to the following binaries of the group
	 * when n reaches past the end of the current one.
	 */
	@Override
	public final long skip(final long n) throws IOException{
		long countSize = 0;
		
		if(n > 0){
			// When n reaches past this binary, the remainders of binaries passed over whole are
			// added up, stopping at the last binary.
			if(remainingInCurrent() < n){
				int idx = index;
				while(index < binaries.length - 1){
					// Example: offset 3 in a binary of size 10 and n 12 gives a remainder of 7, so
					// countSize becomes 7 and 5 bytes are skipped in the next binary.
					int size = binaries[index].size() - (int) offsetInCurrent;
					if(n > countSize + size){
						countSize += size;
						index++;
						offsetInCurrent = 0;
					}else{
						break;
					}
				}
				// A new stream is opened only if the index moved.
				if(idx != index){
					current.close();
					current = binaries[index].createInputStream();
				}
				long skipped = current.skip(n - countSize);
				offsetInCurrent += skipped;
				position += (skipped + countSize);
				return countSize + skipped;
			}else{
				position += n;
				offsetInCurrent += n;
				return current.skip(n);
			}
		}
		return countSize;
	}
}
