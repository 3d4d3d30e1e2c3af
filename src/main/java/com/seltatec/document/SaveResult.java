package com.seltatec.document;

/**
 * The outcome of saving a document.
 */
public class SaveResult {

    public boolean success;
    /** the document that was saved */
    public Object countable;
    public int fileType;
    /** 0 on success, else the filter's error code (1006 a write failure, 1008 too large...) */
    public int errorCode;
    public String directory;
    public String fileName;
    public boolean copy;
    public Throwable exception;
    /** a message to show in place of the exception's */
    public String errorMessage;
    public boolean cancelled;
    /** the same as success, under the name the spreadsheet callers use */
    public boolean succeeded;

    public SaveResult(boolean success, Object countable, int fileType, int errorCode, String directory, String fileName, boolean copy, Throwable exception) {
        this.success = this.succeeded = success;
        this.countable = countable;
        this.fileType = fileType;
        this.errorCode = errorCode;
        this.directory = directory;
        this.fileName = fileName;
        this.copy = copy;
        this.exception = exception;
    }
}
