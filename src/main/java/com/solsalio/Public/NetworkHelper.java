/*
 * Posts one "content" form field to a URL and returns the response body as text, and fetches
 * images into a local cache keyed by the MD5 of their URL. sendRequest either deflates the body
 * (when ExchangeConstants.DATA_COMPRESS is set) or URL-encodes it as UTF-8, and inflates a
 * deflate-encoded reply before readStream turns it into a string. downloadDrawable first asks
 * loadCachedDrawable for a cached copy; otherwise it streams the URL into a ".tmp" file and
 * renames it to md5(url)+suffix, the exact name loadCachedDrawable looks up. fileSuffix supplies
 * that suffix to both.
 */
package com.solsalio.Public;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class NetworkHelper {
	
	private static final String networkLogTag=ExchangeConstants.LOG_TAG+"_network";
	
	/**
	 * 发送Rest请求
	 * @param content
	 * @param requestUrl
	 * @return
	 */
	public static String sendRequest(String content,String requestUrl){
		// Id from 0 to 999 that pairs this call's request and response log lines; two calls can
		// draw the same id.
		final int uniqueId=(new Random()).nextInt(1000);
		final String newLine = System.getProperty("line.separator");
		
		Logger.info(networkLogTag, uniqueId+":\trequest: "+requestUrl+newLine+content);
		HttpPost httpRequest = new HttpPost(requestUrl);
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Connecting may take up to 10 s, and each read may wait up to 20 s for data.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		try {
			InputStreamEntity reqEntity=null;
			if(ExchangeConstants.DATA_COMPRESS){
				// "content=" is put in before compressing so the deflated body carries the same
				// field as the form branch; the entity length is read from AppUtils.contentLength
				// right after deflate returns.
				byte[] buf = AppUtils.deflate("content="+content);
				httpRequest.addHeader("Content-Encoding", "deflate");  
			 	reqEntity=new InputStreamEntity(new ByteArrayInputStream(buf),AppUtils.contentLength);
			 	httpRequest.setEntity(reqEntity);
			}else{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	            nameValuePairs.add(new BasicNameValuePair("content", content));
	            httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			}
			
			HttpResponse httpResponse=httpClient.execute(httpRequest);
			
            //Checking response 
            if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
                //Reading response
                HttpEntity entity = httpResponse.getEntity();

                if (entity != null) {
                    InputStream instream = entity.getContent();
                    Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");  
                    
                    // Only a "deflate" encoding is unwrapped; a reply with any other or no
                    // encoding is read as it arrives.
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("deflate")) {  
                        instream = new InflaterInputStream(instream);  
                    }  
                    String result= readStream(instream);
                    Logger.info(networkLogTag, uniqueId+":\tresponse: "+newLine+result);
                    return result;
                }

            }else {
            	Logger.warn(networkLogTag, uniqueId+":\tFailed to send message."+requestUrl);
            }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Logger.warn(networkLogTag, uniqueId+":\tClientProtocolException,Failed to send message."+requestUrl,e);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.warn(networkLogTag, uniqueId+":\tIOException,Failed to send message."+requestUrl,e);
		}
		
		// Null is returned for a non-200 status, a 200 with no entity, or any protocol or I/O
		// failure, so callers must check for it.
		return null;
	}
	
	/**
	 * Reads with the platform default charset and appends "\n" after every line, so any text
	 * result ends with a newline. Returns null if a read or the close fails, which drops data that
	 * was already read; the stream is closed in both cases.
	 */
	private static String readStream(InputStream stream) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 8192);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Logger.error(networkLogTag, "Caught IOException in readStream()", e);
			return null;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				Logger.error(networkLogTag, "Caught IOException in readStream()", e);
				return null;
			}
		}
		return sb.toString();
	}
	
	 /**
	  * Returns null for a null or empty URL or on any failure; otherwise returns the cached image,
	  * or the freshly downloaded one.
	  */
	 public static Drawable downloadDrawable(Context context,String urlString) {  
		 if(urlString==null||"".equals(urlString)){
			 return null;
		 }
		 Drawable d=NetworkHelper.loadCachedDrawable(context, urlString);
		 if(d!=null){
			 return d;
		 }
		 File f=null;
		 try {
			 String postFix=fileSuffix(urlString);
			 final String tempSuffix=postFix+".tmp";
			 final String fileName=AppUtils.md5(urlString)+tempSuffix;
			 FileOutputStream fos;
			 if(AppUtils.isExternalStorageAvailable()){
				 new File(ExchangeConstants.imageDirectory).mkdirs();
				 f=new File(ExchangeConstants.imageDirectory, fileName);
				 fos = new FileOutputStream(f);
			 }else{
				 fos=context.openFileOutput(fileName,Context.MODE_WORLD_READABLE);
				 f=context.getFileStreamPath(fileName);
			 }
			 
             URL url = new URL(urlString);  
             URLConnection con = url.openConnection();
                 
             InputStream is = (InputStream)con.getContent();  
             byte[] buffer=new byte[4096];
             int count;
             while ((count=is.read(buffer))!=-1){
                 fos.write (buffer,0,count);
             }
             fos.flush();
             is.close();
             fos.close();
             // Removing ".tmp" gives md5+".png", the name loadCachedDrawable builds, so later
             // calls hit the cache.
             File target=new File(f.getParent(), f.getName().replace(".tmp",""));
             f.renameTo(target);
             return Drawable.createFromPath(target.getAbsolutePath());
         } catch (Exception e) {
        	 Logger.info(networkLogTag,e.getStackTrace().toString()+"urlString:\t"+urlString);
        	 // A partial file is not removed at once; it is only marked for deletion when the VM
        	 // exits.
        	 if(f!=null&&f.exists()){
				f.deleteOnExit();
			}
         }
        return null;   
     }
	 
	@SuppressWarnings("deprecation")
	public static Drawable loadCachedDrawable(Context context,String urlString){
		if(urlString==null||"".equals(urlString)){
			 return null;
		 }
		try {
			 String postFix=fileSuffix(urlString);
			 final String fileName=AppUtils.md5(urlString)+postFix;
			 // The external image directory is tried first, then the app's private files
			 // directory, matching the two places downloadDrawable writes to.
			 Drawable d=Drawable.createFromPath(ExchangeConstants.imageDirectory+fileName);
			 if(d==null){
				 d=Drawable.createFromPath(context.getFilesDir().getAbsolutePath()+"/"+fileName);
			 }
			 return d;
        } catch (Exception e) {
        	Logger.info(networkLogTag,e.getStackTrace().toString());
        }
		return null;
	}
	
	private static String fileSuffix(String urlString){
		int index=urlString.lastIndexOf(".");
		if(index==-1){
			return "";
		}
		String postFix=urlString.substring(index);
		if(postFix.indexOf('/')!=-1||postFix.indexOf('\\')!=-1){
			return "";
		}
		return postFix;
	}
}
