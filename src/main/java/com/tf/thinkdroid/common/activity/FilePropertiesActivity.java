/*
 * Shows a document's properties on a preference screen. onCreate resolves the Uri, sets fileMode
 * to MODE_TYPE_DRM for editable DRM paths or else from a format probe on a RoBinary, binds a new
 * ListView to the "basic" property group and starts a PropertyLoader with this activity. Values
 * are gathered in basicValues under FIELD_* keys, from the file (loadFileProperties,
 * initDrmFileProperties) or from intent extras when there is no Uri. Directories start a
 * FileScanTask thread; onCreateDialog(1) builds the progress dialog, and ShowProgressRunnable and
 * DismissProgressRunnable work on it and on the lists through package-private fields.
 */
package com.tf.thinkdroid.common.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.tf.common.ClassLoaderHolder;
import com.tf.common.drm.DrmFileInfo;
import com.tf.io.CachedZipFile;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.DexSupport;
import com.tf.thinkdroid.common.drm.DrmHandler;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.DocumentFormatDetector;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.GmailAttachment;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.widget.VisibleProgressDialog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This activity shows the properties of a document to the user.
 */
public class FilePropertiesActivity extends PreferenceActivity {
    
    /**
     * Intent extra keys; KEY_FILENAME also supplies the window title suffix and
     * KEY_CUSTOM_PROPERTIES selects the custom-property path.
     */
    static final String KEY_CUSTOM_PROPERTIES = "custom_properties";
    static final String KEY_FILENAME = "filename";
    static final String KEY_FILESIZE = "filesize";
    static final String KEY_DATETIME = "lastmodified";
    static final String KEY_AUTHOR = "authors";
    
    /** keys of the basic property values */
    static final int FIELD_TITLE = 0;
    static final int FIELD_LOCATION = 1;
    static final int FIELD_SIZE = 2;
    static final int FIELD_LASTMODIFIED = 3;
    static final int FIELD_AUTHOR = 4;
    static final int FIELD_LASTMAN = 5;
    static final int FIELD_FILETYPE = 6;
    
    /**
     * fileMode defaults to 0, which equals MODE_TYPE_WORD, so the non-DRM branch of onCreate must
     * overwrite it; each of its paths does.
     */
    static final int MODE_TYPE_WORD = 0;
    static final int MODE_TYPE_EXCEL = 1;
    static final int MODE_TYPE_ACCESS = 2;
    static final int MODE_TYPE_DRM = 3;
    
    private static String cachedValue = null;
    
    /**
     * When null, DismissProgressRunnable refreshes listView instead of the current tab's list.
     */
    TabHost tabHost;

    /**
     * Created by onCreateDialog(1); DismissProgressRunnable cancels and nulls it, and onDestroy
     * nulls it.
     */
    ProgressDialog progressDialog;
    
    /** Temp copy of the document file */
    File tempFile;

    /** Document file Uri */
    Uri uri;
    
    ListView listView;
    
    int fileMode;
    
    /**
     * Assigned at the end of onCreate; while it is null ShowProgressRunnable does not show the
     * dialog.
     */
    FilePropertiesActivity self;
    
    /** if it is a board file, does not show location property */
    boolean boardFile;
    
    /** true if the uri is a mail attachment uri */
    boolean isContentUri = false;
    
    /**
     * Opened in onCreate only for non-DRM files; loadFileProperties casts it to FileRoBinary for
     * content Uris to reach its source file.
     */
    RoBinary binary = null;
    
    /**
     * Integer FIELD_* keys (autoboxed) map to display strings; FIELD_LOCATION is only put when the
     * file is not a board file.
     */
    HashMap basicValues = new HashMap();
    
    /** true if custom properties were passed in the intent */
    boolean hasCustomProperties = false;
    
    boolean hasDrmProperties = false;
    
    /**
     * Bound to the looper of the thread that constructs the activity, so runnables posted to it
     * run there.
     */
    Handler handler = new Handler();
    
    private FileScanTask scanTask;
    
    /**
     * PropertyItem rows built from the intent's custom bundle; hasCustomProperties is set when
     * that path fills it.
     */
    ArrayList customProperties;
    ArrayList extendedProperties;
    
    /**
     * Holds the "basic" and "extended" lists made in onCreate; the adapter wraps the "basic" list
     * itself, so rows added to it later show after notifyDataSetChanged.
     */
    HashMap propertyGroups; 
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The secondary dex is installed and its class loader published through ClassLoaderHolder
        // before any document code below runs.
        DexSupport.installSecondaryDex(this);
        ClassLoader dexClassLoader = DexSupport.getDexClassLoader(this);
        ClassLoaderHolder.setCurrent(new ClassLoaderHolder(dexClassLoader));
        
