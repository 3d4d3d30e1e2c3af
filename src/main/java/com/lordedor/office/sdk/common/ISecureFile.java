package com.lordedor.office.sdk.common;

/**
 * Given by the client app (SdkInterface.mSecureFile): the office reads and writes the client's
 * documents through it instead of the file system.
 */
public interface ISecureFile {

    /** The direction of a transfer. */
    public enum FT_MODE {
        SF_READ, SF_WRITE
    }

    /**
     * Before a transfer of the named file.
     *
     * @return a result code of the client
     */
    public int prepareFileTransfer(FT_MODE mode, String name);

    /** After a transfer of the named file. */
    public void endFileTransfer(FT_MODE mode, String name);

    /** The content of the named file. */
    public byte[] readFileData(String name);

    /** Writes the named file, as a new file when isNew. */
    public void saveFileData(String name, byte[] data, boolean isNew);

    /** The length of the named file in bytes. */
    public long length(String name);

    /** An error the office met while transferring. */
    public void onError(String textMessage);
}
