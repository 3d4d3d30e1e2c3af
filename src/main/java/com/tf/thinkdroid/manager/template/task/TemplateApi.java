/*
 * Fetches the template catalog over HTTP as JSON and turns it into display objects. getCategories
 * and getTemplates each call fetchJson, which returns null on any network or parse failure. Both
 * then walk the root object's keys and place each entry at the index its "sort" field gives.
 * getTemplates also builds local paths under the template directory, marks which template files
 * already exist and puts a summary entry for the whole module first.
 */
package com.tf.thinkdroid.manager.template.task;

import com.tf.thinkdroid.common.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateApi {
    
    /**
     * Returns null when the catalog cannot be fetched or an entry lacks a field; otherwise it
     * returns TemplateCategory objects in sort order.
     */
    public static ArrayList getCategories(String module) {
        JSONObject root = fetchJson("http://catalog.example:8888/api/getCatList?module=" + module);

        if (root == null) {
            return null;
        }
        
        ArrayList<Object> result = new ArrayList<Object>();
        String key;
        JSONObject cat;
        // JSONObject does not guarantee key order, so entries are placed by their sort value
        // rather than by the order of iteration.
        Iterator<?> keys = root.keys();
        int count = root.length();
        // Sort values must lie from 0 to count-1; a skipped index leaves a null slot in the
        // returned list, and a repeated one overwrites the earlier entry.
        TemplateCategory[] tmpArray = new TemplateCategory[count];
        TemplateCategory category;
        
        try {
            while (keys.hasNext()) {
                key = (String) keys.next();
                
                cat = root.getJSONObject(key);
                int sort = cat.getInt("sort");
                
                String title = cat.getString("name");
                category = new TemplateCategory();
                category.module = module;
                category.title = title;
                // Known English category names get a localized string resource; any other name
                // keeps titleResId 0 and has only its raw title.
                category.titleResId = 0;
                if (title.equalsIgnoreCase("Business")) {
                    category.titleResId = 2131166605;
                } else if (title.equalsIgnoreCase("HR Forms")) {
                    category.titleResId = 2131166606;
                } else if (title.equalsIgnoreCase("Project")) {
                    category.titleResId = 2131166607;
                } else if (title.equalsIgnoreCase("Real Estate")) {
                    category.titleResId = 2131166608;
                } else if (title.equalsIgnoreCase("Sales")) {
                    category.titleResId = 2131166609;
                } else if (title.equalsIgnoreCase("Company Finance")) {
                    category.titleResId = 2131166610;
                } else if (title.equalsIgnoreCase("Business Mgmt")) {
                    category.titleResId = 2131166611;
                } else if (title.equalsIgnoreCase("Nature")) {
                    category.titleResId = 2131166612;
                } else if (title.equalsIgnoreCase("Metalic")) {
                    category.titleResId = 2131166613;
                } else if (title.equalsIgnoreCase("Fantasy")) {
                    category.titleResId = 2131166614;
                }
                category.key = key;
                
                tmpArray[sort] = category;
            }
            
            // rearrange categories
            for (int i = 0; i < tmpArray.length; i++) {
                result.add(tmpArray[i]);
            }
        } catch (JSONException e) {
            return null;
        }
        
        return result;
    }
    
    private static String readStream(InputStream is) throws IOException {
        // Lines are decoded with the platform default charset and each is joined back with "\n",
        // so only line-ending style can differ from the stream.
        BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.defaultCharset()));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line + "\n");
        }
        return sb.toString();
    }
    
    /**
     * The list always begins with the all-templates entry (sourceType 10). Its downloaded flag
     * stays true only if every listed template file exists locally, and its size is the sum of all
     * template sizes.
     */
    public static ArrayList getTemplates(String module, String category) {
        JSONObject root = fetchJson("http://catalog.example:8888/api/getTempletsList?module=" + module);
        
        if (root == null) {
            return null;
        }
        
        ArrayList<Object> result = new ArrayList<Object>();
        String key;
        Iterator<?> keys = root.keys();
        int count;

        // Each template gets a folder named after its file: if FileUtils.getFileName yields
        // "report.docx" for module "write", the template goes to
        // <templateDir>/write/report.docx/report.docx and its thumbnail to
        // <templateDir>/write/report.docx/thumbnail.png.
        String downloadDir = FileUtils.getTemplateDir() + "/" + module + "/";
        long size = 0;
        
        // alltemplate item
        TemplateItem allTemplate = new TemplateItem();
        allTemplate.type = module;
        allTemplate.sourceType = 10;
        allTemplate.downloaded = true;
        
        result.add(allTemplate);
        
        // tmpArray is copied into result only after the loop ends, so a JSONException from any
        // entry, including a rejected file name, leaves only the all-templates entry, with its
        // size still 0.
        try {
            count = root.length();
            TemplateItem[] tmpArray = new TemplateItem[count];
            
            while (keys.hasNext()) {
                key = (String) keys.next();
                
                JSONObject tmpl = root.getJSONObject(key);
                
                String title = tmpl.getString("title");
                long tmpSize = tmpl.getLong("size");
                String host = tmpl.getString("host");
                String thumbSmall = tmpl.getString("thumbnail_s");
                String thumbBig = tmpl.getString("thumbnail_b");
                String downloadUrl = tmpl.getString("download_url");
                
                String fileName = FileUtils.getFileName(downloadUrl);
                // Names that are empty, "." or "..", or that contain a slash or backslash, are
                // rejected, so the path built below stays exactly one folder below the module
                // directory.
                if (!isPlainFileName(fileName)) {
                    throw new JSONException("Invalid file name in download_url: " + downloadUrl);
                }
                String path = downloadDir + fileName + "/";
                String sourcePath = path + fileName;
                String thumbPath = path + "thumbnail.png";
                File template = new File(sourcePath);
                
                TemplateItem item = new TemplateItem();
                item.type = module;
                item.category = "category_not_defined";
                item.fileName = title;
                item.sourcePath = sourcePath;
                item.targetPath = thumbPath;
                item.size = tmpSize;
                item.host = host;
                item.thumbnailSmall = thumbSmall;
                item.thumbnailBig = thumbBig;
                // downloaded checks only that the template file exists, not its thumbnail.
                item.downloaded = template.exists();
                item.downloadUrl = downloadUrl;
                
                // keep array sorted
                int sort = tmpl.getInt("sort");
                tmpArray[sort] = item;
                
                // collect file sizes
                size += tmpSize;
                
                if (!item.downloaded) {
                    allTemplate.downloaded = false;
                }
            }

            // rearrange templates
            for (int i = 0; i < tmpArray.length; i++) {
                result.add(tmpArray[i]);
            }
            
            allTemplate.size = size;
        } catch (JSONException e) {
            // return the items collected so far
        }
        
        return result;
    }
    
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }
    
    /**
     * Returns the parsed root object, or null on any failure, such as a timeout, an HTTP error
     * status that makes getInputStream throw, or malformed JSON; the finally block disconnects and
     * closes the stream.
     */
    private static JSONObject fetchJson(String url) {
        InputStream is = null;
        JSONObject root = null;
        HttpURLConnection connection = null;
        
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            // Connect and read timeouts of 5 seconds each stop an unresponsive server from holding
            // the calling thread for long.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();
            is = connection.getInputStream();
            root = new JSONObject(readStream(is));
        } catch (Exception e) {
            e.printStackTrace();
            root = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return root;
    }

}
