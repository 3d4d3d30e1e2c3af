package com.tf.thinkdroid.common.activity;

import android.text.format.Formatter;

import com.tf.common.drm.DRMException;
import com.tf.common.openxml.OpenXmlReader;
import com.tf.common.openxml.types.CoreProperties;
import com.tf.io.CachedZipFile;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.fastole2.FastOleSupport;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.SimpleTimeZone;

import org.xml.sax.SAXException;

/**
 * The thread to load file properties
 */
final class PropertyLoader extends Thread {

    public final void run() {

        final FilePropertiesActivity activity = this.activity;

        activity.handler.post(new ShowProgressRunnable(activity));

        DocumentSession documentSession = null;
        load: {
            if (activity.fileMode == 0) {

                IOleFileSystem ofs;
                StorageEntry rootEntry;
                try {
                    
                    String sessionPath = activity.getIntent().getData().toString() + File.separator + "tempSession";
                    documentSession = new AndroidDocumentSession(activity, sessionPath);
                    documentSession.start();

                    // set OLE File System
                    OleFileSystemFactory.setShared(FastOleSupport.createFactory());

                    ofs = OleFileSystemFactory.getShared().openFileSystem(activity.binary, documentSession);
                    rootEntry = ofs.getRoot();
                }
                catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                    break load;
                }
                catch (IllegalStateException iae) {
                    iae.printStackTrace();
                    break load;
                }
                catch (IOException e) {
                    e.printStackTrace();
                    activity.loadPropertiesFromIntent();
                    break load;
                }

                File file = new File(activity.uri.getPath());

                // keys: 0 title, 1 location, 2 size, 3 date, 4 origin, 5 reservation
                activity.basicValues.put(0, "");
                if (!activity.boardFile) {
                    String szLocation = activity.getFileLocation(file);

                    activity.basicValues.put(1, szLocation);
                }
                PropertySet summaryInformation = rootEntry.getPropertySet(ofs, "\u0005" + "SummaryInformation");

                if (activity.uri.getScheme().equals("file")) {
                    File localFile = new File(activity.uri.getPath());
                    activity.basicValues.put(2, "" + Formatter.formatFileSize(activity, localFile.length()));
                } else {
                    activity.basicValues.put(2, "");
                }
                String date = DeviceUtils.formatDateTime(activity, new Date(file.lastModified()));
                activity.basicValues.put(3, date);
                activity.basicValues.put(4, "");
                activity.basicValues.put(5, "");

                if (summaryInformation != null) {
                    Set<Integer> idSet = PropertyIdMap.getPropertyIds();
                    // summary information property IDs: 2 title, 4 author, 8 last author
                    if (idSet.contains(2)) {
                        activity.basicValues.put(0, (String) summaryInformation.getProperty(2));
                    }

                    if (idSet.contains(4)) {
                        activity.basicValues.put(4, (String) summaryInformation.getProperty(4));
                    }

                    if (idSet.contains(8)) {
                        activity.basicValues.put(5, (String) summaryInformation.getProperty(8));
                    }
                }

                rootEntry.getPropertySet(ofs, "\u0005" + "DocumentSummaryInformation");

                documentSession.close();
            } 
            else if (activity.fileMode == 1) {
                
                String sessionPath = activity.getIntent().getData().toString() + File.separator + "tempSession";
                documentSession = new AndroidDocumentSession(activity, sessionPath);

                OpenXmlReader openXmlReader = null;
                CachedZipFile czipFile = null;

                czipFile = activity.createBinaryWrapper(documentSession);

                if (czipFile == null) {

                    activity.loadFileProperties();
                }
                else {

                    documentSession.start();

                    try {

                        openXmlReader = new OpenXmlReader(czipFile);
                    }
                    catch (FileNotFoundException fe) {
                        fe.printStackTrace();
                        break load;
                    }
                    catch (SAXException e) {
                        e.printStackTrace();
                        break load;
                    }
                    catch (URISyntaxException e) {
                        e.printStackTrace();
                        break load;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        break load;
                    }
                    catch (IllegalStateException iae) {
                        iae.printStackTrace();
                        break load;
                    }

                    File file = null;

                    CoreProperties coreProperties = openXmlReader.coreProperties;

                    String tempTitle = coreProperties == null ? null : coreProperties.title;
                    activity.basicValues.put(0, null == tempTitle ? "" : tempTitle);
                    if (!activity.boardFile) {
                        String szLocation = activity.getFileLocation(new File(czipFile.impl.getPath()));

                        activity.basicValues.put(1, szLocation);
                    }

                    if (activity.isContentUri) {

                        activity.basicValues.put(2, activity.tempFile.length() + "");
                    }
                    else if (activity.uri.getScheme().equals("file")) {

                        file = new File(activity.uri.getPath());

                        String localFileLength = Formatter.formatFileSize(activity, file.length());

                        activity.basicValues.put(2, localFileLength);
                    }

                    String tempCreatedTime = null != coreProperties ? coreProperties.created : null;

                    String createdText = null;
                    if (null != tempCreatedTime) {

                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            dateFormat.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
                            long createdTime = dateFormat.parse(tempCreatedTime).getTime();

                            createdText = DeviceUtils.formatDateTime(activity, new Date(createdTime));
                        } catch (ParseException e) {
                            File localFile = new File(activity.uri.getPath());
                            createdText = DeviceUtils.formatDateTime(activity, new Date(localFile.lastModified()));
                            e.printStackTrace();
                        }
                    }
                    else {
                        // no creation time in the core properties
                        createdText = "";
                    }
                    activity.basicValues.put(3, createdText);

                    String url = null;

                    url = null != coreProperties ? coreProperties.author : null;
                    activity.basicValues.put(4, null == url ? "" : url);

                    url = null != coreProperties ? coreProperties.description : null;
                    activity.basicValues.put(5, null == url ? "" : url);

                    activity.deleteTempFile();
                    documentSession.close();
                }
            }
            else if (activity.fileMode == 2) {

                activity.loadPropertiesFromIntent();
            } 
            else if (activity.fileMode == 3) {
                try {
                    activity.initDrmFileProperties();
                }
                catch (DRMException de) {
                    de.printStackTrace();
                }
            }
        }
        
        activity.handler.post(new UpdatePreferencesRunnable(activity));

        activity.handler.post(new DismissProgressRunnable(activity));
    }

    PropertyLoader(FilePropertiesActivity activity) {

        this.activity = activity;
    }

    private final FilePropertiesActivity activity;
}
