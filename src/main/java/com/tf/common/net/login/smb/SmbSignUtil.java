/*
 * Client for a remote login service over HTTP. signin posts a URL-encoded user id and password to
 * an HTTPS endpoint built from a system-property host, then parses the XML reply. domainSignin
 * posts a validation key to a domain's "/login" URL and wraps the returned connection ID in an
 * SmbSessionInfo. domainLogout later posts that same key and connection ID to the domain's
 * "/logout" URL. Failures are converted to TicketException codes: 5 for socket errors, the "state"
 * header value for HTTP 401, and 10 or -1 for other I/O and XML parsing errors.
 */
package com.tf.common.net.login.smb;

import com.tf.base.Debug;
import com.tf.common.net.login.TicketException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Holds only static members, so the two endpoint fields below are shared by every caller in the
 * JVM.
 */
public class SmbSignUtil {

    /**
     * Milliseconds, so 20 seconds; used as both the connect and the read timeout by
     * getConnectionID, getUserName and signin, but not by domainLogout.
     */
    public static final int           HTTP_CONNECT_TIMEOUT = 20000;

    private static final String SIGN_IN_PATH = "/signin";
    private static final String SIGN_OUT_PATH = "/signout";
    
    /**
     * System property name that getLoginHost reads to override the default login host.
     */
    private static final String PROP_KEY_LOGIN_HOST = "tf.login.host";
    
    /**
     * Overwritten by every getSigninEndpoint call (and the next field by getSignoutEndpoint), so
     * each holds only the most recently built URL.
     */
    private static String SERVER_USER_LOGIN_AUTH_PATH;
    private static String SERVER_USER_LOGOUT_AUTH_PATH;

    /**
     * domain login으로 Logout 한다. 
     * @param sessionInfo
     * @throws IOException
     */
    static boolean domainLogout(SmbSessionInfo sessionInfo) throws IOException {

        // String.valueOf turns the domain id and user id into text for the form body.
        String domain = String.valueOf(sessionInfo.getLoginDomain().getDID());
        String uid = String.valueOf(sessionInfo.getLoginDomain().getUID());
        String ticket = sessionInfo.getValidationKey();
        String connection = sessionInfo.getConnectionID();

        String DOMAIN_LOGIN_HOST_LOGOUT_REQ = sessionInfo.getLoginDomain().getURL() + "/logout";

        // These are the validation key and connection ID that domainSignin stored in the session,
        // so logout needs a session created by a successful sign-in.
        String msg = "domain=" + domain + "&uid=" + uid + "&vkey=" + ticket + "&connection=" + connection;

        HttpURLConnection conn = null;
        InputStream is = null;

        URL url = new URL(DOMAIN_LOGIN_HOST_LOGOUT_REQ);
        conn = (HttpURLConnection)url.openConnection();

        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        // Getting the output stream opens the connection; the body bytes use the platform default
        // charset.
        conn.getOutputStream().write(msg.getBytes());

        try {
            is = conn.getInputStream();
            is.close();
            return true;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * validationKey로 domain login 서버에서 connection ID를 받아 세션 정보를 만든다.
     * @param userName
     * @param validationKey
     * @param domainLoginData
     * @return
     * @throws TicketException
     */
    public static SmbSessionInfo domainSignin(String userName, String validationKey, LoginDomain domainLoginData) throws TicketException {

        // Starts empty, so the check below always replaces it with userName.
        String domainNickName = "";

        String connectionID;

        try {
            if (domainNickName == null || domainNickName.equals("")) {
                domainNickName = userName;
            }
            connectionID = getConnectionID(validationKey, domainLoginData);
        } catch (TicketException e) {
            // A TicketException from getConnectionID keeps its own code (5 or the server's "state"
            // value) instead of being rewrapped.
            throw e;
        } catch (SAXException e) {
            // Other checked network or XML failures become code 10 with the original exception
            // kept as the cause.
            TicketException te = new TicketException(e.getMessage(), 10);
            te.initCause(e);
            throw te;
        } catch (IOException e) {
            TicketException te = new TicketException(e.getMessage(), 10);
            te.initCause(e);
            throw te;
        } catch (ParserConfigurationException e) {
            TicketException te = new TicketException(e.getMessage(), 10);
            te.initCause(e);
            throw te;
        } catch (RuntimeException e) {
            // Unexpected runtime failures, such as a null field in the response data, become code
            // 5.
            TicketException te = new TicketException(e.getMessage(), 5);
            te.initCause(e);
            throw te;
        }
        // The session keeps validationKey and connectionID, which domainLogout later sends back to
        // the server.
        return new SmbSessionInfo(userName, domainNickName, validationKey, domainLoginData, connectionID);
    }

    /**
     * domain login 서버에 login 요청을 보내고 응답에서 connection ID를 꺼낸다.
     * @param ticket
     * @param domainLoginData
     * @return
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws TicketException
     */
    private static String getConnectionID(String ticket, LoginDomain domainLoginData) throws SAXException, IOException, ParserConfigurationException {

        String DOMAIN_LOGIN_HOST_LOGIN_REQ = domainLoginData.getURL() + "/login";

        // Same form fields as the logout body, without the connection ID, which this call obtains.
        String msg = "domain=" + domainLoginData.getDID() + "&uid=" + domainLoginData.getUID() + "&vkey=" + ticket;

        URL url = new URL(DOMAIN_LOGIN_HOST_LOGIN_REQ);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
        conn.setReadTimeout(HTTP_CONNECT_TIMEOUT);
        conn.setRequestMethod("POST");
        conn.getOutputStream().write(msg.getBytes());

        InputStream is = null;
        String response;
        try {
            is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is,"UTF-8");
            StringBuffer sb = new StringBuffer();
            int nTemp = 0;
            // Decodes the body as UTF-8 one char at a time until end of stream.
            while ((nTemp = isr.read()) != -1) {
                sb.append((char)nTemp);
            }
            response = sb.toString();
        } catch (SocketException e) {
            TicketException te = new TicketException("Ticket Exception - NetworkError", 5);
            te.initCause(e);
            throw te;
        } catch (SocketTimeoutException e) {
            TicketException te = new TicketException("Ticket Exception - NetworkError", 5);
            te.initCause(e);
            throw te;
        } catch (IOException e) {
            // getResponseCode returns the status that made getInputStream fail; any status other
            // than 401 propagates as IOException, which domainSignin turns into code 10.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw e;
            }

            // With no "state" header or a non-numeric one, the code stays -1; for example "state:
            // 3" yields "login fail. (3)" with code 3.
            int errorCode = -1;
            String stringErrorCode = conn.getHeaderField("state");
            if (stringErrorCode != null && !stringErrorCode.equals("")) {
                try {
                    errorCode = Integer.parseInt(stringErrorCode);
                } catch(Exception e1) {
                }
            }

            TicketException te = new TicketException("Ticket Exception - login fail. (" + errorCode + ")", errorCode);
            te.initCause(e);
            throw te;
        } finally {
            // Null when getInputStream threw, so only a stream that was actually opened is closed.
            if (is != null) {
                is.close();
            }
        }
        // Parses the XML reply and returns only its connection ID.
        return SmbDomainLoginDataXMLParser.getDomainLoginDataStructure(response).getConnectionID();
    }

