package com.tf.common.util;

import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.BackupFile;
import com.tf.io.FileUtils;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A utility class for file type detection and backup file handling.
 */
public final class FileTypeDetector {
	
    private static final byte[] compoundFileSignature = new byte[] { (byte) 0xd0, (byte) 0xcf, (byte) 0x11, (byte) 0xe0, (byte) 0xa1, (byte) 0xb1, (byte) 0x1a, (byte) 0xe1 };
    private static final byte[] xmlDeclaration = new byte[] { (byte) '<', (byte) '?', (byte) 'x', (byte) 'm', (byte) 'l', (byte) ' ', (byte) 'v', (byte) 'e', (byte) 'r', (byte) 's', (byte) 'i', (byte) 'o', (byte) 'n', (byte) '=', (byte) '"', (byte) '1', (byte) '.', (byte) '0', (byte) '"' };
                                                                                                                                                                       //  <     ?         x         m         l         (space)   v         e         r         s         i         o         n         =      "         1         .         0        "   
    private final static byte[] anchorBytes = new byte[]{(byte) '<' , (byte) 'a' , (byte) '>' , (byte) '<' , (byte) '/' , (byte) 'a' , (byte) '>'};
    
	
	/**
	 * Detects the stream can be recognized as a compound file.
	 * 
	 * @param in an {@code InputStream} instance must markSupported
	 * @return returns true if it can be recognized as a compound file, false otherwise
	 */
	public static boolean isCompoundFile(InputStream in) throws IOException {
		
		if (in == null) {
	        throw new IllegalArgumentException("No Compound stream to read...");
	    }
		
		if (!in.markSupported()) {
			throw new IllegalArgumentException("InputStream must markSupported...");
		}
		in.mark(compoundFileSignature.length);
	    byte[] signature = new byte[compoundFileSignature.length];
	    int signatureBytes = in.read(signature);
	    in.reset();
		
	    return (signatureBytes >= compoundFileSignature.length) ? Arrays.equals(compoundFileSignature, signature) : false;
	}
	
	/**
	 * Detects whether the given file is an xml file or not.
	 * 
	 * @param binary {@code RoBinary} instance
	 * @param fileName the file name
	 * 
	 * @return returns true if the file can be recognized as an xml file, false otherwise
	 */
	public static boolean isXmlFile(RoBinary binary, String fileName) {
		
		if (fileName.endsWith(".xml")) {
			return true;
		}
		
		try {
			byte[] signature = new byte[4096];
			InputStream in = binary.createInputStream();
			int len = in.read(signature);
			in.close();
			
			if (len < xmlDeclaration.length) {
				return false;
			} 
			int lastCharacterLen = 0;
			for (int i = 0; i<len ;i++ ) {
				if (signature[i] == 0x0D || signature[i] == 0x0A) {
					lastCharacterLen = i;
					break;
				}
				lastCharacterLen = -1;
			}
			
			// the first line followed by an empty element must be well-formed xml
			if (lastCharacterLen > 0) {			
				byte[] retFile = new byte[lastCharacterLen + 0 + anchorBytes.length];
				System.arraycopy(signature, 0, retFile, 0, lastCharacterLen + 0);
				System.arraycopy(anchorBytes, 0, retFile, 0 + lastCharacterLen, anchorBytes.length);
				ByteArrayInputStream bais = new ByteArrayInputStream(retFile);
				SAXParserFactory f = SAXParserFactory.newInstance();
				f.setFeature("http://xml.org/sax/features/external-general-entities", false);
				f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				SAXParser p = f.newSAXParser();
				DefaultHandler handler = new DefaultHandler();
				p.parse(bais, handler);
				return true;
			} 				
		} catch (IOException exception) {
			return false;
		} catch (SAXException e) {
			return false;
		} catch (ParserConfigurationException e) {
			return false;
		}
		return false;
	}
	
