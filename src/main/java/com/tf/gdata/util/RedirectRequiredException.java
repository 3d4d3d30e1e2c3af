package com.tf.gdata.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * The RedirectRequiredException extends {@link ServiceException} for reporting
 * HTTP responses that expect a redirect to occur.
 * 
 */
public class RedirectRequiredException extends ServiceException {

	private static final long serialVersionUID = 1798848510584477065L;
	private static final String LOCATION = "Location";
	
  /**
   * Construct a new RedirectRequiredException from the response
   * on the given connection.
   * 
   * @param httpConnection The client-server connection on which the original
   *        request was made, which triggered an error response.
   * @throws IOException Socket exception while trying to read information
   *         from connection
   */
  public RedirectRequiredException(HttpURLConnection httpConnection) throws IOException {
    super(httpConnection);
    // Keeps the connection's actual response code as the error code, so callers see the real
    // redirect status.
    setHttpErrorCodeOverride(httpConnection.getResponseCode());
  }
  
  /**
   * Retrieves the location the service wishes us to redirect the request to,
   * as specified by the request that generated this exception.
   * @return A string representation of the URL to which the request 
   *         should be redirected.
   */
  public String getRedirectLocation() {
	  // Uses only the first Location header value, and returns null when there is no such header
	  // or it is empty.
	  List<String> locationList = getHttpHeaders().get(LOCATION);
	  String location = null;
	  if (locationList != null && locationList.size() > 0) {
		  location = locationList.get(0);
	  }
	  return location;
  }
}
