package com.tf.thinkdroid.common.app;

/**
 * The Class for return results that are communicated between components.
 */
public final class ResultInfo {
    
    /** the return code */
    public final int code;
    
    /** the return message */
    public final String message;
    
    /** the result data with the specified code and message */
    public final Object payload;
    
    /** the extra result data with the specified code and message */
    public final Object extra;

    /**
     * Create a new ResultInfo object.
     * 
     * @param code            the return code
     * @param message        the return message
     * @param payload        the result data with the specified code and message
     * @param extra            the extra result data with the specified code and message
     */
    public ResultInfo(int code, String message, Object payload, Object extra) {
        this.code = code;
        this.message = message;
        this.payload = payload;
        this.extra = extra;
    }
    
}