    /**
     * domain login 서버에서 uid에 해당하는 사용자 이름을 받아온다.
     * @param ticket
     * @param domainLoginData
     * @return
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws TicketException
     */
    private static String getUserName(String ticket, LoginDomain domainLoginData) throws SAXException, IOException, ParserConfigurationException {

        // The user id goes in the path, while the key, domain and uid also travel as request
        // headers.
        String DOMAIN_LOGIN_HOST_GET_NICKNAME = domainLoginData.getURL() + "/uid/" + domainLoginData.getUID();

        URL url = new URL(DOMAIN_LOGIN_HOST_GET_NICKNAME);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
        conn.setReadTimeout(HTTP_CONNECT_TIMEOUT);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("vkey", ticket);
        conn.setRequestProperty("domain", String.valueOf(domainLoginData.getDID()));
        conn.setRequestProperty("uid", String.valueOf(domainLoginData.getUID()));

        InputStream is = null;
        String response;
        try {
            // Connects explicitly before reading; error handling then matches getConnectionID.
            conn.connect();
            is = new BufferedInputStream(conn.getInputStream());
            InputStreamReader isr = new InputStreamReader(is,"UTF-8");
            StringBuffer sb = new StringBuffer();
            int nTemp = 0;
            while ((nTemp = isr.read()) != -1) {
                sb.append((char)nTemp);
            }
            response = sb.toString();
        } catch (SocketException e) {
            TicketException te = new TicketException("Ticket Exception - NetworkError", 5);
            te.initCause(e);
            throw te;
        } catch (SocketTimeoutException e) {
            TicketException te = new TicketException("Ticket Exception - NetworkError", 5);
            te.initCause(e);
            throw te;
        } catch (IOException e) {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw e;
            }

            int errorCode = -1;
            String stringErrorCode = conn.getHeaderField("state");
            if (stringErrorCode != null && !stringErrorCode.equals("")) {
                try {
                    errorCode = Integer.parseInt(stringErrorCode);
                } catch(Exception e1) {
                }
            }

            TicketException te = new TicketException("Ticket Exception - login fail. (" + errorCode + ")", errorCode);
            te.initCause(e);
            throw te;
        } finally {
            if (is != null) {
                is.close();
            }
        }
        // Extracts the user name from the XML reply.
        return SmbLoginDataXMLParser.getUserName(response);
    }
    static String getLoginHost() {
    	// Falls back to "login.example" when the property is unset; an empty value is kept as is.
    	String host = System.getProperty(PROP_KEY_LOGIN_HOST);
    	if (host == null) {
    		host = "login.example";
    	}
    	return host;
    }
    /**
     * post parameter 조합하여 sign in하기
     */
    static SmbLoginDataStructure signin(String username, String password) throws TicketException {

        HttpURLConnection conn = null;

        OutputStream os = null;
        InputStream is = null;
        SmbLoginDataStructure ds;
        
        try {
            // The host comes from getLoginHost and the username becomes a URL path segment.
            String serverUrl = getSigninEndpoint(username);
            // Both values are URL-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c"; String.valueOf
            // turns a null into the text "null".
            String parameter = "userid=" + URLEncoder.encode(String.valueOf(username), "UTF-8")
                    + "&userpw=" + URLEncoder.encode(String.valueOf(password), "UTF-8");

            URL url = new URL(serverUrl);
            conn = (HttpURLConnection)url.openConnection();
            try {
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
                conn.setReadTimeout(HTTP_CONNECT_TIMEOUT);
                conn.setRequestMethod("POST");
                os = conn.getOutputStream();
                // After encoding the parameter string is ASCII, so the default charset gives the
                // same bytes.
                os.write(parameter.getBytes());

                is = conn.getInputStream();
            } catch (SocketException e) {
                TicketException te = new TicketException("Ticket Exception - NetworkError", 5);
                te.initCause(e);
                throw te;
            } catch (SocketTimeoutException e) {
                TicketException te = new TicketException("Ticket Exception - NetworkError", 5);
                te.initCause(e);
                throw te;
            } catch (IOException e) {
                // getResponseCode can itself throw IOException, hence the nested handler.
                try {
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        int errorCode = -1;
                        String stringErrorCode = conn.getHeaderField("state");
                        if (stringErrorCode != null && !stringErrorCode.equals("")) {
                            try {
                                errorCode = Integer.parseInt(stringErrorCode);
                            } catch (Exception e1) {
                            }
                        }
                        // The "state" header value becomes the error code, -1 when it is absent or
                        // not a number.
                        TicketException te = new TicketException("Ticket Exception - login fail. (" + errorCode + ")", errorCode);
                        te.initCause(e);
                        throw te;
                    }
                } catch (TicketException te) {
                    // Passes the 401 failure straight out; the outer handler rethrows it
                    // unchanged.
                    throw te;
                } catch (IOException e1) {
                    // the response code can't be read when the server rejects the credentials without a challenge
                    if (e.getMessage() != null  && e.getMessage().equalsIgnoreCase("Received authentication challenge is null")) {
                        // This case is reported as fixed code 1.
                        int errorCode = 1;
                        TicketException te = new TicketException("Ticket Exception - login fail. (" + errorCode + ")", errorCode);
                        te.initCause(e);
                        throw te;
                    }
                }
                // Any other failure rethrows the original exception, which the outer handler wraps
                // with code -1.
                throw e;
            }

            InputStreamReader isr = new InputStreamReader(is,"UTF-8");
            StringBuilder sb = new StringBuilder();
            int nTemp = 0;
            while ((nTemp = isr.read()) != -1) {
                sb.append((char)nTemp);
            }

            // Reached only after a successful response; the full body is parsed into the login
            // data.
            ds = SmbLoginDataXMLParser.getLoginDataStructure(sb.toString());
            
        } catch (TicketException e) {
            throw e;
        } catch (IOException e) {
            // Stack traces print only in debug mode; the caller always gets code -1 with the cause
            // attached.
            if(Debug.isDebug()) {
                e.printStackTrace();
            }
            TicketException ex = new TicketException("Ticket Exception - IOException", -1);
            ex.initCause(e);
            throw ex;
        } catch (SAXException e) {
            if(Debug.isDebug()) {
                e.printStackTrace();
            }
            TicketException ex = new TicketException("Ticket Exception - SAXExecption", -1);
            ex.initCause(e);
            throw ex;
        } catch (ParserConfigurationException e) {
            if(Debug.isDebug()) {
                e.printStackTrace();
            }
            TicketException ex = new TicketException("Ticket Exception - ParserConfigurationException", -1);
            ex.initCause(e);
            throw ex;
        } finally {

            // Close failures are printed rather than thrown, so they never replace the result or
            // the exception already in flight.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ds;
    }
    static String getSigninEndpoint(String username) {
    	try {
			username = URLEncoder.encode(username, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	// Assigns the shared static field on every call before returning it.
    	SERVER_USER_LOGIN_AUTH_PATH = "https://" + getLoginHost() + "/api/" + username + SIGN_IN_PATH;
    	return SERVER_USER_LOGIN_AUTH_PATH;
    }
    static String getSignoutEndpoint(String username) {
    	try {
			// Same encoding as getSigninEndpoint, so both endpoints use the same path segment for
			// a given username.
			username = URLEncoder.encode(username, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	// Builds the "/signout" URL under the same "/api/<username>" prefix and stores it in the
    	// shared logout field.
    	SERVER_USER_LOGOUT_AUTH_PATH = "https://" + getLoginHost() + "/api/" + username + SIGN_OUT_PATH;
    	return SERVER_USER_LOGOUT_AUTH_PATH;
    }
}