	/**
	 * This method detects the RoBinary has tags of html or not.
	 * You can use any binary if it has tag of an html but not kind of an html.
	 * So You should validate the parameter is starting with valid tag.
	 * 
	 * @param binary {@code RoBinary} 
	 * 
	 * @return returns true if it has tags of an html, false otherwise
	 */
	public static final boolean isHtmlFile(RoBinary binary) {
		
		byte[] buf = new byte[4096];
		
		StringBuilder sb = new StringBuilder(); 
		boolean isTag = false;  
		int bufCount = binary.getSize();
		int count = 0;
		for (int i = 0;i < 4096;i++) {
			if (bufCount <= i) {
				break;
			}
			count += 1;
			buf[i] = binary.byteAt(i);
		}
		String line = new String(buf, 0, count);
		
		int length = line.length();
		for (int i = 0; i < length; i++) {
			
			char utf = line.charAt(i);
			switch (utf) {
			case '<':
				sb.delete(0, sb.length());
				isTag = true;
				break;
			case '>':
				if (isTag) {
					String tag = sb.toString().toLowerCase();
					int idx = tag.indexOf(' ');
					if (idx >= 0) {
						tag = tag.substring(0, idx);
					}
					
					if (tag.equalsIgnoreCase("html")
							|| tag.equalsIgnoreCase("body")
							|| tag.equalsIgnoreCase("head")
							|| tag.equalsIgnoreCase("table")
							|| tag.equalsIgnoreCase("p")
							|| tag.equalsIgnoreCase("div")
							|| tag.equalsIgnoreCase("span")) {
						
						return true;
					}	
				}
				sb.delete(0, sb.length());
				isTag = false;
				
				break;
			default:
				sb.append(utf);
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * Return the extension for a compound file according to specified type.
	 * 
	 * @param type the type of the file
	 * @return the extension for a compound file according to specified type
	 */
	public static String getCompoundExtension(int type) {
		String fileExt = null;
		switch (type) {
		case 2:
			fileExt = ".wbf";
			break;
		
		case 1:
			fileExt = ".cbf";
			break;
			
		case 3:
			fileExt = ".sbf";
			break;
		}
		return fileExt;
	}

	/**
	 * Return the extension for a backup file according to specified type.
	 * 
	 * @param type the type of the file
	 * @return the extension for a backup file according to specified type
	 */
	public static String getBackupExtension(int type) {
		String fileExt = null;
		switch (type) {
		case 2:
			fileExt = ".wbk";
			break;
		
		case 1:
			fileExt = ".cbk";
			break;
			
		case 3:
			fileExt = ".sbk";
			break;
		}
		return fileExt;
	}
	
	/** Same as {@link #getBackupExtension(int)}. */
	public static String getExtension(int type) {
		return getBackupExtension(type);
	}

	/**
	 * Deletes the backup file of the document file.
	 * 
	 * @param documentContext DocumentContext
	 */
	public static void deleteBackupFile(DocumentContext documentContext) {
		if (documentContext == null || !documentContext.isBackupEnabled()) {
			return;
		}
		String file = documentContext.getFilePath();
		
		if (file != null) {
			BackupFile backupFile = new BackupFile(file);
			
			if (backupFile.exists()) {
				try {
					FileUtils.closeFile(null, file);
					if (!backupFile.delete()) {
						TFLog.log(TFLog.Category.COMMON, "fail to delete backup file : " + backupFile.getPath());
						
					} else {
						TFLog.log(TFLog.Category.COMMON, "delete backup file : " + backupFile.getPath());
					}
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		}	
	}
	
	/**
	 * Returns true if the file path is local path. 
	 * If file type param is empty string, default file type is local.
	 * 
	 * @param filePath the file path
	 * @return true if it's a local path, false otherwise
	 */
	public static boolean isLocalPath(String filePath) {
		try {
			String type = filePath.substring(0, filePath.indexOf(':'));
			
			if (type.equals("") || type.length() == 1 || type.startsWith("file")) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return true;
		}	
	}
}
