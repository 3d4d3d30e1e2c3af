/*
 * Turns PDF link actions and destinations into LinkAction objects, with the action kind given by
 * the integer codes 1 through 7. parseAction dispatches on an action dictionary's /S name to one
 * subclass per kind. getFileSpecName reduces a file specification, given as a string or a
 * dictionary, to a plain file name, and converts it to a DOS-style path when the host OS name
 * starts with Windows.
 */
package com.tf.thinkdroid.pdf.pdf;

public abstract class LinkAction {

	  public final static int actionGoTo = 1;
	  public final static int actionGoToR = 2;
	  public final static int actionLaunch = 3;
	  public final static int actionURI = 4;
	  public final static int actionNamed = 5;
	  public final static int actionMovie = 6;
	  public final static int actionUnknown = 7;

	  public abstract int getKind();

	  // Parse a destination.
	  static LinkAction parseDest(Object obj)
	      throws SyntaxException {
	    LinkAction action;

	    action = new LinkGoTo(obj);
	    return action;
	  }

	  // Parse an action dictionary.
	  static LinkAction parseAction(Object obj, String baseURI)
	      throws SyntaxException {
	    LinkAction action;
	    PDFDict dict;
	    Object obj2;

	    // A non-dictionary, or an /S value that is neither a known action nor a name starting with
	    // a slash, raises SyntaxException.
	    if (!(obj instanceof PDFDict)) {
	      throw new SyntaxException("Bad annotation action");
	    }
	    dict = (PDFDict)obj;
	    {
	        obj2 = dict.lookup("/S");
	        if (obj2 == "/GoTo") {
	          // A bad /GoTo destination does not raise an exception; the method returns null
	          // instead.
	          try {
				action = new LinkGoTo(dict.lookup("/D"));
			} catch (SyntaxException e) {
				action = null;
			}
	        } else if (obj2 == "/GoToR") {
	          Object obj3 = dict.lookup("/F");
	          Object obj4 = dict.lookup("/D");
	          action = new LinkGoToR(obj3, obj4);
	        } else if (obj2 == "/Launch") {
	          action = new LinkLaunch(dict);
	        } else if (obj2 == "/URI") {
	          action = new LinkURI(dict.lookup("/URI"), baseURI);
	        } else if (obj2 == "/Named") {
	          action = new LinkNamed(dict.lookup("/N"));
	        } else if (obj2 == "Movie") {
	          action = new LinkMovie(dict.lookup("/Annot"), dict.lookup("/T"));
	        } else if ((obj2 instanceof String) && ((String)obj2).startsWith("/")) {
	          action = new LinkUnknown(((String)obj2).substring(1));
	        } else {
	          throw new SyntaxException("Bad annotation action");
	        }
	      }
	    return action;
	  }

	  // Reduce the various types of file specs to a simple file name.
	  static String getFileSpecName(Object obj) throws SyntaxException {
	    StringBuffer name = null;
	    Object obj2;
	    boolean windows;
	    int i, j;

	    String osName = System.getProperty("os.name");
	    if (osName != null && osName.startsWith("Windows")) {
	      windows = true;
	    } else {
	      windows = false;
	    }

	    if (obj instanceof PDFString) {
	      name = new StringBuffer(((PDFString)obj).getString());
	    } else if (obj instanceof PDFDict) {
	      if (windows) {
	        obj2 = ((PDFDict)obj).lookup("/DOS");
	      } else {
	        obj2 = ((PDFDict)obj).lookup("/Unix");
	      }
	      // The platform-specific key is tried first; /F is looked up as the fallback only when
	      // that key does not hold a string.
	      if (obj2 instanceof PDFString
	          || (obj2 = ((PDFDict)obj).lookup("/F")) instanceof PDFString) {
	        name = new StringBuffer(((PDFString)obj2).getString());
	      }
	    }
	    if (name == null) {
	      throw new SyntaxException("Illegal file spec in link");
	    }

	    // On Windows, convert the path to DOS form; elsewhere it is left as is.
	    if (windows) {
	      // A leading slash selects one of three forms: //srv/a drops one slash, /c or /c/...
	      // becomes the drive c:, and /server/share becomes \\server\share. In each case i marks
	      // where slash conversion starts, so any inserted prefix is skipped.
	      if (name.length() > 0 && name.charAt(0) == '/') {
	    	if (name.length() >= 2 && name.charAt(1) == '/') {
	    	  name.deleteCharAt(0);
	    	  i = 0;
	        } else if (name.length() >= 2 &&
	    	  ((name.charAt(1) >= 'a' && name.charAt(1) <= 'z') ||
	    	  (name.charAt(1) >= 'A' && name.charAt(1) <= 'Z')) &&
	    	  (name.length() == 2 || name.charAt(2) == '/')) {
	    	  name.setCharAt(0, name.charAt(1));
	    	  name.setCharAt(1, ':');
	    	  i = 2;
	        } else {
	    	  // Finds the first slash after index 1 that is not preceded by a backslash; if there
	    	  // is none, the name is converted starting from index 0.
	    	  for (j = 2; j < name.length() && (name.charAt(j - 1) == '\\' || name.charAt(j) != '/'); ++j) {
	    	  }
	    	  if (j < name.length()) {
	    	    name.setCharAt(0, '\\');
	    	    name.insert(0, '\\');
	    	    i = 2;
	    	  } else {
	    	    i = 0;
	    	  }
	        }
	      } else {
	    	i = 0;
	      }
	      // Slashes become backslashes, and a backslash just before a slash is deleted so that the
	      // slash is kept; for example, a\/b becomes a/b.
	      for (; i < name.length(); ++i) {
	        if (name.charAt(i) == '/') {
	          name.setCharAt(i, '\\');
	        } else if (name.charAt(i) == '\\' &&
		           i + 1 < name.length() &&
		           name.charAt(i + 1) == '/') {
	          name.deleteCharAt(i);
	        }
	      }
	    }

	    return name.toString();
	  }
}
