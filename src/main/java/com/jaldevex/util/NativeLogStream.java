package com.jaldevex.util;

import com.tf.base.Debug;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This class swaps System.out | System.err |  Debug.stream to the process output, line by line.
 * 
 *
 */
public class NativeLogStream extends OutputStream {

    /** The output of the process as it was before the swap, which takes the lines. */
    private static final PrintStream processOutput = System.err;

    /**
     * Private, so instances come only from initNativeLogStream.
     */
    private NativeLogStream() {
    }    
    
    /**
     * Each stream gets its own NativeLogStream, so out and err never share a line buffer.
     */
    public static void initNativeLogStream() {        	    	
    	System.setErr(new PrintStream(new BufferedOutputStream(new NativeLogStream())));
    	System.setOut(new PrintStream(new BufferedOutputStream(new NativeLogStream())));
    	
    	// Debug.stream is assigned after System.err is replaced, so it gets the native stream.
    	Debug.stream = System.err;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#close()
     */
    @Override
    public void close(){
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#flush()
     */
    @Override
    public synchronized void flush() {
        if (buf_len > 0) {
            processOutput.write(buf, 0, buf_len);
            processOutput.flush();
            buf_len = 0;
        }
    }
    
    /**
     * Line buffer; a line is handed to native flush at 80 bytes or at a newline, whichever comes
     * first.
     */
    byte[] buf = new byte[80];
    int buf_len;
    
    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public void write(int b){
        // Routed through the synchronized array write so single bytes use the same buffer.
        write(new byte[] {(byte) b}, 0, 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#write(byte[])
     */
    @Override
    public void write(byte[] b){
        write(b, 0, b.length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    @Override
    public synchronized void write(byte[] b, int off, int len){


    	// No bounds check on off and len; an out-of-range slice throws from the array access.
    	int end = off + len;
    	
    	while (off < end) {
    		byte c = b[off++];
    		buf[buf_len++] = c;
    		
    		// Keeps buffering until the line is full or ends; e.g. 200 bytes with no newline cause
    		// flushes after bytes 80 and 160, leaving 40 buffered.
    		if (buf_len < 80 && c != '\n') continue;
    		
    		// flush hands the line on and empties buf, so the next byte starts a new line.
    		flush();
    	}
    	
    }     
}
