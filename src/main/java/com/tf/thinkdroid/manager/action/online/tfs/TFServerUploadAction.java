/*
 * Uploads a local file or a whole local folder tree into a server folder, one HTTP PUT per file,
 * and reports progress through the inherited upload events. For a folder, collectUploadFiles
 * flattens the tree with each directory ahead of its contents, then the total size and all names
 * are checked. Each directory is then looked up or created on the server, and each file is sent by
 * upload. upload streams the file through NotifyBytesFileInputStream, which throttles progress
 * events and stops on cancellation, wrapped in StreamEntity, which re-arms a TimeoutTask on the
 * shared Timer after each chunk. putMethod, event and task are instance fields shared by upload,
 * StreamEntity and TimeoutTask for the request in flight. checkBeforeUpload walks the same paths
 * without writing and reports whether any target already exists.
 */
package com.tf.thinkdroid.manager.action.online.tfs;

import android.util.Log;

import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerFile;
import com.tf.thinkdroid.manager.online.tfs.util.TFServerLogin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * Upload
 * 
 */
public class TFServerUploadAction extends UploadAction {
    /**
     * Maps each local directory path to the server folder found or created for it.
     */
    private HashMap<String, TFServerFile> folderMap = new HashMap<String, TFServerFile>();
    /**
     * Supplied by the caller; it runs the TimeoutTask that aborts a stalled PUT, and purge drops
     * cancelled tasks from it.
     */
    private Timer timer;
	private TFServerLogin login;
    /**
     * When true, uploadSingleFile fires the canceled event at once, before any server call.
     */
    private boolean forceCancel = false;
    
	/**
	 * Filename's length limit
	 */
	public final int FILE_NAME_LENGTH = 50;

    public TFServerUploadAction(TFServerLogin login, Timer timer, boolean forceCancel)
    {
		this.login = login;
		this.timer = timer;
        this.forceCancel = forceCancel;
	}

    /**
     * Returns true when the name is bad, inverting the match: the pattern accepts only names made
     * entirely of characters outside # : ; * ? < > | % + " ~ /. "a?b" gives true, "report.doc"
     * gives false, and an empty name gives true because + needs at least one character.
     */
    public boolean checkFileName(String name) {
        String regExp = "[^\\#:;*?<>\\|%\\+\"~/]+";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(name);
        return !m.matches();
    }
    
    /**
     * Perform upload action
     */
    @Override
    public void doAction() {
    	// A single srcFile takes precedence; srcFiles is looked at only when srcFile is null.
    	if (srcFile != null) {
    		this.uploadSingleFile();
    		
    	} else if (srcFiles != null && srcFiles.size() > 0) {
    		this.uploadFiles();
    	}
    }
    
    /**
     * TODO 다중파일 업로드
     * FIXME 다중파일 업로드 기능 구현
     */
    public void uploadFiles() {
    }
    
