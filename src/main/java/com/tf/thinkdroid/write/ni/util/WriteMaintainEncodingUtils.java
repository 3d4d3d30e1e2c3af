/*
 * Keeps a small text file, encoding.txt in the session's static directory, whose first line holds
 * an encoding id and whose second line holds a true or false flag. writeEncodingFile records an id
 * with the flag false. initEncodingFile rewrites an existing file with the same first line and the
 * flag true. isInitEncodingFile reads the flag back through readEncodingFile. I/O errors are
 * printed and swallowed, so callers see a missing or unchanged file rather than an exception.
 */
package com.tf.thinkdroid.write.ni.util;

import com.seltatec.io.DocumentSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

public class WriteMaintainEncodingUtils {
	
	private static final String TAG = "WriteMaintainEncodingUtils";
	/**
	 * Appended directly to getStaticDirectory(), so its leading slash supplies the path separator.
	 */
	public static final String ENCODING_FILE_PATH = "/encoding.txt";

	private static final boolean DEBUG = false;
	
	public static void deleteEncodingFile(DocumentSession session) {
		File file = getEncodingFile(session);
		if(file.exists()) {
			file.delete();
		}
	}
	
	public static boolean existsEncodingFile(DocumentSession session) {
		File file = getEncodingFile(session);
		return file.exists();
	}
	
	public static File getEncodingFile(DocumentSession session) {
		final String fname = session.getStaticDirectory() + ENCODING_FILE_PATH;
		File file = new File(fname);
		
		return file;
	}
	
	public static void initEncodingFile(DocumentSession session) {

		BufferedReader br = null;
		FileOutputStream fos = null;

		File file = getEncodingFile(session);
		// Does nothing when the file is absent. Otherwise the first line is kept and the flag
		// becomes true, so "id\nfalse" becomes "id\ntrue".
		if (file.exists()) {
			String code = null;
			String check = "true";
			String str = null;

			try {
				br = new BufferedReader(new FileReader(file));
				code = br.readLine();
				str = code + "\n" + check;
				// The whole file is replaced by the two lines. getBytes encodes them with the
				// platform default charset.
				file.delete();
				file.createNewFile();
				fos = new FileOutputStream(file);
				fos.write(str.getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null) {
						br.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	public static boolean isInitEncodingFile(DocumentSession session) {
		String[] tempCodeAndBoolean = readEncodingFile(session);
		
		boolean initiated = false;
		
		// Index 1 is null when the file is missing, has only one line, or could not be read. Any
		// value other than exactly true gives false.
		final String flag = tempCodeAndBoolean[1];
		if(flag != null) {
			if(flag.equals("true")) {
				initiated = true;
			}
		}

		return initiated;
	}
	
	public static String[] readEncodingFile(DocumentSession session) {
		
		BufferedReader br = null;

		File file = getEncodingFile(session);

		// Both slots stay null when the file does not exist, and a one-line file leaves slot 1
		// null.
		String[] codeAndBoolean = new String[2];
		if (file.exists()) {

			String code = null;
			String check = null;

			try {
				br = new BufferedReader(new FileReader(file));
				code = br.readLine();
				check = br.readLine();
				codeAndBoolean[0] = code;
				codeAndBoolean[1] = check;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return codeAndBoolean;
	}
	
	public static void writeEncodingFile(DocumentSession session, String id) {

		OutputStream os = null;

		File file = getEncodingFile(session);
		
		String str = null;
		String check = "false";

		// Overwrites any previous content, so the flag is reset to false each time an id is
		// written. A null id is written as the text null.
		str = id + "\n" + check;

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			os = new FileOutputStream(file);
			os.write(str.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