        // getExtras() must be non-null here or this throws; a fileUri extra replaces the intent
        // data, so later getData() and getScheme() calls see it.
        Uri fileUri = (Uri) getIntent().getExtras().get("fileUri");
        if(fileUri != null) {
        	Intent intent = getIntent();
        	intent.setData(fileUri);
        }
        
        uri = getIntent().getData();
        boardFile = getIntent().getBooleanExtra("isBoardFile", false);

        // Decides both whether loadFileProperties reads binary's source file and whether the
        // location shows the temp-folder label.
        isContentUri = GmailAttachment.isGmailAttachmentUri(uri);

        String title = getIntent().getStringExtra(KEY_FILENAME);
	    if(title != null) {
	    	// For example, a filename extra "a.doc" gives the title "<information label> - a.doc".
	    	title = getString(R.string.hs_dlg_information) + " - " + title;
	    	setTitle(title);
	    }
        
	    addPreferencesFromResource(R.xml.file_properties);
	    
	    propertyGroups = new HashMap();
	    ArrayList basicList = new ArrayList();
    	ArrayList extendedList = new ArrayList();
	    
	    propertyGroups.put("basic", basicList);
	    propertyGroups.put("extended", extendedList);
        
        // Only file-scheme Uris are checked for DRM; if getInstance2 returns null, fileMode keeps
        // its default until the branch below sets it.
        if ("file".equals(getIntent().getScheme())) {
            DrmHandler drmHandler = DrmHandler.getInstance2();
            String path = uri.getPath();
            
            if (drmHandler != null && drmHandler.isPathEditable(path)) {
                fileMode = FilePropertiesActivity.MODE_TYPE_DRM;
            }
        }
        
        // DRM files skip the format detection
        if (fileMode != FilePropertiesActivity.MODE_TYPE_DRM) {
            // openBinary is called before the try, so only the extension check and format
            // detection fall back to MODE_TYPE_ACCESS on an exception.
            binary = openBinary(this, uri);
            try {
                // A null Uri or an extension ProductUtils does not accept skips probing and gives
                // MODE_TYPE_ACCESS.
                if (uri != null && ProductUtils.isSupportedExtension(FileUtils.getExtension(uri.toString()))) {
                    String tempSessionPath = uri.toString() + File.separator + "tempSession";
                    // The detector's result 1 maps to MODE_TYPE_WORD, 2 to MODE_TYPE_EXCEL and any
                    // other value to MODE_TYPE_ACCESS.
                    switch (DocumentFormatDetector.detectFormat(binary, tempSessionPath, this)) {
                        case 1:
                            fileMode = FilePropertiesActivity.MODE_TYPE_WORD;
                            break;
                        case 2:
                            fileMode = FilePropertiesActivity.MODE_TYPE_EXCEL;
                            break;
                        default:
                            fileMode = FilePropertiesActivity.MODE_TYPE_ACCESS;
                            break;  
                    }
                } else {
                    fileMode = FilePropertiesActivity.MODE_TYPE_ACCESS;
                }
            } catch (Exception e) {
                fileMode = FilePropertiesActivity.MODE_TYPE_ACCESS;
                e.printStackTrace();
            }
            
            if (binary != null) {
                // The binary reference stays set after clear(), since loadFileProperties still
                // casts it for content Uris.
                binary.clear();
            }
        }

        // init listview
        ArrayList list = (ArrayList) propertyGroups.get("basic");
        // This list is kept in the listView field, which DismissProgressRunnable refreshes when
        // there is no tab host; it is a different object from getListView().
        ListView listView = new ListView(this);
        // A fully transparent cache colour hint keeps the list from painting a solid background
        // while it scrolls.
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        PropertyAdapter adapter = new PropertyAdapter(this,
                this,
                list,
                R.layout.property_row);
        listView.setAdapter(adapter);
        this.listView = listView;
                                  
        PropertyLoader loader = new PropertyLoader(this);
        loader.start();
        
        // The test is strictly greater than HONEYCOMB, so API level 11 itself gets no up button.
        if(Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT) {
            ActionBar actionBar = getActionBar();
            if(actionBar != null) {
            	actionBar.setDisplayHomeAsUpEnabled(true);
            	actionBar.setDisplayShowTitleEnabled(true);
            }
        }
        
        // Assigned after the loader has started; until this line ShowProgressRunnable skips
        // showing the progress dialog.
        self = this;
        
