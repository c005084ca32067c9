/*
 * Runs one HTTP request on its own thread and reports back through a Handler. The type code
 * selects a GET, a UTF-8 form POST, or an APK download. run dispatches on the type, then always
 * calls processResult. That sends one Message whose what is RESULT_STATE_SUCC or RESULT_STATE_FAIL
 * and whose obj is the response body or "error". Callers construct an instance, call start(), and
 * read the outcome in the Handler's thread. Each request builds its own DefaultHttpClient, so
 * instances share no state.
 */
package com.calsania.network;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpWork extends Thread {
	
    private String URL;
    private String Senddata;
    /**
     * The response body on success and "error" on GET or POST failure. It stays null for downloads
     * and for unknown type codes.
     */
    private String results;
    private Handler handler;
    /**
     * Must be one of the NETWORK_* constants. Any other value skips every request, and the Handler
     * receives what 0 (success, the int default) with obj null.
     */
    private int NETWORK_TYPE;
    private int RESULT_STATE;
	public static final int NETWORK_GET = 1;
	public static final int NETWORK_POST = 2;
	public static final int NETWORK_DOWNLOADFILE = 3;
	/**
	 * Equal to 0, the default of RESULT_STATE, so a run that never assigns it reports success.
	 */
	public static final int RESULT_STATE_SUCC = 0;
	public static final int RESULT_STATE_FAIL = 1;
    
    /**
     * Used for GET and download, where Senddata stays null.
     */
    public HttpWork(String url,Handler h, int type)
    {
        URL = url;
        handler = h;
        this.NETWORK_TYPE = type;
    }
    
    /**
     * The sendData string is posted as the single form field "info".
     */
    public HttpWork(String url,Handler h,String sendData, int type)
    {
        URL = url;
        handler = h;
        Senddata = sendData;
        this.NETWORK_TYPE = type;
    }
	@Override
	public void run() {
		
		if(NETWORK_GET == NETWORK_TYPE)
			httpGet();
		else if(NETWORK_POST == NETWORK_TYPE)
			httpPost();
		else if(NETWORK_DOWNLOADFILE == NETWORK_TYPE)
			DownloadFileByNetWork();
		// Runs after every branch, including failures, so the Handler receives exactly one message
		// per thread.
		processResult();
	}
	private void httpGet() {
		HttpGet httpGet = new HttpGet(this.URL);
		HttpClient httpClient = new DefaultHttpClient();
		// Sets only a 50-second connect timeout; no socket read timeout is set here.
		httpClient.getParams().setParameter(  HttpConnectionParams.CONNECTION_TIMEOUT, 50000 );
        try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Only status 200 counts as success; a 404, for example, yields FAIL and "error"
			// without reading the body.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				RESULT_STATE = RESULT_STATE_SUCC;
				// No fallback charset is given here, unlike the POST path, which supplies UTF-8.
				results = EntityUtils.toString(httpResponse.getEntity());
			}else {
				RESULT_STATE = RESULT_STATE_FAIL;
				results ="error";
			}
		}  catch (ClientProtocolException e) {
			e.printStackTrace();
			RESULT_STATE = RESULT_STATE_FAIL;
			results ="error";
			return;
		} catch (IOException e) {
			e.printStackTrace();
			RESULT_STATE = RESULT_STATE_FAIL;
			results ="error";
			return;
		}finally{
			// Aborting in finally releases the connection on every path, including after the body
			// has been read.
			httpGet.abort();
		}
	}
	
	private void httpPost(){
		HttpPost httpPost=new HttpPost(this.URL);
		HttpClient httpClient=new DefaultHttpClient();
	    List<NameValuePair> list=new ArrayList<NameValuePair>();
	    // The value is URL-encoded as UTF-8; for example, "a b" is sent as info=a+b.
	    list.add(new BasicNameValuePair("info", this.Senddata));
	    try {
			httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			HttpResponse httpResponse=httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			{
				RESULT_STATE = RESULT_STATE_SUCC;
				// UTF-8 applies when the response declares no charset.
				results = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			}
			else 
			{
				RESULT_STATE = RESULT_STATE_FAIL;
				results ="error";
			}
		}
		catch (UnsupportedEncodingException e) 
		{
			RESULT_STATE = RESULT_STATE_FAIL;
			results ="error";
			e.printStackTrace();
		}catch (ClientProtocolException e) 
		{
			RESULT_STATE = RESULT_STATE_FAIL;
			results ="error";
			e.printStackTrace();
		} catch (IOException e) 
		{
			RESULT_STATE = RESULT_STATE_FAIL;
			results ="error";
			e.printStackTrace();
		}
		finally{
			httpPost.abort();
		}
	}
	private void processResult() {
		
		// handler comes from the constructor and must be non-null, or this throws on the worker
		// thread.
		Message msg = new Message();
		msg.obj = results;
		msg.what = RESULT_STATE;
		handler.sendMessage(msg);
	}
	
    /**
     * Writes the response body to Disaster.apk, overwriting any earlier copy. The file goes in the
     * external storage root when it is mounted, otherwise in the download cache directory. Only
     * RESULT_STATE is set, never results.
     */
    void DownloadFileByNetWork()
    {
    	HttpClient client=new DefaultHttpClient();
    	// Allows 120 seconds for both connecting and each socket read, longer than the 50-second
    	// GET timeout.
    	client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 120000);
    	client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 120000);
        HttpGet httpGet=new HttpGet(URL);
        try {
        	
            HttpResponse response = client.execute(httpGet);
            // Any other status carries an error page, not the file.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                httpGet.abort();
                RESULT_STATE = RESULT_STATE_FAIL;
                return;
            }
            HttpEntity entity=response.getEntity();
            InputStream is=entity.getContent();
            // When the entity has no stream, the result is still reported as success even though
            // no file is written.
            if(is!=null)
            {
            	String filepath;
            	boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
                if(sdCardExist)                              
            	    filepath  = Environment.getExternalStorageDirectory().getPath();    
                else filepath  = Environment.getDownloadCacheDirectory().getPath();   //获取下载缓存目录
            	File apkfile=new File(filepath,"Disaster.apk");
            	FileOutputStream fos=new FileOutputStream(apkfile);
                // Copies in 1 KB chunks; a 2500-byte body is written as 1024, 1024, then 452 bytes
                // before read returns -1.
                byte[] buf=new byte[1024];
                int ch;
                while ((ch=is.read(buf))!=-1) {
                    fos.write(buf, 0, ch);
                }
                fos.flush();
                is.close();
                fos.close();
                httpGet.abort();
            }
            RESULT_STATE = RESULT_STATE_SUCC;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            RESULT_STATE = RESULT_STATE_FAIL;
        } catch (IOException e) {
            e.printStackTrace();
            RESULT_STATE = RESULT_STATE_FAIL;
        }

    }
}