    public void uploadSingleFile() {
        // Each entry later gets its own TransferEvent; this first one carries only the prepared
        // and early-exit events.
        TransferEvent te = new TransferEvent(srcFile, destDir);

        if (forceCancel) {
            this.fireUploadCanceled(te);
            return;
        }

        this.fireUploadPrepared(te);
        
        if (srcFile.isDirectory()) {
            // Starting at -1 makes the compared sum one less than the real total: with a limit of
            // 100, a tree totaling 100 bytes sums to 99 and passes, while 101 bytes sums to 100
            // and fails.
            long totalSize = -1;
            
            boolean hasIllegalChars = false;
            // The list starts with srcFile itself, so the root directory's name is checked and its
            // entry is handled first in the loop below.
            ArrayList<LocalFile> uploadFiles = collectUploadFiles((LocalFile) srcFile);
            for (File file : uploadFiles) {
            	LocalFile lfile = (LocalFile) file;
                totalSize += lfile.getSize();
                // Once one illegal name is found, the rest are not checked; one is enough to
                // reject the whole tree.
                if (!hasIllegalChars) {
                	hasIllegalChars = this.checkFileName(file.getName());
                }
            }

            if (totalSize >= login.getRequester().getSessionInfo().getMaxFileSize()) {
                te.continueTransfer = false;
                // Code 7 is the same code upload throws when a single file reaches the session
                // limit.
                this.fireUploadFailed(te, 7);
                return;
            }
            
            /* 파일명 제한 체크 - 저장 불가능한 문자열체크 */
            if (hasIllegalChars) {
                te.continueTransfer = false;
                this.fireUploadFailed(te, 910);
                return;
            }
            
        	// Set from the first existing directory, which is the root, so it holds the root's
        	// parent. Stripping it from each local path mirrors the tree under destDir: with root
        	// /sdcard/a and destDir /remote, /sdcard/a maps to /remote/a and the file
        	// /sdcard/a/b/c.txt gets parent /remote/a/b.
        	String mostUploadRootPath = null;
        	
            for (int i = 0; i < uploadFiles.size(); i++) {
                LocalFile file = uploadFiles.get(i);
                // Entries that vanished since listing are skipped, but i still counts them, so
                // currentFileIndex keeps matching the list position.
                if (!file.exists()) {
                    continue;
                }
                te = new TransferEvent(srcFile, destDir);
                te.setCurrentFile(file);
                te.setProgress(0);
                te.setCurrentFileIndex(i);
                te.setTotalFileCount(uploadFiles.size());
                
                TFServerFile destFile;
                
                if (file.isDirectory()) {
                	fireUploadStarted(te);

                	TFServerFile parent = (TFServerFile) destDir;
					String name = file.getName();
					if (mostUploadRootPath == null) {
						mostUploadRootPath = file.getParent();					
					}
					
					// The prefix is quoted so replaceFirst matches it literally.
					String path = parent.getPath() + file.getPath().replaceFirst(Pattern.quote(mostUploadRootPath), "");
					
                    // info returns null when the folder is missing or the lookup fails; only then
                    // is it created, and a failed create stops the whole upload with code 6.
                    destFile = (TFServerFile) info(path);
                    if (destFile == null) {
                        destFile = (TFServerFile) createFolder(path);
                        if (destFile == null) {
                            fireUploadFailed(te, 6);
                            return;
                        }
                    }
                    // A directory entry produces the full started, uploading, finished sequence,
                    // with its server folder attached before finished.
                    fireUploading(te);
                    te.setCurrentDestFile(destFile);
                    fireUploadFinished(te);
                    folderMap.put(file.getPath(), destFile);
                    
                } else {
                	TFServerFile parent = (TFServerFile) destDir;
                    // A file's server parent is derived from its local parent, not from folderMap.
                    // parent2 holds only a path, which is all upload uses from it.
                    String path = parent.getPath() + file.getParent().replaceFirst(Pattern.quote(mostUploadRootPath), "");
                    
                    TFServerFile parent2 = new TFServerFile();
                    parent2.setPath(path);
                    try {
                        // The current file supplies the size, stream and name used by upload.
                        upload(te, parent2, file);
                         
    				} catch (OnlineException e) {
    					e.printStackTrace();
                        te.continueTransfer = false;
    					// Codes 6 and 1 end the whole upload with continueTransfer false. Any
    					// other code fails only this file, sets continueTransfer true, and the
    					// loop goes on.
    					if (e.errorCode == 6) {
    					    fireUploadCanceled(te);
    					    return;
    					} else if (e.errorCode == 1) {
                            fireUploadFailed(te, e.errorCode);
                            return;
                        } else  {
                            te.continueTransfer = true;
                            this.fireUploadFailed(te, e.errorCode);
                            
                            // With 5 entries, a failure at index 4 gives 4+1 == 5, so finished
                            // also fires to close the transfer.
                            if (te.getCurrentFileIndex()+1 == te.getTotalFileCount()) {//마지막 파일일경우
                                fireUploadFinished(te);
                            }
    					}
    				}
                }

                // Cancellation is checked after every entry, so a cancel takes effect between
                // entries as well as inside upload's read loop.
                if (isCancelled()) {
                    fireUploadCanceled(te);
                    return;
                }
            }

        } else {
            // A plain file is reported as entry 0 of 1 and goes straight into destDir.
            te = new TransferEvent(srcFile, destDir);
            te.setCurrentFile(srcFile);
            te.setCurrentFileIndex(0);
            te.setTotalFileCount(1);
            
            /* 파일명 제한 체크 - 저장 불가능한 문자열체크 */
            boolean hasIllegalChars = this.checkFileName(srcFile.getName());
            if (hasIllegalChars) {
                this.fireUploadFailed(te, 910);
                
            } else {
                try {
                    upload(te, (TFServerFile) destDir, srcFile);
                    
                } catch (OnlineException e) {
                    e.printStackTrace();
    				// upload throws code 6 both for cancellation and for any transport failure, so
    				// both are reported as canceled here.
    				if (e.errorCode == 6) {
    				    this.fireUploadCanceled(te);
    				    
    				} else {
                        this.fireUploadFailed(te, e.errorCode);
    				}
                }
            }
        }
    }
    
