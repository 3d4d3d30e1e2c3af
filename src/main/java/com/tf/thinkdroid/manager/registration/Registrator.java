/*
 * Activates a device against a remote licensing web service and returns the serial key that the
 * service issues. registerAndGetSerialKey fixes the request fields and hashes them together with
 * S_KEY into a checksum. It wraps everything in a SOAP envelope through generateSOAPRequestMessage
 * and escapeXml, then posts it with sendMessage. sendMessage reduces the reply, or any I/O
 * failure, to a PRResult that holds a success flag and either the encrypted serial or an error
 * code. On success the serial passes through decodeSerialKey and decrypt, which use S_KEY as a DES
 * key; encrypt is the public inverse of decrypt.
 */
package com.tf.thinkdroid.manager.registration;

import com.tf.base.BuildConst;
import com.tf.common.net.login.MD5HashAlgo;
import com.tf.common.util.algo.BASE64Decoder;
import com.tf.common.util.algo.BASE64Encoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Registrator {
	
	/**
	 * Serves two roles: it is the last piece of the checksum source, and through getKey it is the
	 * DES key for decrypt. Changing it affects both.
	 */
	private static final String S_KEY = "SECRET_KEY_PLACEHOLDER";
	private static String LICENSE_API_PATH = "/LicenseManager/services/tfActivation";
	/**
	 * Built once, when the class initializes, from LICENSE_API_PATH. Reassigning LICENSE_API_PATH
	 * afterwards does not change this URL, although generateSOAPRequestMessage reads the path
	 * again for the q0 namespace.
	 */
	private static String ENTRY_POINT = "https://license.vendor.example" + LICENSE_API_PATH;
	private static String VENDOR_NAME = "AND";
	
	/**
	 * REQUEST_PARAMETERS_DESCRIPTION = 
	 * Vendor:			제품의 공급업체 명 또는 리셀러 명 								(AND)
	 * RegisterType: 	F:Free , T:Trial, P:Purchased	 								(F)
	 * ProductType: 	B:Book, D:Document, S:Sheet, P:Presentation						(B)
	 * PackageType:		TF																(TF)
	 * Version:			빌드 버전
	 * SerialKey:		시리얼 넘버  													(빈 문자열)
	 * Model: 			제조사명_모델명
	 * HwidType:		IMEI(디바이스의 IMEI 값) 또는 WIRELESS (Mac주소)
	 * Hwid: 			하드웨어 ID
	 * BoardVendor: 	보드의 제조사 				 									(generic)
	 * BoardModel: 		보드의 모델
	 * Check: 			PR 가입시 필요한 checksum 										
	 * @return	서버가 보낸 시리얼 키를 복호화한 값, 복호화에 실패하면 null
	 * @throws Exception 활성화에 실패한 경우, 오류 코드를 메시지로 가진다
	 */
	public static String registerAndGetSerialKey(String brand, String model
												, String board, String buildVersion
												, String hardwareType, String hardwareID) throws Exception {
		// BuildConst.VOLUME_LICENSE_VENDOR overrides the default vendor whenever it is non-null.
		String vendor = (BuildConst.VOLUME_LICENSE_VENDOR == null) ? VENDOR_NAME : BuildConst.VOLUME_LICENSE_VENDOR;
		String packageType = "TF";
		// Joins brand and model with an underscore, so brand "B" and model "M1" become "B_M1".
		// This joined value is the one used in both the checksum and the Model element.
		model = brand + "_" + model;
		String boardVendor = "generic";
		String boardModel = board;
		String registerType = "F";
		String productType = "B";
		String strBuildVersion = buildVersion;
		
		// Sent empty, so it adds nothing to the checksum source but still produces an empty
		// SerialKey element.
		String serialKey = "";
  		// The append order fixes the Check value. Reordering these appends, or changing any field
  		// after this point, makes the checksum differ from the fields actually sent.
  		StringBuilder checksumSrc = new StringBuilder();
		checksumSrc.append(vendor);
		checksumSrc.append(registerType);
		checksumSrc.append(productType);
		checksumSrc.append(packageType);
		checksumSrc.append(strBuildVersion);
		checksumSrc.append(serialKey);
		checksumSrc.append(model);
		checksumSrc.append(hardwareType);
		checksumSrc.append(hardwareID);
		checksumSrc.append(boardVendor);
		checksumSrc.append(boardModel);
		checksumSrc.append(S_KEY);
		
		String hashKey = getHashKey(checksumSrc.toString());
		String generatedXml = generateSOAPRequestMessage(vendor, registerType, productType, packageType, strBuildVersion, serialKey,
						model, hardwareType, hardwareID, boardVendor, boardModel, hashKey);
		
		// On failure, the PRResult code is either one of the local codes -7 to -10 or the text of
		// the server's errcd element.
		PRResult result = sendMessage(generatedXml);
		boolean success = result.isSuccess(); 
		if (success) {
			try {
				// If decryption fails, decodeSerialKey swallows the exception and returns null, so
				// a successful activation can still yield null to the caller.
				String encoddedSerialKey = result.getCode();
				return decodeSerialKey(encoddedSerialKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only failures throw. The exception message is the result code, for example "-10" when no
		// connection could be made.
		if (!success) {
			throw new Exception(result.getCode());
		}
		return null;
	}
	
	/**
	 * Communicates with the PR server, and returns the result.
	 */
	private static PRResult sendMessage(String xmlmessage) {
		HttpURLConnection huc = null;
        OutputStream os = null;
        InputStream is = null;

        try {
			URL url = new URL(ENTRY_POINT);
			huc = (HttpURLConnection) url.openConnection();			
			
			huc.setRequestMethod("POST");
			// Sends an empty SOAPAction header along with a UTF-8 XML body.
			huc.addRequestProperty("SOAPAction", "");
			huc.setRequestProperty("Content-Type","text/xml; charset=utf-8");
			huc.setDoInput(true);
			huc.setDoOutput(true);

			// Each limit is 20000 ms, that is, 20 seconds for connecting and another 20 for each
			// read.
			huc.setConnectTimeout(20000);
			huc.setReadTimeout(20000);

            os = huc.getOutputStream();
			
			os.write(xmlmessage.getBytes("UTF-8"));
			os.flush();

            is = huc.getInputStream();
			// reading the response message
			int c;
			StringBuffer strBuf = new StringBuffer(2048);
			// Reads one byte at a time until end of stream and appends each byte as a single char.
			while ((c = is.read()) != -1){
				strBuf.append( (char)c );
			}

			//soap parsing
			String responseMessage = strBuf.toString();
			
			
			// Uses the first occurrence of each tag rather than an XML parser. A reply that lacks
			// either tag is reported as "-9".
			int retvalStart = responseMessage.indexOf("<retval>");
			int retvalLast = responseMessage.indexOf("</retval>");
			if( retvalStart >= 0 && retvalLast >= 0 ){
				String strRequestResult = responseMessage.substring( retvalStart + "<retval>".length(), retvalLast );
				// Only the exact text "success" counts; any other retval, including one with
				// surrounding whitespace, falls through to the errcd lookup.
				if( strRequestResult.equals("success") ) {
					// success 일 경우 시리얼넘버 값을 응답받는다.
					int serialStart = responseMessage.indexOf("<serial>");
					int serialLast = responseMessage.indexOf("</serial>");
					if( serialStart >= 0 && serialLast >= 0 ){
						String serial = responseMessage.substring( serialStart + "<serial>".length(), serialLast );
						return new PRResult(true, serial);	// process success
					}else{
						// send fail. ex) xml format error.
						return new PRResult(false, "-9");
					}
				}else{
					// success가 아닌 경우에는 오류 코드 값을 응답받는다.
					int errStart = responseMessage.indexOf("<errcd>");
					int errLast = responseMessage.indexOf("</errcd>");
					if( errStart >= 0 && errLast >= 0 ){
						String errcd = responseMessage.substring( errStart + "<errcd>".length(), errLast );
						return new PRResult(false, errcd);	// process fail 1
					}else{
						// send fail. ex) xml format error.
						return new PRResult(false, "-9");
					}
				}
			}else{
				// send fail. ex) xml format error.
				return new PRResult(false, "-9");
			}

		} catch (IOException e) {
			// huc is still null when the URL constructor or openConnection throws, and that case
			// falls through to "-10".
			if (huc != null) {
				int responseCode = 0;
				try {
					// getResponseCode can itself throw when the connection never produced a
					// response; that is reported as "-10".
					responseCode = huc.getResponseCode();
				} catch (IOException ex) {
					ex.printStackTrace();
					// process fail socket failure.
					return new PRResult(false, "-10");
				}
				// Status 401 maps to "-7". Status 500 and every other status map to "-8".
				if(responseCode == 500){
					return new PRResult(false, "-8");
				}else if(responseCode == 401){
					return new PRResult(false, "-7");
				}else{
					return new PRResult(false, "-8");
				}
			}
			// process fail socket failure.
			return new PRResult(false, "-10");
		} finally {
            
            // Runs on every return path, including the early returns inside the parsing branches.
            try {
                if (is != null) 
                    is.close();
                if (os != null) 
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
	}

	/**
	 * Creates the SOAP formatted XML request used by the PR server.
	 */
	private static String generateSOAPRequestMessage(String vendor,
			String registerType, String productType, String packageType,
			String version, String serialKey, String model,
			String hwidType, String hwid, String boardVendor, String boardModel,
			String checksum) {

		// 3072 is only an initial capacity, and the buffer grows if the request is longer.
		StringBuffer strBuf = new StringBuffer(3072);
		strBuf.append("<soapenv:Envelope\n");
		strBuf.append("       xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
		strBuf.append("       xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n");
		strBuf.append("       xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\n");
		// The q0 namespace reuses LICENSE_API_PATH with a trailing slash.
		strBuf.append("       xmlns:q0=\"http://license.vendor.example" + LICENSE_API_PATH +"/\">\n");
		strBuf.append("       <soapenv:Body>\n");
		strBuf.append("             <q0:ActivationTFOM>\n");
		strBuf.append("                    <Vendor>" + escapeXml(vendor) + "</Vendor>\n");
		strBuf.append("                    <RegisterType>" + escapeXml(registerType) + "</RegisterType>\n");
		strBuf.append("                    <ProductType>" + escapeXml(productType) + "</ProductType>\n");
		strBuf.append("                    <PackageType>" + escapeXml(packageType) + "</PackageType>\n");
		strBuf.append("                    <Version>" + escapeXml(version) + "</Version>\n");
		strBuf.append("                    <SerialKey>" + escapeXml(serialKey) + "</SerialKey>\n");
		strBuf.append("                    <Model>" + escapeXml(model) + "</Model>\n");
		strBuf.append("                    <HwidType>" + escapeXml(hwidType) +"</HwidType>\n");
		strBuf.append("                    <Hwid>" + escapeXml(hwid) + "</Hwid>\n");
		strBuf.append("                    <BoardVendor>" + escapeXml(boardVendor) + "</BoardVendor>\n");
		strBuf.append("                    <BoardModel>" + escapeXml(boardModel) + "</BoardModel>\n");
		strBuf.append("                    <Check>" + escapeXml(checksum) + "</Check>\n");
		strBuf.append("             </q0:ActivationTFOM>\n");
		strBuf.append("       </soapenv:Body>\n");
		strBuf.append("</soapenv:Envelope>\n");

		String res = strBuf.toString();
		return res;

	}

	/**
	 * Escapes XML special characters so values cannot alter the request structure.
	 */
	private static String escapeXml(String value) {
		// A null value stays null, and string concatenation then writes the literal text "null"
		// into the element.
		if (value == null)
			return null;
		// The ampersand must be replaced first. "a<b" becomes "a&lt;b"; if & were handled last, it
		// would become "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * 인코딩된 serialKey를 사용하기 쉬운 serialKey값으로 디코딩한다.
	 */
	private static String decodeSerialKey(String encodeKey){
		String decoddedString = null;
		
		try {
			// Any decryption failure is caught here, so the method returns null instead of
			// throwing.
			decoddedString = decrypt(encodeKey, S_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decoddedString;
	}
	
	private static String getHashKey(String checksumSrc) {
        // Passes the whole concatenated source to hashNBase64 and returns that string as the Check
        // value.
        MD5HashAlgo algo = MD5HashAlgo.create$();
		String hashCode = algo.hashNBase64(checksumSrc);
		return hashCode;
	}

	
	/**
	 * Immutable pair of a success flag and a code. The code holds the encrypted serial on success
	 * or an error code on failure. Instances are created only inside Registrator.
	 */
	public static class PRResult {
		public final static String UNAUTHORIZED = "-7";
		public final static String SERVER_ERROR = "-8";
		public final static String INVALID_XML_FORMAT = "-9";
		public final static String NETWORK_ERROR = "-10";
		public final static String ACTIVATE_ERROR_PARAMETER_MISSING = "1";
		public final static String ACTIVATE_ERROR_CHECK_SUM	= "2";
		public final static String ACTIVATE_ERROR_ACTIVATING_FAILD = "3";
		public final static String ACTIVATE_ERROR_ENCRYPTION = "4";
		public final static String ACTIVATE_ERROR_3TIMES_OVER_A_YEAR = "5";
		public final static String ACTIVATE_ERROR_MORE_THEN_3HARDWARE = "6";
		public final static String ACTIVATE_ERROR_INVALID_LICENSE_KEY = "7";
		public final static String ACTIVATE_ERROR_NO_VENDOR_OR_PARTNER  = "8";
		public final static String ACTIVATE_ERROR_UNAUTHORIZED_HARDWARE = "9";
		
		private boolean success;
		private String code;

		private PRResult(boolean success, String code) {
			this.success = success;
			this.code = code;
		}

		public boolean isSuccess() {
			return success;
		}

		public String getCode() {
			return code;
		}


	}

	public static String encrypt(String source, String key) throws Exception {
		// Null or empty input returns "" without touching the cipher.
		if (source == null || source.length() == 0)
			return "";
		// Same transformation as decrypt, so the two round-trip. PKCS5 padding rounds up to the
		// next 8-byte block: 5 bytes encrypt to 8, 16 bytes to 24.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		byte[] data = source.getBytes("UTF8"); // I18N
		byte[] result = cipher.doFinal(data);
		BASE64Encoder inst = BASE64Encoder.create$();
		// Base64 first, then URL encoding, so characters such as "+" and "=" become "%2B" and
		// "%3D". For example, 8 cipher bytes give 12 Base64 characters before URL encoding.
		return URLEncoder.encode(inst.encode(result), "UTF-8");
	}
	
	private static String decrypt(String source, String key) throws Exception {
		// Undoes encrypt's URL encoding before the empty check, then Base64-decodes and decrypts.
		source = URLDecoder.decode(source, "UTF-8");
		if (source == null || source.length() == 0)
			return "";
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		BASE64Decoder dec = BASE64Decoder.create$();
		byte[] source64 = dec.decodeBuffer(source);
		byte[] result = cipher.doFinal(source64);
		return new String(result, "UTF8"); // I18N
	}

	private static SecretKey getKey(String key) throws Exception {
		// Uses the platform default charset. DESKeySpec reads only the first 8 bytes and throws
		// InvalidKeyException when fewer than 8 are given.
		byte[] keyByte = key.getBytes();
		DESKeySpec dks = new DESKeySpec(keyByte);
		SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
		return skf.generateSecret(dks);
	}
}
