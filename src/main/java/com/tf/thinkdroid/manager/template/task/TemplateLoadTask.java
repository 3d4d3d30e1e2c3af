package com.tf.thinkdroid.manager.template.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Background task that lists the templates of one pool. The first parameter selects the pool:
 * "write", "calc", and anything else falls back to "show".
 */
public class TemplateLoadTask extends AsyncTask {

	
	private AssetManager assets;
	private OfficeFileFilter thumbnailFilter;
	private Context context;
	
	@Override
	protected Object doInBackground(Object[] str) {
		// The parameters are copied into a String array, so both execute("calc") and a
		// String array argument work. An element that is not a String throws ArrayStoreException.
		String[] strarray = Arrays.copyOf(str, str.length, String[].class);
		
		ArrayList<TemplateInfo> list = new ArrayList<TemplateInfo>();
		String query_mode = strarray[0];
	    // Any unknown or empty mode lands in the "show" branch. A null mode throws here.
	    if (query_mode.equals("write")) {
	    	list = collectTemplates("write");
		} else if (query_mode.equals("calc")) {
			list = collectTemplates("calc");
		} else {
			list = collectTemplates("show");
		}
		
	    return list;
	}
	
	public TemplateLoadTask(Context context) {
		assets = context.getAssets();
		this.context = context;
		thumbnailFilter = new OfficeFileFilter();
	}
	
	/**
	 * Find all templates. If the blank template is not hidden explicitely, a
	 * blank template will be included at the beginning. The asset templates are
	 * listed first.
	 * <p>
	 * The source of each template is 0 for the blank template, 1 for an asset
	 * template and 2 for a downloaded template.
	 */
	private ArrayList collectTemplates(String pool) {
        // Result
        ArrayList<TemplateInfo> result = new ArrayList<TemplateInfo>();

        // A task that is already cancelled returns an empty list without touching resources.
        if (!isCancelled()) {
            // Show the blank template?
            Resources res = context.getResources();
            if (!res.getBoolean(R.bool.template_hidedefault)) {
                TemplateInfo t0 = new TemplateInfo();
                t0.type = pool;
                t0.sourceType = 0;
                result.add(t0);
            }

            // Find all asset templates
            ArrayList<TemplateInfo> t1 = listAssetTemplates(pool);
            // Order in the result: the blank template first, then the asset templates, then the
            // downloaded ones.
            result.addAll(t1);

            // Find all template under the external folder
            ArrayList<TemplateInfo> t2 = listDownloadedTemplates(pool);
            result.addAll(t2);
        }

        return result;
    }

    /**
     * Find all asset templates of the given pool, in the current language or
     * in English when there are none.
     */
    private ArrayList<TemplateInfo> listAssetTemplates(String pool) {

        ArrayList<TemplateInfo> result = new ArrayList<TemplateInfo>();

        String lang = context.getResources().getConfiguration().locale.getLanguage();

        // Traverse all directories under pool dir
        try {
        	String path1 = pool + File.separator + lang;
            // The folder is pool/language, for example "calc/de". If that folder lists nothing,
            // the English folder "calc/en" is used instead.
            String[] tlist = assets.list(pool + File.separator + lang);

            if (tlist.length == 0) {
        		path1 = pool + File.separator + Locale.US.getLanguage();
            	tlist = assets.list(pool + File.separator + Locale.US.getLanguage());
            }
            
            for (String t : tlist) {
                TemplateInfo info = new TemplateInfo();
                // Each template is a folder named t that holds a file also named t. For example
                // "write/en/Memo/" gives the path "write/en/Memo/Memo" and the thumbnail
                // "write/en/Memo/thumbnail.png".
                String tpath = path1 + "/" + t + "/";
    			info.type = pool;
                info.fileName = t;
                info.sourcePath = tpath + t;
                info.targetPath = tpath + "thumbnail.png";
                // Asset templates always report size 0.
                info.size = 0L;
                info.sourceType = 1;
                result.add(info);
            }
        } catch (IOException e) {
            // ignore
        }

        // Return
        return result;
    }

   
    private ArrayList<TemplateInfo> listDownloadedTemplates(String pool) {

        ArrayList<TemplateInfo> result = new ArrayList<TemplateInfo>();
        String baseDir = FileUtils.getTemplateDir()+"/";

        // Find the desired template pool directory
        File pooldir = new File(baseDir + pool + "/");
        // A missing pool directory yields an empty list, not an error.
        if(!pooldir.exists() || !pooldir.isDirectory()){
        	return result;
        }

        // Traverse all directories under pool dir
        File[] list = pooldir.listFiles(thumbnailFilter);
        if (list != null) {
            for (File f : list) {
                // Respect the cancel flag
                if (isCancelled()){
                    return result;
                }

                // Build the result
                TemplateInfo info = new TemplateInfo();
                String fileName = FileUtils.getFileName(f.getPath());
    			info.type = pool;
                info.fileName = fileName;
                String path = f.getPath()+"/";
                info.sourcePath = path + fileName;
                info.targetPath = path + "thumbnail.png";

                final File src = new File(info.sourcePath);
                // Folders without a matching file named like the folder are skipped.
                if(!src.exists()){
                	continue;
                }
                
                long length = src.length();
                info.size = length;
                info.sourceType = 2;
                result.add(info);
            }
        }

        // Return
        return result;
    }

}
