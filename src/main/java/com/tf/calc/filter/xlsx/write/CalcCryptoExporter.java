/*
 * Turns a saved workbook file into an encrypted copy wrapped in an OLE2 compound file. doExport
 * creates a compound file and sets a fixed class id on its root. It adds an EncryptionInfo stream
 * built from the password and an EncryptedPackage stream made by encrypting the current bytes of
 * the target file, then writes the compound file back to the same path. The plain file must
 * therefore already be on disk before doExport runs. When the output is a SafeFileOutputStream, it
 * is committed on success and rolled back on failure.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.filter.crypto.LazyBinaryReader;
import com.tf.io.BackupFile;
import com.tf.io.FileUtils;
import com.tf.io.SafeFileOutputStream;
import com.tf.spreadsheet.filter.ImportUtils;
import com.tf.spreadsheet.filter.biff.BiffRecordWriter;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CalcCryptoExporter extends BiffRecordWriter {
    
    private String filePath = null;
    private DocumentSession session = null;
    
    private String password = null;

    /**
     * The session goes to the parent and is also kept for reading and encrypting; the password is
     * used only inside doExport.
     */
    public CalcCryptoExporter(String targetFile, DocumentSession session, String password) {
        super(session, null);
        this.session = session;
        this.filePath = targetFile;
        this.password = password;
    }

    public boolean doExport() {

        InputStream tani = null;
        OutputStream os = null;
        // Set to false by any IOException. The finally block reads it to choose between commit and
        // rollback.
        boolean ok = true;
        
        try {

            WritableOleFileSystem fs = ImportUtils.getOle2FileSystem();
            WritableStorageEntry root = (WritableStorageEntry) fs.getRoot();
            root.setCLSID(ClassID.CLSID_EXCEL);

            LazyBinaryReader reader = new LazyBinaryReader(session, false, false);

            RoBinary encrypyInfo;

            // The EncryptionInfo stream is built from the password.
            encrypyInfo = reader.getBinary(password);
            // The file at filePath is read as the plaintext, and this stream is opened before any
            // output stream to the same path.
            tani = FileUtils.toBinary(new BackupFile(this.filePath), session).createInputStream();
            RoBinary encryPackage;

            // no package is written when the reader has no crypto info
            encryPackage = reader.reader == null ? null : reader.reader.params.encryptToBinary(tani);

            // Both streams are added to the root storage under these fixed names.
            root.addStreamEntry("EncryptionInfo", encrypyInfo);
            root.addStreamEntry("EncryptedPackage", encryPackage);

            // Opens the same path that was just read, so the result overwrites the plain file.
            os = FileUtils.openOutputStream(new BackupFile(this.filePath));

            fs.writeTo(os);

        } catch (IOException e) {
            ok = false;
            
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);

        }finally {
            
            if (tani != null) {
                try {
                    tani.close();
                } catch (IOException e) {
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                }
            }

            if (os!= null) {
                try {
                    // the encrypted file replaces the plain one only when it was written whole
                    if (os instanceof SafeFileOutputStream && ok) {
                        ((SafeFileOutputStream) os).commit();
                    } else if (os instanceof SafeFileOutputStream) {
                        ((SafeFileOutputStream) os).rollback();
                    } else {
                        // A stream of any other type is simply closed, whatever the outcome.
                        os.close();
                    }
                } catch (IOException e) {
                    ok = false;
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                }
            }
        }

        // Returns false after an IOException while exporting or closing the output; details go to the log.
        return ok;
    }
}
