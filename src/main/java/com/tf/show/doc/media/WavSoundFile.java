package com.tf.show.doc.media;

import com.tf.base.DebugFlags;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * It represents sound file for wav.
 */
public class WavSoundFile {

    // File name
    public String fileName = null;

    // File name extension
    public String fileExtension = null;

    // Sound length
    public Integer length = null;

    // Built-in sound id, null if this sound file is not a built-in one
    public Integer builtInId = null;

    // Whether the sound is linked
    public boolean linked;

    // Path of the local sound file
    public String filePath = null;
    
    // Source of the media
    public RoBinary source = null;

    /**
     * Default constructor
     *
     */
    public WavSoundFile( ) {
        super();
        this.fileExtension = ".wav";
    }

    /**
     * Makes sure the local sound file exists, copying it from the source when missing.
     */
    private String ensureLocalFile( ) {
        // filePath must have been set, normally by writeTo; a null path throws
        // NullPointerException.
        File file = new File( this.filePath );

        // The copy runs only when the file is missing and a source exists, so an existing file is
        // never overwritten.
        if ( !file.exists( ) &&
             this.source != null ) {
            
            InputStream is = null;
            FileOutputStream os = null;

            try {
                is = this.source.getInputStream( );
                os = new FileOutputStream( file );
                IoUtil.copy(is, os); // Copies the sound data into the local file
                
                // After a successful copy the source points at the local file, so a later copy
                // reads from disk.
                this.source = RoBinary.fromFile( file );

            } catch (Throwable e) {
                // Failures are only printed, so the caller may get back a path to a missing or
                // partial file.
                e.printStackTrace( );
                
            } finally {
                IoUtil.closeQuietly( is );
                IoUtil.closeOutput( os );
            }
        }

        return this.filePath;
    }

    /**
     * Write external sound file.
     */
    public final void writeTo(DocumentSession saveSession, byte[] audio) {
        // The file goes into the session temp directory under fileName with no extension added, so
        // fileName must already carry one.
        this.filePath = saveSession.getTempDirPath() + File.separatorChar + this.fileName;
        File file = new File( this.filePath );
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream( file );
            fos.write( audio );
            
            if (DebugFlags.isDebugEnabled()) {
                DebugFlags.debug("[Run-Sound]create file: " + file.getAbsolutePath());
            }
            
        } catch (Throwable e) {
            // Write errors are swallowed, so a later readBytes may find no file and return null.
            e.printStackTrace();
            
        } finally {
            IoUtil.closeOutput( fos );
        }
    }

    /**
     * Read file bytes.
     */
    public final byte[] readBytes( ) throws IOException {
        
        File file = new File( ensureLocalFile( ) );
        byte bytes[] = null;
        
        // Returns null when the file could not be created; the buffer is sized as an int, so the
        // file must be under 2 GB.
        if ( file.exists( ) ) {
            bytes = new byte[(int)file.length( )];
            FileInputStream fis = null;
            
            try {
                fis = new FileInputStream( file );
                // One read call is relied on to fill the whole buffer.
                fis.read( bytes );

            } finally {
                IoUtil.closeQuietly( fis );
            }
        }

        return bytes;
    }

    /**
     * WavSoundFile.equals
     *
     * Is WavSoundFile same one or not.
     *
     * @param obj   Other object
     * @return  If an given object is same one true, otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if ( obj instanceof WavSoundFile ) {
            WavSoundFile soundFile = (WavSoundFile)obj;
            // A null fileName or fileExtension on this side matches anything, so equality is not
            // symmetric. builtInId must be null on both sides or equal on both; length and linked
            // are ignored.
            if( ( this.fileName == null || this.fileName.equals( soundFile.fileName ) ) &&
                ( this.fileExtension == null || this.fileExtension.equals( soundFile.fileExtension ) ) &&
                ( !(this.builtInId == null && soundFile.builtInId != null) &&
                  !(this.builtInId != null && soundFile.builtInId == null) &&
                  ( this.builtInId == null || soundFile.builtInId == null || this.builtInId.equals( soundFile.builtInId ) ) ) )  {

                result = true;
            }
        }

        return result;
    }

    /**
     * WavSoundFile.hashCode
     *
     * Returns hash code to compare each instance of this class.
     *
     * @return  generated hash code value of this instance.
     */
    @Override
    public int hashCode() {
        // A constant hash stays consistent with the lenient equals, since equal objects cannot be
        // told apart by field values.
        return WavSoundFile.class.hashCode();
    }
    
    /**
     * Returns a description of this sound file.
     * @return String
     */
    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb.append(super.toString());
        sb.append(this.fileName);
        sb.append(" / ");
        sb.append(this.length);
        sb.append(" / ");
        sb.append("Built-in id : ");
        sb.append(this.builtInId);

        return sb.toString();
    }
}
