/*
 * Uploads one file to a server in the background as a multipart POST, taking the URL, a user id
 * and the File from the execute arguments. doInBackground opens the file, wraps its stream in a
 * MultipartEntity, sends it with a DefaultHttpClient and, on a 200 reply, reads the body and
 * parses it as JSON when it is not empty. Errors are only printed. Once the client exists, the
 * finally block closes the stream and shuts the client down. onProgressUpdate and onPostExecute
 * add nothing beyond the superclass.
 */
package com.wellavio.texaspoker.utils.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

//android上传文件到服务器
public class UploadFile extends AsyncTask<Object, Void, Void> {
 
	Context context;
	public UploadFile(Context _context){
		context = _context;
	}
	@Override
    protected Void doInBackground(Object... args) {
 
		// With fewer than three arguments the task ends without a request. The arguments must come
		// in the order URL string, user id string, File, or the casts below throw
		// ClassCastException.
		if(args.length<3)
			return null;
		String url1, userid;
		File mFile;

			url1  = (String) args[0];
			userid = (String) args[1];
			mFile = (File) args[2];
			
		
		 
        // A new client is made for each task, and its connection manager is shut down in the
        // finally block below.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        InputStream inputstream = null;
        try {
            // 取得上传文件流
            inputstream = new FileInputStream(mFile);
 
            // The request goes to the URL given in args[0].
            String url = url1;
            HttpPost httppost = new HttpPost(url);
 
            MultipartEntity reqEntity = new MultipartEntity();
 
            // The stream goes under the part name "file", with the file's own name as the
            // filename.
            reqEntity.addPart("file", mFile.getName(), inputstream);
            httppost.setEntity(reqEntity);
 
 
            Log.i("TAG", "request " + httppost.getRequestLine());
 
            // 发送到服务器
            HttpResponse response = null;
            // A protocol or I/O error leaves response null, so the status check below skips
            // parsing instead of throwing.
            try {
                response = httpclient.execute(httppost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (response != null && response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity resEntity = response.getEntity();
                    String data = EntityUtils.toString(resEntity);
                    JSONObject result = null;
                    // An empty body leaves result null, because new JSONObject("") would throw
                    // JSONException.
                    if (data != null && !"".equals(data)) {
                        result = new JSONObject(data);
                    }
                    Log.i("context", "" + context);
                    
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputstream != null) {
                    inputstream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            httpclient.getConnectionManager().shutdown();
        }
 
        return null;
    }
 
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
 
    }
 
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
 
    }
 
}
