/*
 * Offers two static network helpers. One reports whether the mobile or Wi-Fi connection is up or
 * coming up, and the other performs a blocking HTTP GET and returns the response body as text.
 * HttpGetData signals a non-OK status, a protocol failure or an I/O failure with the string
 * "error" instead of throwing, so callers compare the result against that string.
 */
package com.calsania.iyiyun;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class NetWorkTest {

	public static boolean IsNetValid(Context m_context) {
		
		boolean valid=false;
		ConnectivityManager ctm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(ctm != null)
		{
			NetworkInfo[] infoArr = ctm.getAllNetworkInfo();
			if(infoArr != null)
			{
				
					// A device without a mobile radio has no mobile network info.
					NetworkInfo mobile = ctm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State state = mobile == null ? NetworkInfo.State.UNKNOWN : mobile.getState();
				    
					// CONNECTING also counts as valid, so true can come back before the link is
					// usable. Wi-Fi is consulted only when the mobile state is neither of these
					// two.
					if( (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING))
					{
					   valid=true;
					}
					else
					{
					
						 state = ctm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
						 if(( state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) )
						 {
							 valid=true;
						 }
							
					}
				
			}
		}
       return valid;
	}
	
public static String HttpGetData(String URL) {
        
        HttpGet httpGet = new HttpGet(URL);
        String results = "";
        try {
               HttpClient httpClient = new DefaultHttpClient();
               // The connection timeout is given in milliseconds, so 50000 means 50 seconds.
               httpClient.getParams().setParameter(
                               HttpConnectionParams.CONNECTION_TIMEOUT, 50000);
                      
               HttpResponse httpResponse = httpClient.execute(httpGet);
               // Only status 200 yields the body. Any other status, such as 404, returns "error"
               // without reading the body.
               if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        results = EntityUtils.toString(httpResponse.getEntity());
               } else {
                        results = "error"; 
               }
        } catch (ClientProtocolException cpe) {
			   results="error";
			   cpe.printStackTrace();
        } catch (IOException ie) {
			   results="error";
			   ie.printStackTrace();
        }

		finally {
			// Aborting in finally releases the request's connection whether the call returned
			// normally or threw.
			httpGet.abort();
		}
        return results;
 }
	
}