	/**
	 * Dry run of uploadSingleFile's path mapping: it fires prepared, then checks each target with
	 * info and never writes. It returns null after firing failed when the size or name check
	 * fails. Otherwise it returns "alert", true if any target already exists, and "childs", the
	 * collected list, which stays null for a single file.
	 */
	public Map<String, Object> checkBeforeUpload(IFile src) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		boolean alert = false;
        TransferEvent te = new TransferEvent(src, destDir);
        this.fireUploadPrepared(te);
        
        TFServerFile destFile;
        ArrayList<LocalFile> uploadFiles = null;
        if (src.isDirectory()) {
            long totalSize = -1;
            
            boolean hasIllegalChars = false;
            uploadFiles = collectUploadFiles((LocalFile) src);
            for (File file : uploadFiles) {
            	LocalFile lfile = (LocalFile) file;
                totalSize += lfile.getSize();
                if (!hasIllegalChars) {
                	hasIllegalChars = this.checkFileName(file.getName());
                }
            }

            if (totalSize >= login.getRequester().getSessionInfo().getMaxFileSize()) {
                te.continueTransfer = false;
                this.fireUploadFailed(te, 7);
                return null;
            }
            
            /* 파일명 제한 체크 - 저장 불가능한 문자열체크 */
            if (hasIllegalChars) {
                te.continueTransfer = false;
                this.fireUploadFailed(te, 910);
                return null;
            }
            
        	String mostUploadRootPath = null;
        	
            for (int i = 0; i < uploadFiles.size(); i++) {
                LocalFile file = uploadFiles.get(i);
                if (!file.exists()) {
                    continue;
                }
                te = new TransferEvent(src, destDir);
                te.setCurrentFile(file);
                te.setProgress(0);
                te.setCurrentFileIndex(i);
                te.setTotalFileCount(uploadFiles.size());
                
                if (file.isDirectory()) {
                	TFServerFile parent = (TFServerFile) destDir;
					String name = file.getName();
					if (mostUploadRootPath == null) {
						mostUploadRootPath = file.getParent();					
					}
					
					String path = parent.getPath() + file.getPath().replaceFirst(Pattern.quote(mostUploadRootPath), "");
					
                    destFile = (TFServerFile) info(path);
                    if (destFile != null) {
                    	alert = true;
                    }
                    
                } else {
                	TFServerFile parent = (TFServerFile) destDir;
                    String path = parent.getPath() + file.getParent().replaceFirst(Pattern.quote(mostUploadRootPath), "");
                    
                    TFServerFile parent2 = new TFServerFile();
                    parent2.setPath(path);
                    
                    // The name is trimmed the same way upload trims it, so the lookup hits the
                    // path upload would write.
                    String fileName = this.cutName(file.getName());
                    
                    destFile = (TFServerFile) info(path + "/" + fileName);
                    if (destFile != null) {
                    	alert = true;
                    }
                }
            }

        } else {
        	// src must be a LocalFile here. Its own parent is the root, so stripping leaves an
        	// empty string and path equals destDir's path: /sdcard/a.txt is looked up as destDir's
        	// path plus "/a.txt".
        	LocalFile file = (LocalFile) src;
        	String mostUploadRootPath = null;
        	
        	if (mostUploadRootPath == null) {
				mostUploadRootPath = file.getParent();					
			}
        	
        	TFServerFile parent = (TFServerFile) destDir;
            String path = parent.getPath() + file.getParent().replaceFirst(Pattern.quote(mostUploadRootPath), "");
            
            TFServerFile parent2 = new TFServerFile();
            parent2.setPath(path);
            
            String fileName = this.cutName(file.getName());
            
            destFile = (TFServerFile) info(path + "/" + fileName);
            if (destFile != null) {
            	alert = true;
            }
        }

        result.put("alert", alert);
        result.put("childs", uploadFiles);
          
