/*
 * Native accessors for document metadata: author, last author, revision number and last-saved time
 * as a long. Each getter takes a pFromStyle flag, and each setter writes one value.
 */
package com.tf.write.model.properties;

public class DocumentProperties extends Properties
{
	protected DocumentProperties() {}

	public native String getAuthor(boolean pFromStyle);

    public native String getLastAuthor(boolean pFromStyle);
    
    public native int getRevision(boolean pFromStyle);

    public native long getLongLastSaved(boolean pFromStyle);
    
    public native void setAuthor(String pAuthor);
    
    public native void setLastAuthor(String pLastAuthor);
    
    public native void setRevision(int pNumber);
    
    public native void setLastSaved(long pDate);
}
