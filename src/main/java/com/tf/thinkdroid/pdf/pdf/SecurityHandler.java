/*
 * Base for handlers that authorize access to encrypted documents. make picks a concrete handler
 * from the encryption dictionary's Filter name, and checkEncryption drives authorization: it tries
 * the caller's passwords once, then up to three more sets obtained from getAuthData. Subclasses
 * package passwords as auth data, check them, and report the file key, key length, algorithm,
 * version and permissions.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// SecurityHandler
//------------------------------------------------------------------------

/**
 *   Base class for the security handlers of encrypted documents.
 */
abstract class SecurityHandler {

    PDFDoc doc;

    SecurityHandler(PDFDoc docA) {
	doc = docA;
    }

    /**
     * Only Filter /Standard yields a handler; any other name sets
     * PDFError.nonStandardSecurityHandler and returns null, and a missing or non-name Filter also
     * returns null.
     */
    static SecurityHandler make(PDFDoc doc, Object encryptDictA) {
	PDFDict encryptDict;
	Object filterObj;

	encryptDict = (PDFDict)encryptDictA;
	filterObj = encryptDict.lookup("/Filter");
	if (filterObj == "/Standard") {
	    return new StandardSecurityHandler(doc, encryptDictA);
	} else if (filterObj instanceof String &&
			    ((String) filterObj).startsWith("/")) {
	    PDFError.nonStandardSecurityHandler = true;
	    PDFError.error(-1, "Couldn't find the " + filterObj
						+ " security handler");
	    return null;
	} else {
	    PDFError.error(-1, 
		"Missing or invalid 'Filter' entry in encryption dictionary");
	    return null;
	}
    }

    abstract boolean authorize(Object authData);

    /**
     * With neither password given, authorize receives null rather than auth data; every auth
     * object created here is released through freeAuthData after its single authorize call.
     */
    boolean checkEncryption(String ownerPassword,
                                    String userPassword) {
	Object authData;
	boolean ok;
	int i;

	// try the supplied passwords, or none if neither is given
	authData = (ownerPassword == null && userPassword ==
		   null) ? null : makeAuthData(ownerPassword, userPassword);
	ok = authorize(authData);
	if (authData != null) {
	    freeAuthData(authData);
	}

	// ask for passwords up to three times
	for (i = 0; !ok && i < 3; ++i) {
	    authData = getAuthData();
	    if (authData == null) {
		break;
	    }
	    ok = authorize(authData);
	    if (authData != null) {
		freeAuthData(authData);
	    }
	}

	if (!ok) {
	    PDFError.error(-1, "Incorrect password");
	}
	return ok;
    }

    abstract void freeAuthData(Object authData);

    abstract Object getAuthData();

    abstract int getEncAlgorithm();

    abstract int getEncVersion();

    abstract byte[] getFileKey();

    abstract int getFileKeyLength();

    abstract boolean getOwnerPasswordOk();

    abstract int getPermissionFlags();

    boolean isUnencrypted() {
	return false;
    }

    abstract Object makeAuthData(String ownerPassword,
                                          String userPassword);
}