		return result;
	}
	
	/**
	 * 목록에 같은 이름(대소문자 무시)의 항목이 있는지 여부를 판단
	 */
	private boolean contains(ArrayList<IFile> folderList, String name) {
		// The comparison ignores case: "Report.DOC" matches "report.doc". The first match returns
		// true, and an empty list gives false.
		for (IFile folder : folderList) {
			if (folder.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		
		return false;
	}
	
    /**
     * Pre-order walk: the directory itself comes first, then its entries in listFiles order,
     * recursing into subdirectories. Every folder therefore precedes its contents, so the upload
     * loop creates it before its files. listFiles returns null when the directory cannot be
     * listed, and then only the directory itself is returned.
     */
    private ArrayList<LocalFile> collectUploadFiles(File dir) {
        ArrayList<LocalFile> files = new ArrayList<LocalFile>();
        files.add(new LocalFile(dir.getPath()));
        
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
            	if (file.isDirectory()) {
                    files.addAll(collectUploadFiles(file));
            		
                } else {
                    files.add(new LocalFile(file.getPath()));
            	}
            }
        }
        
        return files;
    }
    
    /**
     * Create request for creating folder
     * 
     * @param folderPath(String)
     */
    private IFile createFolder(String folderPath) {
    	// Splits at the last slash: "/remote/a/b" gives parent "/remote/a" and name "b". The path
    	// must contain a slash, or substring throws.
    	int idx = folderPath.lastIndexOf("/");
    	String parent = folderPath.substring(0, idx);
    	String name = folderPath.substring(idx+1, folderPath.length());
        
    	name = cutName(name);
    	
        TFServerFile folder = null;
		try {
			// A true mkdir is followed by an info lookup to return the new folder. A false result
			// or an OnlineException gives null, which the caller reports as code 6.
			if (login.getRequester().mkdir(parent, name)) {
				folder = ((TFServerFile) login.getRequester().info(parent + "/" + name, parent));
			}
			
		} catch (OnlineException e) {
			e.printStackTrace();
		    folder = null;
		}
        
        return folder;
    }
    
    /**
     * Create request for file info
     * 
     * @param folderPath(String)
     */
    private IFile info(String folderPath) {
    	// Same split as createFolder, so folderPath must contain a slash. The lookup passes the
    	// recombined full path and the parent path.
    	int idx = folderPath.lastIndexOf("/");
    	String parent = folderPath.substring(0, idx);
    	String name = folderPath.substring(idx+1, folderPath.length());
        
        TFServerFile folder;
		try {
			folder = ((TFServerFile) login.getRequester().info(parent + "/" + name, parent));
			// With the "storage" adapter, a result whose file index equals the parent's is treated
			// as absent, and null is returned.
			if (login.getRequester().getAdapter().equals("storage")) {
				TFServerFile folder2 = ((TFServerFile) login.getRequester().info(parent, parent));
				if (folder.getFileIndex() == folder2.getFileIndex()) {
					folder = null;
				}
			}
			
		} catch (OnlineException e) {
			e.printStackTrace();
			folder = null;
		}
        
        return folder;
    }

    /**
     * Create request for uploading and reading stream for uploading
     * 
     * @param te(TransferEvent)
     * @param parent(TFServerFile)
     * @param src(IFile)
     * @throws OnlineException
     */
    private void upload(final TransferEvent te, TFServerFile parent,
            final IFile src) throws OnlineException {
        // Started fires before the size check, so an oversized file still shows a started event
        // before its failure.
        this.fireUploadStarted(te);

        int errorCode = 0;
        boolean success = false;
        
        long size = ((LocalFile) src).length();
        // The per-file limit is checked before the stream is opened; code 7 reaches
        // uploadSingleFile's generic failure branch.
        if (size >= login.getRequester().getSessionInfo().getMaxFileSize()) {
            throw new OnlineException(7);
        }
        
        InputStream is;
        try {
            is = new NotifyBytesFileInputStream((LocalFile) src, te) {
                @Override
                protected int notifyRead(int read) {
                    if (isCancelled()) {
                        if (task != null) {
                            task.cancel();
                        }
                        timer.purge();
                        
                        throw new RuntimeException("cancel");
                    }
                    
                    return super.notifyRead(read);
                }
            };
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A local file that cannot be opened is reported as code 0.
            throw new OnlineException(0);
        }
        
        // Stored so TimeoutTask can report its failure on the event of the upload in flight.
        event = te;
        
        HttpResponse response = null;
        try {
            // A null parent means the server root, "/".
            if (parent == null) {
	            parent = new TFServerFile();
	            parent.setPath("/");
	        }

            StreamEntity entity = new StreamEntity(is, size);
            
            String fileName = src.getName();
            fileName = this.cutName(fileName);
            // Collapses the double slash that a root parent produces: "/" + "/" + "a.txt" gives
            // "//a.txt", which becomes "/a.txt".
            String path = (parent.getPath() + "/" + fileName).replaceAll("//", "/");
            
	        // Request URL is host, "/api/", the adapter, the encoded path, "/put", then the
	        // session query string.
	        String requestUrl = login.getRequester().getHost() + "/api/"
					+ login.getRequester().getAdapter()
					+ login.getRequester().encodePosixPath(path)
					+ "/put" + login.getRequester().getSessionQueryString();
	        
	        putMethod = new HttpPut(requestUrl);
            putMethod.setEntity(entity);

            // The entity is not repeatable and its stream cannot be replayed, so automatic retries
            // are turned off. The handler is set on the requester's client, so it stays in place
            // for later requests.
            login.getRequester().getHttpClient().setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

            response = login.getRequester().getHttpClient().execute(putMethod);
            
            success = true;
            
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure during execute, whether a cancel, an abort from TimeoutTask or an I/O
			// error, becomes code 6.
			throw new OnlineException(6);
            
		} finally {
            // The timeout task is cancelled whether or not the request succeeded. A status of 300
            // or above is passed to the requester's handleErrorResponse.
            if (task != null) {
                task.cancel();
            }
            timer.purge();
	        
	        if (response != null) {
	            int responseCode = response.getStatusLine().getStatusCode();
	            if (responseCode >= 300) {
	                login.getRequester().handleErrorResponse(responseCode);
	            }
	        }
        }

        if (isCancelled()) {
            throw new OnlineException(6);
        }
        
        if (!success) {
            throw new OnlineException(errorCode);
        }
		
		String fileName = src.getName();
		fileName = this.cutName(fileName);
        // Looks up the uploaded entry under the same trimmed name, so listeners get the server
        // file with its parent set.
        TFServerFile destFile = ((TFServerFile) login.getRequester().info(parent.getPath() + "/" + fileName, parent.getPath()));
		destFile.setParent(parent);
		te.setCurrentDestFile(destFile);
        
        // Progress is set to the full size here, because the stream reports only in throttled
        // steps.
        te.setProgress(size);

        // A second check catches a cancel that arrived while the entry was being looked up, before
        // finished is fired.
        if (isCancelled()) {
            throw new OnlineException(6);
        }
        
        /* Fire uploading */
        this.fireUploading(te);
        
        /* Fire finished */
        this.fireUploadFinished(te);
    }
    
    /**
     * Shared with TimeoutTask, which aborts this request when a chunk stalls.
     */
    private HttpPut putMethod;
    private TransferEvent event;
    /**
     * The timeout currently armed by StreamEntity.writeTo; it is replaced after every chunk and
     * cancelled when the transfer ends.
     */
    private TimerTask task;

    /**
     * Single-use HTTP body over the progress-reporting stream with a known length. It is not
     * repeatable, which is why upload turns retries off.
     */
    public class StreamEntity extends AbstractHttpEntity {
        private static final int BUFFER_SIZE = 2048;
        private final InputStream content;
        private final long length;
        private boolean consumed = false;
        private boolean aborted;

        public StreamEntity(final InputStream instream, long length) {
            super();
            if (instream == null) {
                throw new IllegalArgumentException("Source input stream may not be null");
            }
            this.content = instream;
            this.length = length;
        }

        public boolean isRepeatable() {
            return false;
        }

        public long getContentLength() {
            return this.length;
        }

        public InputStream getContent() throws IOException {
            return this.content;
        }

        public void writeTo(final OutputStream outstream) throws IOException {
            if (outstream == null) {
                throw new IllegalArgumentException("Output stream may not be null");
            }
            InputStream instream = this.content;
            byte[] buffer = new byte[BUFFER_SIZE];
            int l;
            // A negative length copies until end of stream with no timeout. upload always passes
            // the file's length, so the bounded branch is the one used there.
            if (length < 0) {
                // consume until EOF
                while ((l = instream.read(buffer)) != -1) {
                    outstream.write(buffer, 0, l);
                }
            } else {
                // consume no more than length
                long remaining = length;
                while (remaining > 0) {
                    // aborted is set by TimeoutTask; throwing a SocketTimeoutException stops the
                    // copy before the next read or write.
                    if (aborted) {
                        throw new SocketTimeoutException();
                    }
                    // Each read is capped by what remains: 5000 bytes are read as 2048, 2048, then
                    // 904.
                    l = instream.read(buffer, 0, (int) Math.min(BUFFER_SIZE, remaining));
                    if (l == -1) {
                        break;
                    }
                    if (aborted) {
                        throw new SocketTimeoutException();
                    }
    		        // Each chunk replaces the pending task, so the abort fires only if 200 * 10000
    		        // = 2,000,000 ms, about 33 minutes, pass before the next chunk is read.
    		        if (task != null) {
    		            task.cancel();
    		        }
    		        task = new TimeoutTask(this);
    		        timer.schedule(task, 200 * 10000);
                    
                    outstream.write(buffer, 0, l);
                    remaining -= l;
                }
            }
	        // The last task is cancelled and purged once copying ends, so a finished body cannot
	        // be aborted afterwards.
	        if (task != null) {
	            task.cancel();
	        }
	        timer.purge();
            this.consumed = true;
        }

        /**
         * True until writeTo or consumeContent has run.
         */
        public boolean isStreaming() {
            return !this.consumed;
        }

        public void consumeContent() throws IOException {
            this.consumed = true;
            // If the input stream is from a connection, closing it will read to
            // the end of the content. Otherwise, we don't care what it does.
            this.content.close();
        }

        public void setAbort(boolean aborted) {
            this.aborted = aborted;
        }
    }

    /**
     * Runs on the Timer thread when a chunk stalls: it stops the copy loop, aborts the PUT,
     * reports failure once with code 1, clears listeners and then cancels the action.
     */
    class TimeoutTask extends TimerTask {
        private StreamEntity entity;
        
        public TimeoutTask(StreamEntity entity) {
            this.entity = entity;
        }

        public void run() {
            Log.i(this.getClass().getName(), "Force Timeout");
            entity.setAbort(true);
            putMethod.abort();
            fireUploadFailed(event, 1);
            listeners.clear();
            TFServerUploadAction.this.cancel();
        }
    }
    
    private String cutName(String origName) {
    	// Only names over 50 characters are trimmed, and only the base name is cut so the
    	// extension survives. A 60-character "x…x.pdf" gives gap 10, so the 56-character base
    	// becomes 46 and the result is exactly 50. Without a dot the whole name is cut.
    	if (origName.length() > FILE_NAME_LENGTH) {
            String name, ext;
    		
            int idx = origName.lastIndexOf(".");
            if (idx > -1) {
                name = origName.substring(0, idx);
                ext = "." + origName.substring(idx+1, origName.length());
                
            } else {
                name = origName;
                ext = "";
            }
			
			int gap = origName.length() - FILE_NAME_LENGTH;
			name = name.substring(0, name.length() - gap);
			origName = name + ext;
    	}
    	
    	return origName;
    }
    
    /**
     * Counts bytes as they are read and fires uploading with the running total, throttled so
     * events are spaced by both bytes and time.
     */
    private class NotifyBytesFileInputStream extends FileInputStream {
        private TransferEvent te;
        private int bytesNotified = 0;
        private int curSize;
        private long timeLastNotification = 0;

        public NotifyBytesFileInputStream(File file, TransferEvent te)
                throws FileNotFoundException {
            super(file);
            this.te = te;
        }

        @Override
        public int read() throws IOException {
            int read = super.read();
            return this.notifyRead(read);
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            int read = super.read(buffer);
            return this.notifyRead(read);
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            int read = super.read(buffer, offset, count);
            return this.notifyRead(read);
        }

        /**
         * Notify read
         */
        protected int notifyRead(int read) {
            curSize += read;
            long now = System.currentTimeMillis();

            // Both conditions must hold: more than 4096 new bytes and more than 1500 ms since the
            // last event. With 2048-byte reads, the third read (6144 bytes) is the first to
            // qualify. Because the last-event time starts at 0, the time test passes on that first
            // one.
            if (curSize - bytesNotified > 4096
                    && (now - timeLastNotification > 1500)) {
                this.te.setProgress(curSize);
                fireUploading(this.te);

                bytesNotified = curSize;
                timeLastNotification = now;
            }

            return read;
        }
    }
}
