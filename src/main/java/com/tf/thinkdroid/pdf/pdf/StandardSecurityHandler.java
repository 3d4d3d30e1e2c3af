/*
 * Implements the Standard password handler. The constructor reads V, R, Length, O, U and P from
 * the encryption dictionary and the first trailer ID, and for V4/R4 resolves the named crypt
 * filter into version 2, revision 3 settings. It accepts only versions 1–2 with revisions 2–3.
 * authorize then passes these values and the passwords to Decrypt.makeFileKey, which fills
 * fileKey. An Identity crypt filter sets version and revision to -1, which isUnencrypted reports
 * as an unencrypted file.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// StandardSecurityHandler
//------------------------------------------------------------------------

class StandardSecurityHandler extends SecurityHandler {
    
    /**
     * Always 16 bytes long; the constructor caps fileKeyLength at 16 so it never exceeds this
     * buffer.
     */
    private byte[] fileKey; // max key length = 128 bits
    private int encVersion;
    private int encRevision;
    /**
     * The dictionary Length is in bits, so 128 becomes 16 here.
     */
    private int fileKeyLength; // in bytes
    /**
     * 0 unless the crypt filter method is /AESV2, which sets 1.
     */
    private int encAlgorithm;
    private int permFlags;
    private String ownerKey;
    private String userKey;
    private boolean ownerPasswordOk;
    private boolean encryptMetadata;

    /**
     * Set only when the version and revision are supported; authorize refuses every attempt while
     * it is false.
     */
    private boolean ok = false;
    private String fileID = null;

    private static class StandardAuthData {
	String ownerPassword;
	String userPassword;
	StandardAuthData(String ownerPasswordA, String userPasswordA) {
	    ownerPassword = ownerPasswordA;
	    userPassword = userPasswordA;
	}
    }

    StandardSecurityHandler(PDFDoc docA, Object encryptDictA) {
	super(docA);

	Object encryptObj, encryptRevisionObj, fileKeyLengthObj, ownerKeyObj,
	    userKeyObj, permsObj, fileIDObj;

	fileKey = new byte[16];
	ownerKey = userKey = null;
	encryptObj = ((PDFDict) encryptDictA).lookup("/V");
	encryptRevisionObj = ((PDFDict) encryptDictA).lookup("/R");
	fileKeyLengthObj = ((PDFDict) encryptDictA).lookup("/Length");
	ownerKeyObj = ((PDFDict) encryptDictA).lookup("/O");
	userKeyObj = ((PDFDict) encryptDictA).lookup("/U");
	permsObj = ((PDFDict) encryptDictA).lookup("/P");
	fileIDObj = doc.getXRef().getTrailerDict().lookup("/ID");
	// O and U must both be 32 characters; otherwise the constructor returns early, ok stays false
	// and authorization always fails.
	if (!(encryptObj instanceof Integer && 
		encryptRevisionObj instanceof Integer &&
		ownerKeyObj instanceof PDFString &&
                ((PDFString) ownerKeyObj).getString().length() == 32 &&
		userKeyObj instanceof PDFString &&
		((PDFString) userKeyObj).getString().length() == 32 &&
		permsObj instanceof Integer)) {
	    PDFError.error(-1, "Weird encryption info");
	    return;
	}
	encVersion = (Integer) encryptObj;
	encRevision = (Integer) encryptRevisionObj;
        encAlgorithm = 0; // default
        // Revision 2, or a missing Length, means a 5-byte (40-bit) key.
        if (encRevision == 2 || !(fileKeyLengthObj instanceof Integer)) {
            fileKeyLength = 5;
        } else {
            fileKeyLength = ((Integer) fileKeyLengthObj) / 8;
        }
        
        encryptMetadata = true; // default

        // For V4/R4 the streams and strings must use the same named filter; that filter's method
        // decides whether the handler falls back to version 2, revision 3.
        if (encVersion == 4 && encRevision == 4) {
            // crypt filter
            Object cf = ((PDFDict) encryptDictA).lookup("/CF");
            Object stmf = ((PDFDict) encryptDictA).lookup("/StmF");
            Object strf = ((PDFDict) encryptDictA).lookup("/StrF");
            if (!(cf instanceof PDFDict &&
                 stmf instanceof String && ((String) stmf).startsWith("/") &&
                 strf instanceof String && ((String) strf).startsWith("/") &&
                 stmf == strf)) {
                // no usable crypt filter: keep the defaults
            }
            // Identity Crypt Filter
            else if (stmf == "/Identity") {
                // treat file as if it had not been encrypted
                encRevision = -1;
                encVersion = -1;
            }
            else {
                Object fil = ((PDFDict) cf).lookup((String) stmf);
                if (!(fil instanceof PDFDict)) {
                    // named filter not found: keep the defaults
                }
                else {
                    Object cfmObj = ((PDFDict) fil).lookup("/CFM");
                    if (cfmObj == "/V2") {
                        encVersion = 2;
                        encRevision = 3;
                        Object obj = ((PDFDict) fil).lookup("/Length");
                        if (obj instanceof Integer) {
                            // The crypt filter's Length is stored as given, without the division
                            // by 8 applied to the top-level Length.
                            fileKeyLength = (Integer) obj;
                        }
                    } else if (cfmObj == "/AESV2") {
                        encVersion = 2;
                        encRevision = 3;
                        encAlgorithm = 1;
                        Object obj = ((PDFDict) fil).lookup("/Length");
                        if (obj instanceof Integer) {
                            fileKeyLength = (Integer) obj;
                        }
                    } else {
                        // unsupported crypt filter method
                    }
                }
            }
            Object encryptMetadataObj = ((PDFDict) encryptDictA).lookup("/EncryptMetadata");
            if (encryptMetadataObj instanceof Boolean) {
                encryptMetadata = ((Boolean) encryptMetadataObj);
            }
        }
        
	// These casts are safe only because the early return above has already checked both types.
	permFlags = (Integer) permsObj;
	ownerKey = ((PDFString) ownerKeyObj).getString();
	userKey = ((PDFString) userKeyObj).getString();
	// A V4/R4 dictionary whose crypt filter was not resolved keeps version 4 and reaches the
	// unsupported-version error.
	if (encVersion >= 1 && encVersion <= 2 && encRevision >= 2 &&
						  encRevision <= 3) {
	    // A missing ID array, or a first entry that is not a string, leaves fileID as an empty
	    // string.
	    if (fileIDObj instanceof PDFArray) {
		Object firstObj = ((PDFArray) fileIDObj).get(0);
		if (firstObj instanceof PDFString) {
		    fileID = ((PDFString) firstObj).getString();
		} else {
		    fileID = new String();
		}
	    } else {
		fileID = new String();
	    }
	    ok = true;
	} else if (!(encVersion == -1 &&
			encRevision == -1)) {
	    PDFError.error(-1, "Unsupported version/revision (" +
		    encVersion + "/" + encRevision +
		    ") of Standard security handler");
	}
	// Example: Length 256 gives 32 bytes, cut to 16 here.
	if (fileKeyLength > 16) {
	    fileKeyLength = 16;
	}
    }

    @Override
    boolean isUnencrypted() {
	return encVersion == -1 && encRevision == -1;
    }

    @Override
    boolean authorize(Object authDataA) {
	String ownerPassword, userPassword;
	int ret;

	if (!ok) {
	    return false;
	}
	ownerPassword = null;
	userPassword = null;
	if (authDataA != null) {
	    ownerPassword = ((StandardAuthData) authDataA).ownerPassword;
	    userPassword = ((StandardAuthData) authDataA).userPassword;
	}
	ret = Decrypt.makeFileKey(encVersion, encRevision, fileKeyLength,
						  ownerKey, userKey, permFlags,
						  fileID,
						  ownerPassword, userPassword,
						  fileKey, encryptMetadata);
	// A result of 1 marks the owner password as correct; only 3 counts as a failure, so any other
	// result authorizes.
	ownerPasswordOk = ret == 1;
	return ret != 3;
    }

    @Override
    void freeAuthData(Object authDataA) {
    }

    @Override
    Object getAuthData() {
	return null;
    }

    @Override
    int getEncAlgorithm() { return encAlgorithm; }

    @Override
    int getEncVersion() { return encVersion; }

    @Override
    byte[] getFileKey() { return fileKey; }

    @Override
    int getFileKeyLength() { return fileKeyLength; }

    @Override
    boolean getOwnerPasswordOk() { return ownerPasswordOk; }

    @Override
    int getPermissionFlags() { return permFlags; }

    @Override
    Object makeAuthData(String ownerPassword, String userPassword) {
	StandardAuthData authData;
	authData = new StandardAuthData(ownerPassword, userPassword);
	return authData;
    }
}
