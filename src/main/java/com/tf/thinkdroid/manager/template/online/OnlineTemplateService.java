/*
 * Fetches template categories and per-category template lists from a remote JSON API and hands the
 * parsed results to TemplateDownloadActivity. Each request builds a URL from a module index (0
 * write, 1 calc, 2 show) and runs JSONTask off the UI thread. The resulting JSONObject travels
 * through a Handler message to a parser. The parsers turn each keyed JSON entry into a
 * TemplateCategory or OnlineTemplate, place it by its "sort" value, and call back into the
 * activity. A failure inside JSONTask posts a network-error dialog and yields null, which the
 * parsers ignore.
 */
package com.tf.thinkdroid.manager.template.online;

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
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTemplateService {

	/**
	 * Query suffixes indexed by module number; the same index also selects the
	 * OnlineTemplate.TEMPLATE_FOLDER entry when local files are checked.
	 */
	public static final String[] TEMPLATE_MODULE = {"?module=write", "?module=calc",  "?module=show"};
	
	private static final String TEMPLATE_SERVER_URL = "http://template-server.example:8888/";
	private static final String TEMPLATE_CATEGORY_LIST = "api/getCatList";
	private static final String TEMPLATE_TEMPLATE_LIST = "api/getTempletsList";
	private static final String TEMPLATE_LIST_PARAM_CATE_ID = "&catID=";
	private static final String TEMPLATE_LIST_ALL = "api/getTempletsListAll";
	
	private TemplateDownloadActivity activity;
	private MessageHandler msgHandler;
	
	public OnlineTemplateService(TemplateDownloadActivity activity) {
		this.activity = activity;
		msgHandler = new MessageHandler(activity);
	}
	
	public void showWriteCategories() {
		updateTemplateCategoryList(0);
	}
	
	public void showCalcCategories() {
		updateTemplateCategoryList(1);
	}
	
	public void showShowCategories() {
		updateTemplateCategoryList(2);
	}
	
	public void updateTemplateListByCategory(final int module, String categoryID) {
		// The category filter is appended only when categoryID is non-null and non-empty. For
		// example, module 1 with ID "7" ends in "api/getTempletsList?module=calc&catID=7", while a
		// null ID asks for the module's list without a filter.
		final String url = TEMPLATE_SERVER_URL + TEMPLATE_TEMPLATE_LIST + TEMPLATE_MODULE[module] + (categoryID != null && categoryID.length() > 0 ? TEMPLATE_LIST_PARAM_CATE_ID + categoryID : "");
		// The Handler passes the JSONObject, which may be null, to the private overload with the
		// same module, so parsing and the activity callback run on the thread this Handler is
		// bound to.
		final Handler handelr = new Handler() {
			public void handleMessage(Message msg) {
				updateTemplateListByCategory(module, (JSONObject)msg.obj);
			}
		};
		
		new JSONTask() {
			protected void onPostExecute(JSONObject o) {
				Message msg = new Message();
				msg.obj = o;
				handelr.sendMessage(msg);
			}
		}.execute(url);
	}
	
	/**
	 * Builds the list shown to the user, with element 0 as an "install all" placeholder. The
	 * placeholder's size becomes the sum of all template sizes, and its installed flag stays true
	 * only if every template file already exists locally.
	 */
	private void updateTemplateListByCategory(int module, JSONObject json) {
		if(json != null) {
			ArrayList<OnlineTemplate> templateList = new ArrayList<OnlineTemplate>();
			Iterator<?> it = json.keys();
			long totalSize = 0;
			// Starts with installed true and size 0; the loop can clear the flag, and the size is
			// set after the loop.
			OnlineTemplate installAll = new OnlineTemplate(module, "", totalSize, "" , "", "", "", true);
			templateList.add(installAll);
			try {
				// Entries are slotted by their "sort" field, so sort values are expected to be
				// distinct indices from 0 to json.length()-1; any slot left unfilled is added to
				// the list as null.
				OnlineTemplate[] ots = new OnlineTemplate[json.length()];
				while(it.hasNext()) {
					String key = (String)it.next();
					JSONObject json2 = json.getJSONObject(key);
					// The local path is root dir + module folder + file name + "/" + file name, so
					// a download URL ending in "a.doc" is looked up as .../a.doc/a.doc.
					File file = new File(FileUtils.getTemplateRootDir() 
							+ OnlineTemplate.TEMPLATE_FOLDER[module] 
									+ FileUtils.getFileNameFromPath(json2.getString("download_url")) + "/" + FileUtils.getFileNameFromPath(json2.getString("download_url")));
	
					
					OnlineTemplate ot = new OnlineTemplate(module, json2.getString("title"), json2.getLong("size"), json2.getString("host"), json2.getString("download_url"), 
							json2.getString("thumbnail_s"), json2.getString("thumbnail_b"), file.isFile());
					ots[json2.getInt("sort")] = ot;
					// Running total for the placeholder; for example, sizes 100 and 250 give it a
					// size of 350.
					totalSize += json2.getLong("size");
					// One missing file is enough to mark the placeholder as not installed, so
					// tapping row 0 starts a full download.
					if(!file.isFile())
						installAll.setInstalled(false);
				}
				for(int i = 0; i < ots.length; i++) {
					templateList.add(ots[i]);
				}
				installAll.setSize(totalSize);
			} catch (JSONException e) {
				Log.e("Error", "getTemplateListByCategory",e);
			}
			activity.updateTemplateListByCategoryChanged(templateList);
		}
	}
	
	/**
	 * Same request pattern as updateTemplateListByCategory, but against the category endpoint with
	 * no category filter.
	 */
	private void updateTemplateCategoryList(final int module) {
		String url = TEMPLATE_SERVER_URL + TEMPLATE_CATEGORY_LIST + TEMPLATE_MODULE[module];
		final Handler handelr = new Handler() {
			public void handleMessage(Message msg) {
				showTemplateCategoryList(module, (JSONObject)msg.obj);
			}
		};
		
		new JSONTask() {
			protected void onPostExecute(JSONObject o) {
				Message msg = new Message();
				msg.obj = o;
				handelr.sendMessage(msg);
			}
		}.execute(url);
	}
	
	/**
	 * Parses a map whose keys are category IDs and whose values carry "name" and "sort".
	 * Categories are ordered by sort and pushed to the activity, while a JSONException shows
	 * dialog 1 instead.
	 */
	public void showTemplateCategoryList(int module, JSONObject json) {
		if(json != null) {
			ArrayList<TemplateCategory> categories = new ArrayList<TemplateCategory>();
			Iterator<?> it = json.keys();
			TemplateCategory[] tcs = new TemplateCategory[json.length()];
			try {
				while(it.hasNext()) {
					String key = (String)it.next();
					JSONObject json2 = json.getJSONObject(key);
					TemplateCategory tc = new TemplateCategory(key, json2.getString(TemplateCategory.KEY_NAME));
					tcs[json2.getInt(TemplateCategory.KEY_SORT)] = tc;
				}
				for(int i = 0; i < tcs.length; i++) {
					categories.add(tcs[i]);
				}
				
				activity.updateCategoryByModuleChanged(module, categories);
			} catch (JSONException e) {
				activity.showDialog(1);
				Log.e("TEMPLATE", "getTemplateCategoryList", e);
			}
		}
	}
	
	/**
	 * Fetches one URL and parses the whole body as a single JSON object; only url[0] is used.
	 */
	private class JSONTask extends AsyncTask<String, Void, JSONObject> {
		
		protected JSONObject doInBackground(String... url) {
			HttpClient httpClient = new DefaultHttpClient();
			// Connect and read timeouts are both 5000 ms, so an unreachable server fails after
			// about five seconds in either phase.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
			InputStream is = null;
			JSONObject json = null;
			try {
				HttpGet httpget = new HttpGet(url[0]);				
				httpget.setHeader("Content-Type", "application/json");
				HttpEntity entity = httpClient.execute(httpget).getEntity();
				is = entity.getContent();
				json = new JSONObject(convertStreamToString(is));
			} catch(Exception e) {
				// doInBackground runs off the UI thread, so the dialog is posted through
				// msgHandler. The isFinishing check keeps it from appearing on an activity that is
				// closing.
				msgHandler.post(new Runnable() {
					public void run() {
						if(!activity.isFinishing()) {
							activity.showDialog(TemplateDownloadActivity.NETWORK_ERR);
						}						
					}
				});
				Log.e("Error", "getJSONObjectFromServer", e);
			} finally {
				try {
					if(is != null) {
						is.close();
					}						
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}

			// Null means some step failed; both parsers skip null input.
			return json;
		}
	}
	
	/**
	 * Reads line by line with the platform default charset, rejoining lines with "\n". An
	 * IOException during reading is printed, and the text read so far is returned.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * The id is the JSON key of the category entry; KEY_NAME and KEY_SORT name the fields read
	 * from its value.
	 */
	public class TemplateCategory {
		private String id;
		private String name;
		
		public static final String KEY_NAME = "name";
		public static final String KEY_SORT = "sort";
		
		public TemplateCategory(String id, String name) {
			this.id = id;
			this.name = name;
		}
		
		public String getID() {
			return id;
		}
		
		public String getName() {
			return name;
		}
	}
}
