package com.tf.show.doc.media;

import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Source of a media object that can be resolved into a local file
 */
abstract  class MediaSource {
    
    // Source of the media that can resolve into File object
    private RoBinary source;
    
    private String name;
    
    private ShowDoc doc;
    
    /**
     * Constructor
     * 
     * @param doc    Owner document
     * @param name   Name of the media
     * @param source Source binary of the media
     */
    public MediaSource (ShowDoc doc, String name, RoBinary source) {
        this.doc = doc;
        this.name = name;
        this.source = source;
    }
    
    /**
     * Returns name
     * 
     * @return Name of the media
     */
    public String getName( ) {
        return this.name;
    }
    
    /**
     * Returns absolute path of the source
     * 
     * @return  Absolute path of the source
     */
    public String getFilePath( ) throws IOException {
        // The path stays null when the source is null or a copy was cancelled.
        String path = null;
        
        FileRoBinary srcFile = resolveFileBinary( );
        if ( srcFile != null ) {
            path = srcFile.srcFile.getAbsolutePath( );
        }
        
        return path;
        
    }
    
    /**
     * Read the bytes of the source file
     * 
     * @return Bytes of the source file, or null if there is no such file
     */
    public byte[] readBytes( ) throws IOException {

        FileRoBinary binary = resolveFileBinary( );
        if ( binary == null ) {
            return null;
        }
        File srcFile = binary.srcFile;
        byte bytes[] = null;
        
        if ( srcFile.exists( ) ) {
            // The buffer is sized from the file length cast to int, so files over
            // Integer.MAX_VALUE bytes do not fit.
            bytes = new byte[(int)srcFile.length( )];
            FileInputStream fis = null;
            
            try {
                fis = new FileInputStream( srcFile );
                // A single read call fills the buffer; any bytes it does not read stay zero.
                fis.read( bytes );
                
            } finally {
                IoUtil.closeQuietly( fis );
            }
        }
        
        return bytes;
    }
    
    /**
     * Resolves actual source binary into FileRoBinary object to provide File object
     * 
     * @return Resolved source
     *
     * @throws IOException
     */
    private FileRoBinary resolveFileBinary( ) throws IOException {
        FileRoBinary srcFile = null;
        
        if ( this.source instanceof FileRoBinary ) {
            srcFile = (FileRoBinary) this.source;
            
        } else if ( this.source != null ) {
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            
            // The returned value is discarded, so this call has no effect on the copy.
            System.nanoTime( );
            
            try {
                // Non-file sources are copied once into a document temp file, and the source is
                // then replaced so later calls reuse that file.
                File tmp = DocumentContext.getInstance( this.doc ).createTempFile( "seltatec", null );
                bis = new BufferedInputStream( this.source.getInputStream( ) );
                bos = new BufferedOutputStream( new FileOutputStream( tmp ) );
                
                IoUtil.copy( bis, bos );
                bos.flush( );
                
                // On cancel the flag is reset here so the next copy is not treated as cancelled,
                // and null is returned with the source left unchanged.
                if ( !IoUtil.isCancelled( ) ) {
                    srcFile = new FileRoBinary( tmp );
                    this.source = srcFile;
                } else {
                    IoUtil.setCancelled( false );
                    return null;
                }
                
            } catch (IOException ex) {
                // Clears the copying flag before rethrowing so the IO state is not left stuck.
                IoUtil.setCopying( false );
                throw ex;
                
            } catch (Exception ex) {
                // Other exceptions are only printed, so the method returns null in that case.
                ex.printStackTrace( );
                
            } finally {
                IoUtil.closeQuietly( bis );
                IoUtil.closeOutput( bos );
            }
        }
        
        return srcFile;
    }
    
    /**
     * Releases the source file binary
     * 
     */
    public void release( ) {
        // Only file-backed sources hold something to clear; other binaries are left as they are.
        if ( this.source instanceof FileRoBinary ) {
            ((FileRoBinary)this.source).clear();
        }
    }
}