        getListView().setSelector(R.drawable.listselector);
        
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /**
     * Load file properties based on the intent extra values.
     */
    void loadPropertiesFromIntent() {
    	// With a Uri the values come from the file; otherwise from extras, either a custom bundle
    	// or, failing that, basic string extras.
    	if(uri != null) {
    		loadFileProperties();
    	}
    	else {
	        Intent intent = getIntent();
	        // getExtras() must be non-null here, or the getBundle call throws.
	        Bundle extra = intent.getExtras();
	        
	        // for custom properties.
	        Bundle customProperties = extra.getBundle(KEY_CUSTOM_PROPERTIES);
	                    
	        if(customProperties != null) {
	        	this.customProperties = new ArrayList();
	            // ARRAY_LIST holds alternating name and value strings, e.g. ["Owner", "x",
	            // "Pages", "3"] yields two items, Owner=x and Pages=3.
	            ArrayList<String> array = customProperties.getStringArrayList("ARRAY_LIST");
	
	            if (array != null) {
	                for (int i = 0; i < array.size(); i += 2) {
	                    this.customProperties.add(new PropertyItem(array.get(i), array.get(i + 1)));
	                }
	            }
	            else {
	                // Without ARRAY_LIST, each non-null key of the bundle becomes an item with its
	                // string value.
	                Set keys = customProperties.keySet();
	                for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
	                    String key = (String) iter.next();
	                    if (key == null) {
	                        continue;
	                    }
	                    
	                    String value = customProperties.getString(key);
	                    this.customProperties.add(new PropertyItem(key, value));
	                }
	            }
	
	            hasCustomProperties = true;
	        }
	        
	        // for basic properties
	        else {
	        	String filename = extra.getString(KEY_FILENAME);
	
	            basicValues.put(FIELD_TITLE, "");
	            
	            if (filename != null) {
	                FileUtils.getExtension(filename);
	            }
	            
	            if(boardFile == false)
	            	basicValues.put(FIELD_LOCATION, "");
	            	
	            // Missing extras become empty strings, so FIELD_SIZE, FIELD_LASTMODIFIED and
	            // FIELD_AUTHOR always get a value.
	            String filesize = extra.getString(KEY_FILESIZE);
	            if(filesize == null)
	            	filesize = "";
	            basicValues.put(FIELD_SIZE, filesize);
	            
	            String lastmodified = extra.getString(KEY_DATETIME);
	            if(lastmodified == null)
	            	lastmodified = "";
	            basicValues.put(FIELD_LASTMODIFIED, lastmodified);
	
	            String author = extra.getString(KEY_AUTHOR);
	            if(author == null)
	            	author = "";
	            basicValues.put(FIELD_AUTHOR, author);
	            
	            basicValues.put(FIELD_LASTMAN, "");
	        }
    	}
    }

	/**
	 * Needs a file Uri and a non-null DrmHandler instance; it wraps createDrmFile in a started
	 * document session, then fills title, date and size from the File at the Uri's path.
	 */
	public final void initDrmFileProperties() {
    	final DrmHandler DRM_HANDLER = DrmHandler.getInstance2(); 
    	final String FILEPATH = uri.getPath();
    	
    	AndroidDocumentSession session = new AndroidDocumentSession(this, uri.toString());
    	
		session.start();

		DRM_HANDLER.createDrmFile(FILEPATH);

    	System.out.println("FilePropertiesActivity.initDRMFileProperties() -- createDRMFile("+FILEPATH+")");
    	
    	session.close();

    	File file = new File(FILEPATH);
    	basicValues.put(FIELD_TITLE, file.getName());
    	
    	final Date DATE = new Date(file.lastModified());

    	String str = DeviceUtils.formatDateTime(this, DATE);
    	basicValues.put(FIELD_LASTMODIFIED, str);
    	
    	str = Formatter.formatFileSize(this, file.length());
    	basicValues.put(FIELD_SIZE, str);
    	
    	final DrmFileInfo FILE_INFO = null;
    	
        if (FILE_INFO != null) {
            this.hasDrmProperties = true;
            this.customProperties = new ArrayList();
            
            final List TITLES = FILE_INFO.a;
            final List VALUES = FILE_INFO.b;
            
            for (int i = 0, size = TITLES.size(); i < size; ++i) {
                this.customProperties.add(new PropertyItem((String) TITLES.get(i), VALUES.get(i)));
            }
        }
    }

    /**
     * Fills basicValues from the file at the Uri's path or, for content Uris, from binary's source
     * file, then deletes that temp file.
     */
    void loadFileProperties() {
    	File file;
        
		if(isContentUri) {
      	    // The source file is recorded as tempFile, so deleteTempFile removes it once the
      	    // values below are read.
      	    tempFile = ((FileRoBinary) binary).srcFile;
      	    file = tempFile;
    	}
    	else {
	        String filepath = uri.getPath();
	        file = new File(filepath);
    	}
        
        basicValues.put(FIELD_TITLE, "");

        if(boardFile == false) {
	        String location = getFileLocation(file);
	        basicValues.put(FIELD_LOCATION, location);
        }
        
        if(file.isDirectory()) {
        	// A directory's size is not taken from length(); the resource string goes into
        	// basicValues and into the PropertyItem handed to FileScanTask.
        	String filesize = getString(2131165272);
        	
            PropertyItem filesizeItem = new PropertyItem(R.string.hs_size, filesize);
            basicValues.put(FIELD_SIZE, getString(2131165272));
            
            scanTask = new FileScanTask(this, file, filesizeItem);
        	scanTask.start();
        }
        else {
            String filesize = Formatter.formatFileSize(this, file.length());
            basicValues.put(FIELD_SIZE, filesize);
        }

        String lastmodified = DeviceUtils.formatDateTime(this, new Date(file.lastModified())); 
        basicValues.put(FIELD_LASTMODIFIED, lastmodified);
        
        basicValues.put(FIELD_AUTHOR, "");
        
        basicValues.put(FIELD_LASTMAN, "");

        // Runs after length() and lastModified() are read, because for content Uris file is the
        // very file being deleted.
        deleteTempFile();
	}
        
    /**
     * Returns null for a null Uri and a file-backed RoBinary for file Uris; any other scheme is
     * copied into a temp file created in a session. getScheme() must be non-null.
     */
    private static RoBinary openBinary(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            String path = uri.getPath();
            return RoBinary.ofFile(new File(path));
        }
        
        // copy the content into a temp file of a session
        String tempPath = uri.toString() + File.separator + "tempSession";
        DocumentSession session = new AndroidDocumentSession(context, tempPath);
        
        InputStream in = null;
        try {
            session.start();
            in = context.getContentResolver().openInputStream(uri);
            return RoBinary.copyToFile(in, session.createTempFile("seltatec", null), -1);
        } catch (IOException e) {
            // An IOException from starting the session, opening the stream or copying surfaces as
            // an unchecked RuntimeException.
            throw new RuntimeException(e);
        } finally {
            session.close();
            IoUtil.closeQuietly((Closeable) in);
        }
    }
    
    /**
     * A null list or adapter is a no-op; a non-null adapter must be a BaseAdapter, or the cast
     * throws.
     */
    static void notifyAdapterChanged(ListView listView) {
    	if(listView != null) {
    		ListAdapter adapter = listView.getAdapter();
    		if(adapter != null) {
    			((BaseAdapter) adapter).notifyDataSetChanged();
    		}
    	}
    }
    
    /**
     * Returns null, after printing the trace, when CachedZipFile.open throws IOException.
     */
    CachedZipFile createBinaryWrapper(final DocumentSession session) {
        try {
            return CachedZipFile.open(binary);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * File location. Use parent file path when file uri.
     * @param testFile
     * @return the temp folder label for content, the parent path for a file.
     */
    String getFileLocation(File testFile) {
    	String location = "";
    	
    	// content
    	if(isContentUri) {
       		location = getString(R.string.hs_temp_folder);
    	}
    	
    	// file
    	else {
	    	// E.g. /sdcard/docs/a.doc gives /sdcard/docs; a null file, or one with no parent,
	    	// leaves the empty string.
	    	testFile = (testFile != null) ? testFile.getParentFile() : null;
	    	if(testFile != null)
	    		location = testFile.getPath();
    	}
    	
    	return location;
    }
    
    void deleteTempFile() {
    	// The result of delete() is ignored; nothing happens when tempFile is null or already
    	// gone.
    	if(tempFile != null && tempFile.exists()) {
    		tempFile.delete();
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Only id 1 is handled, the id ShowProgressRunnable passes to showDialog; other ids return
        // null.
        switch (id) {
        	// progress dialog
            case 1: {
            	// Stored in progressDialog so DismissProgressRunnable can cancel it.
            	progressDialog = new VisibleProgressDialog(this);
            	progressDialog.setMessage(getString(R.string.hs_scanning));
            	dialog = progressDialog;
                break;
            }
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();

    	progressDialog = null;
    	propertyGroups = null;
    	
    	// The scan thread is interrupted only when the activity is finishing, so a destroy for
    	// recreation leaves it running.
    	if(isFinishing() && scanTask != null && scanTask.isAlive())
    		scanTask.interrupt();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result;

    	// actionbar 'up' button
    	if(item.getItemId() == android.R.id.home) {
    		// The action bar's up button simply finishes the activity and reports the item as
    		// handled.
    		finish();
    		result = true;
    	}
    	else {
    		result = super.onOptionsItemSelected(item);
    	}

       	return result;
    }
}
