/*
 * Fetches the font catalog as JSON from a fixed server with an HTTP GET on a background task. Each
 * entry is turned into an OnlineFontFile, marked installed when its file already exists under the
 * font root, and the list is passed to the activity through OnlineFontListUpdateListener. A
 * network or parse failure in the task shows dialog 23 on the activity, and a missing or mistyped
 * JSON field shows dialog 1.
 */
package com.tf.thinkdroid.common.font;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.MessageHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontDownloadService {	

	private static final String FONT_SERVER_URL = "http://font-server.example:8888/";
	private static final String FONT_LIST_URL = "api/getFontList";

	private Activity activity;
	private MessageHandler msgHandler;

	private OnlineFontListUpdateListener listener;

	/**
	 * Implemented by the activity to receive the parsed catalog.
	 */
	public interface OnlineFontListUpdateListener {

		public void updateFontDownloadList(ArrayList<OnlineFontFile> onlineFontFileList);
	}

	/***********************
	 * constructor
	 ***********************/
	public FontDownloadService(Activity activity) {
		this.activity = activity;
		this.msgHandler = new MessageHandler(activity);

		// The listener is set only when the activity implements the interface; otherwise it stays
		// null.
		if (activity instanceof OnlineFontListUpdateListener)
			this.listener = (OnlineFontListUpdateListener) activity;
	}

	public void updateFontList(){
		String url = FONT_SERVER_URL + FONT_LIST_URL;
		// The Handler is bound to the looper of the thread that calls updateFontList, so this must
		// run on a thread with a looper, normally the UI thread.
		Handler handelr = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject result = (JSONObject)msg.obj;
				showFontList(result);
			}
		};

		new JSONTask() {
			@Override
			protected void onPostExecute(JSONObject result) {
				Message msg = new Message();
				msg.obj = result;
				handelr.sendMessage(msg);
			}
		}.execute(url);
	}
	
	public void showFontList(JSONObject result){
		if (result != null)  {
			ArrayList<OnlineFontFile> onlineFonts = new ArrayList<OnlineFontFile>();

			long total_size = 0;

			try {
				JSONArray jsonArr = result.getJSONArray("result");					
				for(int i=0; i < jsonArr.length(); i++){
					JSONObject json = jsonArr.getJSONObject(i);		
					// The expected install path is font root + file name + "/" + file name, with
					// the file name taken from download_url, matching FontFile.getFilePath.
					String installedFilePath = FileUtils.getFontRootDir()+
							FileUtils.getFileNameFromPath(json.getString("download_url"))+"/"+
							FileUtils.getFileNameFromPath(json.getString("download_url"));
					File installedFile = new File(installedFilePath);
					OnlineFontFile onlineFile =  new OnlineFontFile(
							json.getString("font_id"), json.getString("host"),
							json.getLong("size"), json.getString("download_url"),
							json.getString("thumbnail"), json.getString("meta"), 
							json.getString("mdate"), 
							installedFile.isFile());
					total_size += json.getLong("size");
					onlineFonts.add(onlineFile);
				}
				
				listener.updateFontDownloadList(onlineFonts);

			} catch (JSONException e)  {
				activity.showDialog(1);
				Log.e("Font", "getTemplateCategoryList", e);
			}	
		}
	}
	
	/**
	 * Returns the parsed response, or null after any failure, with a dialog queued for the user.
	 */
	private class JSONTask extends AsyncTask<String, Void, JSONObject> {
		public JSONTask() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			InputStream inputStream = null;
			// Both the connection and each socket read give up after 5000 ms.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 5000);
			try {
				HttpGet httpRequest = new HttpGet(params[0]);
				httpRequest.setHeader("Content-Type", "application/json");

				HttpResponse resp = httpclient.execute(httpRequest);
				HttpEntity resEntity = resp.getEntity();
				inputStream = resEntity.getContent();
				json = new JSONObject(convertStreamToString(inputStream));
			} catch (HttpHostConnectException e)  {
				// showDialog must run on the UI thread, so it is posted through msgHandler and
				// skipped if the activity is finishing.
				msgHandler.post(new Runnable() {

					public void run() {
						if (!activity.isFinishing())
							activity.showDialog(23);
					}
				});

				Log.e("Error","getJSONObjectFromServer", e);
			}catch (Exception e)  {
				msgHandler.post(new Runnable() {

					public void run() {
						if (!activity.isFinishing())
							activity.showDialog(23);
					}
				});

				Log.e("Error","getJSONObjectFromServer", e);
			}  finally {
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return json;
		}

		/**
		 * Reads the body line by line, adding a newline after each; on a read error it returns the
		 * text read so far, which then normally fails JSON parsing.
		 */
		private String convertStreamToString(InputStream is) {    

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			String data = sb.toString();

			return data;
		}
	}
}
