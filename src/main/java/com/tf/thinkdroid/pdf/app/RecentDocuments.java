/*
 * Keeps a most-recent-first list of opened documents and their viewing state in shared
 * preferences, one string per key tfp_recent_doc_info_1, _2 and so on. load reads keys from 1
 * upward until the first missing key, and save writes the list back under keys 1..n, so every
 * change loads, edits the Vector and saves. Each entry is written by RecentDocumentInfo.toString
 * and parsed back by its String constructor.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

public class RecentDocuments {
    /**
     * One document's entry: its path plus page, read mode, view level, line location, scroll
     * offsets and rotation.
     */
    public static final class RecentDocumentInfo {
         public String pathName;
        public int pageNum;
        public boolean readMode;
        public int viewLevel;
        public int startLineLoc;
        public int xScroll, yScroll;
        public int rotation;
        
        public RecentDocumentInfo() {
        }
        
        /**
         * Parses a string of fields separated by "|"; a field that is not a number makes parseInt
         * throw, and a string with fewer than seven fields throws an index exception.
         */
        public RecentDocumentInfo(String decodedRecentDoc) {
            String[] strAry = Pattern.compile("[|]").split(decodedRecentDoc);

            pathName = "";
            try {
                String encodedPathName = strAry[0];
                // A path that cannot be decoded leaves pathName as "" instead of failing the whole
                // entry.
                pathName = new String(Base64.decode(encodedPathName, 16));
            }
            catch (IOException ex) {    //Base64Decoder throws
            }
            pageNum = Integer.parseInt(strAry[1]);
            readMode = Boolean.parseBoolean(strAry[2]);
            viewLevel = Integer.parseInt(strAry[3]);
            startLineLoc = Integer.parseInt(strAry[4]);
            xScroll = Integer.parseInt(strAry[5]);
            yScroll = Integer.parseInt(strAry[6]);
            // Entries with only seven fields keep rotation at 0.
            if (strAry.length > 7) //older entries have no rotation
                rotation = Integer.parseInt(strAry[7]);
        }
        
        /**
         * Produces "<encoded path>|page|readMode|viewLevel|startLineLoc|xScroll|yScroll|rotation",
         * e.g. ending "|3|false|1|0|0|120|90"; the path is encoded so a "|" inside it cannot split
         * fields.
         */
        public String toString() {
            String data = "";
            try {
                     data = Base64.encodeBytes(pathName.getBytes(), 16);
            }
            catch (IOException ex) {    //Base64Encoder throws
            }
            data += "|" + pageNum;
            data += "|" + readMode;
            data += "|" + viewLevel;
            data += "|" + startLineLoc;
            data += "|" + xScroll;
            data += "|" + yScroll;
            data += "|" + rotation;
            return data;
        }
    }

    /**
     * Moves the document to the front, dropping its older entry if one exists, so no path appears
     * twice.
     */
    public static void add(Context context, RecentDocumentInfo recentDocInfo) {
        Vector<RecentDocumentInfo> recentDocs = load(context);

        RecentDocumentInfo oldRecentDocInfo = find(recentDocs, recentDocInfo.pathName);
        if (oldRecentDocInfo != null) {
            recentDocs.remove(oldRecentDocInfo);
        }

        recentDocs.insertElementAt(recentDocInfo, 0);
        int numRecentDocs = Prefs.getNumRecentDocs(context);
        // Removes only the last entry, so the list shrinks by at most one per add.
        if (recentDocs.size() > numRecentDocs) {
            recentDocs.removeElementAt(recentDocs.size() - 1);
        }

        save(context, recentDocs);
    }

    /**
     * Removes keys from 1 upward until the first missing one.
     */
    public static void clear(Context context) {
        SharedPreferences prefs = Prefs.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        int i = 1;
        String key = "tfp_recent_doc_info_" + i;
        while (prefs.contains(key)) {
            editor.remove(key);
            i++;
            key = "tfp_recent_doc_info_" + i;
        }
        editor.commit();
    }

    public static RecentDocumentInfo find(Context context, String fullPathFileName) {
        Vector<RecentDocumentInfo> dtpRecentDocs = load(context);
        return find(dtpRecentDocs, fullPathFileName);
    }

    private static RecentDocumentInfo find(Vector<RecentDocumentInfo> recentDocs, String fullPathFileName) {
        for (Enumeration<RecentDocumentInfo> docs = recentDocs.elements(); docs.hasMoreElements();) {
            RecentDocumentInfo recentDoc = docs.nextElement();
            // Paths match without regard to case.
            if (recentDoc.pathName.equalsIgnoreCase(fullPathFileName)) {
               return recentDoc;
            }
        }
        return null;
    }

    /**
     * Returns one File per entry in most-recent-first order; the files need not exist.
     */
    public static File[] getFiles(Context context) {
        Vector<RecentDocumentInfo> recentDocs = RecentDocuments.load(context);
        File[] recentDocFiles = new File[recentDocs.size()];
        int i = 0;
        for (Enumeration<RecentDocumentInfo> docs = recentDocs.elements(); docs.hasMoreElements();) {
            RecentDocumentInfo recentDoc = docs.nextElement();
            File recentDocFile = new File(recentDoc.pathName);
             recentDocFiles[i] = recentDocFile;
             i++;
        }
        return recentDocFiles;
    }

    public static Vector<RecentDocumentInfo> load(Context context) {
        Vector<RecentDocumentInfo> recentDocs = new Vector<RecentDocumentInfo>();
        SharedPreferences prefs = Prefs.getSharedPreferences(context);

        int i = 1;
        String key = "tfp_recent_doc_info_" + i;
        // Stops at the first gap, so entries after a missing key are never read.
        while (prefs.contains(key)) {
            RecentDocumentInfo recentDoc = new RecentDocumentInfo(prefs.getString(key, ""));
            recentDocs.add(recentDoc);
            i++;
            key = "tfp_recent_doc_info_" + i;
        }
        return recentDocs;
    }

    /**
     * Clears the stored keys before saving, because save only overwrites keys 1..n and would leave
     * the old last key behind after the list shrinks.
     */
    public static void remove(Context context, String fullPathFileName) {
        Vector<RecentDocumentInfo> dtpRecentDocs = load(context);
        RecentDocuments.RecentDocumentInfo dtpRecentDoc = find(dtpRecentDocs, fullPathFileName);
        if (dtpRecentDoc != null) {
            clear(context);
            dtpRecentDocs.remove(dtpRecentDoc);
            save(context, dtpRecentDocs);
        }
    }

    /**
     * Changes only the path, keeping the entry's position and view state; the count stays the
     * same, so no clear is needed.
     */
    public static void rename(Context context, String oldFullPathFileName, String newFullPathFileName) {
        Vector<RecentDocumentInfo> dtpRecentDocs = load(context);
        RecentDocuments.RecentDocumentInfo dtpRecentDoc = find(dtpRecentDocs, oldFullPathFileName);
        if (dtpRecentDoc != null) {
            dtpRecentDoc.pathName = newFullPathFileName;
            save(context, dtpRecentDocs);
        }
    }

    private static void save(Context context, Vector<RecentDocumentInfo> recentDocs) {
        SharedPreferences prefs = Prefs.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // Keys are written in list order starting at 1, which keeps them consecutive for load.
        int i = 1;
        for (Enumeration<RecentDocumentInfo> docs = recentDocs.elements(); docs.hasMoreElements();) {
            RecentDocumentInfo recentDoc = docs.nextElement();
            String key = "tfp_recent_doc_info_" + i;
            String value = recentDoc.toString();
            editor.putString(key, value);
            i++;
        }
        editor.commit();
    }
}
