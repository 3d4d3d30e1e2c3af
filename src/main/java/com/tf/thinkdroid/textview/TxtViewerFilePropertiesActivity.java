/*
 * Builds and shows a single ListView of basic document properties: name, type, location, size and
 * last-modified date. onCreate reads the intent's data URI and filename extra. init then fills
 * basicProperties, either from a File backing the URI or, when there is no URI, from string
 * extras. initView wraps that list in an ArrayAdapter, so init must run first. For a Gmail
 * attachment URI, the content is loaded into srcBinary, whose file path backs the size and date
 * rows; that file is deleted after reading, and the binary is disposed in onDestroy.
 */
package com.tf.thinkdroid.textview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.GmailAttachment;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class TxtViewerFilePropertiesActivity extends Activity {

	/** Extra key for activity */
	public static final String EXTRA_ICONID = "iconid";

	/** Extra key for activity */
	public static final String EXTRA_FILESIZE = "filesize";

	/** Extra key for activity */
	public static final String EXTRA_LASTMODIFIED = "lastmodified";

	/** Extra key for activity */
	public static final String EXTRA_FILENAME = "filename";

	/**
	 * Intent data URI; when null, the properties come from intent extras instead of a file.
	 */
	private Uri uri;

	private ArrayList<FileProperty> basicProperties;

	ListView listView;

	private String fileName;
	/**
	 * Set once in onCreate; it selects whether srcBinary is loaded, which File is read, and
	 * whether the location shows the attachment label.
	 */
	private boolean isGmailData = false;
	private static final String TEMP_SESSION_PATH = "tempSession";
	/**
	 * Loaded only for Gmail data and released in onDestroy.
	 */
	private RoBinary srcBinary = null;
	private File tempFile;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uri = getIntent().getData();
		isGmailData = GmailAttachment.isGmailAttachmentUri(uri);
		fileName = getIntent().getStringExtra(EXTRA_FILENAME);
		
		// The title is changed only when the filename extra is present; otherwise the activity
		// keeps its default title.
		if (fileName != null) {
			String title = getString(R.string.fileproperties) + " - " + FileUtils.getFileNameFromPath(fileName);
			this.setTitle(title);
		}

		// Order matters: initBasicFilePropertiesFromFile replaces basicProperties with a new list,
		// so the adapter built in initView must be created afterwards to see the filled list.
		init(savedInstanceState);
		initView();

		// The up arrow is enabled only on SDK levels above HONEYCOMB (11); onOptionsItemSelected
		// finishes the activity when it is tapped.
		if (getActionBar() != null && Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

	}

	private void init(Bundle savedInstanceState) {
		if(isGmailData) {
			// This must precede initBasicFileProperties, because getTempOpenXmlGMailDataFile casts
			// srcBinary to read its file path.
			this.srcBinary = getFileRoBinary(this, uri);
		}
		basicProperties = new ArrayList<FileProperty>();
		initBasicFileProperties();
	}

	private void initView() {
		setContentListView();
	}

	private void setContentListView() {
		this.listView = initListView();
	}

	private ListView initListView() {
		ListView listView = createListView(basicProperties);
		setContentView(listView);
		return listView;
	}

	/**
	 * @param objects
	 *            Objects to show in ListView.
	 * @return ListView
	 */
	ListView createListView(ArrayList<FileProperty> objects) {
		ListView lv = new ListView(this);

		// super.getView fills fileprop_key with the item's toString, so both text views are
		// overwritten below with the resource label and the value.
		lv.setAdapter(new ArrayAdapter<FileProperty>(this, R.layout.fileprop_item, R.id.fileprop_key, objects) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				FileProperty prop = getItem(position);
				TextView tv_key = (TextView) v.findViewById(R.id.fileprop_key);
				String keyString = getString(prop.name);
				tv_key.setText(keyString);

				
				
				TextView tv_value = (TextView) v.findViewById(R.id.fileprop_value);
				
				
				String locationName = getString(R.string.fileprop_location);
				// The location row gets a single-line marquee so a long path scrolls instead of
				// wrapping; setSelected(true) is what starts the marquee. Rows are matched by
				// comparing the resolved label strings, not resource ids.
				if(locationName != null && (locationName.contains(keyString) || locationName.equals(keyString))){
					
					tv_value.setSingleLine();
					tv_value.setFocusable(true);
					tv_value.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					tv_value.setSelected(true);
				}
				
				Object value = prop.value;
				// A null value is shown as an empty cell rather than the text "null".
				if(value == null) value = "";
				tv_value.setText(value.toString());
				return v;
			}

		});

		return lv;
	}

	void notifyListDataSetChanged(ListView lv) {
		// No-op when the list or its adapter is missing; otherwise the adapter is assumed to be an
		// ArrayAdapter.
		if (lv != null && lv.getAdapter() != null) {
			((ArrayAdapter<?>) lv.getAdapter()).notifyDataSetChanged();
		}
	}

	void initBasicFileProperties() {
		// A non-null URI reads a real File; otherwise only the extras are available.
		if (uri != null) {
			this.initBasicFilePropertiesFromFile();
		} else {
			this.initBasicFilePropertiesFromIntent();
		}
	}

	private void initBasicFilePropertiesFromFile() {
		File file;
		if(isGmailData) {
			try {
				tempFile = getTempOpenXmlGMailDataFile();
			} catch (IOException e) {
				e.printStackTrace();
				// When the early return is taken, basicProperties stays as the empty list created
				// in init, so the screen shows no rows.
				return;
			}
			file = tempFile;
		} else {
			String path = uri.getPath();
			file = new File(path);
		}

		basicProperties = new ArrayList<FileProperty>();

		// file name
		basicProperties.add(new FileProperty(R.string.fileprop_title, FileUtils.getFileNameFromPath(fileName)));

		// file type
		String ext = FileUtils.getExtension(file);
		// getAppName returns the text viewer's name for every extension, including null.
		String value = getAppName(ext);
		basicProperties.add(new FileProperty(R.string.fileprop_filetype, value));

		// file location
		value = getLocation(file);
		basicProperties.add(new FileProperty(R.string.fileprop_location, value));

		// file size
		basicProperties.add(new FileProperty(R.string.fileprop_filesize, Formatter.formatFileSize(this, file.length())));

		// file last modified date
		String modified = ManagerUtils.formatDateAndTime(this, new Date(file.lastModified()));
		basicProperties.add(new FileProperty(R.string.fileprop_lastmodified, modified));

		// The delete must come after length() and lastModified(), which would report 0 for a
		// missing file. Only the Gmail path sets tempFile, so a local file is never touched.
		removeTempFile();
	}

	// without a data uri, get properties from the intent extras
	private void initBasicFilePropertiesFromIntent() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		this.basicProperties = new ArrayList<FileProperty>();

		// This value is used only to derive the extension; the title row uses the fileName field,
		// which is read from the same extra.
		String value = extras.getString(EXTRA_FILENAME);
		this.basicProperties.add(new FileProperty(R.string.fileprop_title, FileUtils.getFileNameFromPath(fileName)));

		String ext = null;
		if (value != null) {
			ext = FileUtils.getExtension(value);
		}

		String appName = this.getAppName(ext);
		this.basicProperties.add(new FileProperty(R.string.fileprop_filetype, appName));

		// There is no file to locate, so the location row is left blank.
		this.basicProperties.add(new FileProperty(R.string.fileprop_location, ""));

		String fileSize = extras.getString(EXTRA_FILESIZE);
		this.basicProperties.add(new FileProperty(R.string.fileprop_filesize, fileSize != null ? fileSize : ""));

		String lastModified = extras.getString(EXTRA_LASTMODIFIED);
		this.basicProperties.add(new FileProperty(R.string.fileprop_lastmodified, lastModified != null ? lastModified
				: ""));
	}
	
	private File getTempOpenXmlGMailDataFile() throws IOException{
		// This assumes srcBinary is a FileRoBinary, which holds when it was created from a file or
		// copied to a temp path by getFileRoBinary.
		FileRoBinary frb = (FileRoBinary)srcBinary;
		return new File(frb.getFilePath());
	}

	private void removeTempFile() {
		if(tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}
	}

	private String getAppName(String ext) {
		String appName = getString(R.string.app_name_txt_viewer);
		if (ProductUtils.isSupportedExtension(ext)) {
		}
		return appName;
	}

	/**
	 * Gmail data shows the attachment label. Otherwise this is the parent directory, e.g.
	 * "/sdcard/a.txt" gives "/sdcard". A bare "a.txt" or a null file has no parent and gives "".
	 */
	private String getLocation(File file) {
		String location = "";
		if(isGmailData) {
			location = getString(R.string.fileprop_value_attachment);
		} else {
			File parent = null;
			if(file != null) {
				parent = file.getParentFile();
			}
			
			if(parent != null) {
				location = parent.getPath();
			}
		}
		return location;
	}
	
    /**
     * Returns null for a null URI. A "file" URI is wrapped directly by its absolute path. Any
     * other scheme is streamed through the content resolver into a temp file owned by a
     * DocumentSession.
     */
    public static RoBinary getFileRoBinary(Context context, Uri uri) {
    	RoBinary srcBinary = null;
    	
    	if(uri == null) {
			return null;
		}

		boolean isLocalFile = uri.getScheme().equals("file");

		if (isLocalFile) {// local file path
			String path = uri.getPath();
			File file = new File(path);
			srcBinary = RoBinary.createFileRoBinary(file.getAbsolutePath());

		} else {

			String tempURI = uri.toString() + File.separator + TEMP_SESSION_PATH;
			DocumentSession session = DocumentSessionAdapter.create$(tempURI, new AndroidDocumentSession(context, tempURI));

			InputStream is = null;
			try {
				session.begin();

				is = context.getContentResolver().openInputStream(uri);

				NativeInputStream nis = NativeInputStream.create$(new JavaInputStream(is));

				srcBinary = RoBinary.copyFrom(nis, session.createTempFilePath(), -1);
			} catch (IOException e) {
				// Open and copy failures surface as an unchecked exception, which aborts the
				// caller (onCreate via init).
				throw new RuntimeException(e);
			} finally {
				// The session is ended and the stream closed whether the copy succeeded or threw.
				session.end();
				FileUtils.close(is);
			}

		}

		return srcBinary;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Only Gmail data creates srcBinary, so for other URIs nothing is disposed.
    	if(srcBinary != null) {
    		srcBinary.dispose();
    	}
    }
    
    /*
     * The home button of the action bar closes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
  		boolean ret = true;
  		
  		int id = menuItem.getItemId();
  		// Handles the action-bar up arrow enabled in onCreate; other items go to the default
  		// handling.
  		if(id == android.R.id.home) {
  			finish();
  		} else {
  			ret = super.onOptionsItemSelected(menuItem);
  		}
  		
  		return ret;
  	}
}
