package com.tf.filemanager.sync.impl.smb;

import com.tf.base.Debug;
import com.tf.common.net.login.IAccountInfo;
import com.tf.common.net.login.smb.SmbSessionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers shared by the Smb sync structures for building request URLs, wrapping XML text
 * and reading server time strings.
 */
public class SmbSyncUtil {
	/**
	 * SimpleDateFormat is not thread-safe, so every parse holds this object's lock; "HH" is the
	 * 0-23 hour field, so times are read in that form.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
	/**
	 * Shared with the parser and used only inside the lock on dateFormat.
	 */
	private static Calendar cal = Calendar.getInstance();

	/** <p> Simply append authentication information of Smb server(DID, UID, KEY ,Connection) to baseUrl.
	 * @param info account
	 * @param baseUrl url to append authentication info
	 * @return final url with auth info */
	public static String appendAuthInfo(IAccountInfo info, String baseUrl) {
		// The cast fails with ClassCastException unless the account is an SmbSessionInfo.
		SmbSessionInfo accountInfo = (SmbSessionInfo)info;
		// Values are appended as given, with no URL encoding, after a fixed "?", so baseUrl should
		// not already carry a query string.
		return new StringBuilder()
			.append(baseUrl)
			.append("?domain=")
			.append(accountInfo.getLoginDomain().getDID())
			.append("&uid=")
			.append(accountInfo.getLoginDomain().getUID())
			.append("&vkey=")
			.append(accountInfo.getValidationKey())
			.append("&connection=")
			.append(accountInfo.getConnectionID())
			.toString();
	}

	/** <p> Simply wrap String in CDATA style </p>
	 * @param str the string to wrap as CDATA section
	 * @return string in CDATA section */
	public static String getCDataSection(String str) {
		// The text is not escaped, so a string holding "]]>" ends the section early; null gives
		// "<![CDATA[null]]>".
		return new StringBuffer()
			.append("<![CDATA[")
			.append(str)
			.append("]]>")
			.toString();
	}

	/** <p> Getting millisecond long format value of a date, given in textual format. </p>
	 * @param time time in text format
	 * @return millisecond long format value of time, or -1 if it cannot be parsed */
	public static long getLongFormatTimeFromStringFormatTime(String time) {
		// Stays -1 when parsing fails, which is the documented failure value.
		long result = -1;
		// Both dateFormat and the shared Calendar are changed here, so the lock must cover the
		// whole parse-and-convert step.
		synchronized (dateFormat) {
			try {
				Date date = dateFormat.parse(time);
				cal.setTime(date);
				result = cal.getTimeInMillis();
			} catch (ParseException e) {
				// The input is printed only in debug mode, but the stack trace is always printed.
				if (Debug.isDebug()) System.err.println(time);
				e.printStackTrace();
			}
		}
		return result;
	}

	/** Strips the "index;" prefix from the first path segment carrying one, within the first path segments. */
	public static String removeFileIndex(String path) {
		StringBuffer buffer = new StringBuffer();
		// split drops trailing empty strings, so a trailing '/' is added back below; a leading '/'
		// gives an empty first segment.
		String[] splitted = path.split("/");
		boolean isStartWithSlash = path.startsWith("/");
		boolean dotFinished = false;
		int index = 0;
		for(String subPath:splitted){

			// The check uses the count before increment, so segments 0 to 5 can still be cut.
			if(index>4)
                dotFinished= true;
            index++;
            // A ';' at position 0 does not count as a prefix, so that segment is kept whole.
            if(subPath.indexOf(';')>0 ){
            	if(dotFinished)
            		 buffer.append("/" + subPath);
            	else
            		buffer.append("/" + subPath.substring(subPath.lastIndexOf(';')+1,subPath.length()));
            	// After one cut, later segments keep their ';' prefixes.
            	dotFinished= true;
            }
            else
            	buffer.append("/" + subPath);
		}
		if(path.endsWith("/"))
            buffer.append("/");
        // Each segment was written with a leading '/', so one is removed when the input had none.
        // An empty input gives an empty buffer, and this call then throws.
        if(!isStartWithSlash)
            buffer.deleteCharAt(0);
        return buffer.toString();
	}
}
