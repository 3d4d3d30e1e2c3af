package com.tf.thinkdroid.manager.action.online;

import android.util.Log;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Base for actions that download an online file or directory tree into a local directory.
 * Subclasses supply the stream and directory listing; this class drives the order of events and
 * the copy loop.
 */
public abstract class DownloadAction extends FileAction {

	protected IFile srcFile;

	protected IFile destDir;

	protected static final int BUFFER_SIZE = 4096;

	/**
	 * Listeners are called in the order they were added, on the thread that runs doAction.
	 */
	protected Vector<DownloadListener> listeners = new Vector<DownloadListener>();

	/**
	 * Add a listener for transfer events.
	 * 
	 * @param listener
	 *            the listener to add.
	 */
	public void addDownloadListener(DownloadListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a listener for transfer events.
	 * 
	 * @param listener
	 *            the listener to remove.
	 */
	public void removeDownloadListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Send a prepared event to the listeners.
	 * 
	 * @param te
	 *            the current transfer event.
	 */
	public void fireDownloadPrepared(TransferEvent te) {
		for (DownloadListener listener : listeners) {
			listener.downloadPrepared(te);
		}
	}

	/**
	 * Send a started event to the listeners.
	 * 
	 * @param te
	 *            the current transfer event.
	 */
	public void fireDownloadStarted(TransferEvent te) {
		for (DownloadListener listener : listeners) {
			listener.downloadStarted(te);
		}
	}

	/**
	 * Send a downloading event to the listeners.
	 * 
	 * @param te
	 *            the current transfer event.
	 */
	public void fireDownloading(TransferEvent te) {
		for (DownloadListener listener : listeners) {
			listener.downloading(te);
		}
	}

	public void fireDownloadFailed(TransferEvent te, int errorCode) {
		for (DownloadListener listener : listeners) {
			listener.downloadFailed(te, errorCode);
		}
	}

	/**
	 * Send a finished event to the listeners.
	 * 
	 * @param te
	 *            the current transfer event.
	 */
	public void fireDownloadFinished(TransferEvent te) {
		for (DownloadListener listener : listeners) {
			listener.downloadFinished(te);
		}
	}

	/**
	 * Send a cancelled event to listeners.
	 * 
	 * @param de
	 *            the current transfer event.
	 */
	public void fireDownloadCancelled(TransferEvent de) {
		for (DownloadListener listener : listeners) {
			listener.downloadCancelled(de);
		}
	}

	/**
	 * Set the source file for this {@link IFile} download action. This file
	 * (either a file or directory) represents the file that will get
	 * downloaded by this action.
	 * 
	 * @param file
	 *            the source file to download.
	 */
	public void setSrcFile(IFile file) {
		srcFile = file;
	}

	/**
	 * Set the destination directory for this {@link IFile} download action.
	 * This directory represents the target directory where files are downloaded.
	 * 
	 * @param directory
	 *            the target directory where the file should get downloaded.
	 */
	public void setDestDir(IFile directory) {
		destDir = directory;
	}

	/**
	 * The implementation of this method will collect all files and subdirectory
	 * files and will download every file.
	 */
	public void doAction() {

		// For a directory the whole tree is listed before any transfer starts, so the file count
		// in each event is known up front.
		boolean isDirectory = srcFile.isDirectory();

		if(isDirectory) {
			fireDownloadPrepared(new TransferEvent(srcFile, destDir));

			ArrayList<IFile> tempFiles = new ArrayList<IFile>();
			// The source directory itself is the first entry, so it is recreated locally before
			// its children.
			tempFiles.add(srcFile);
			ArrayList<IFile> downloadFiles = collectDownloadFiles(srcFile, tempFiles);

			if(isCancelled()) {
				fireDownloadCancelled(new TransferEvent(srcFile, destDir));
			} else {
				// startIndex marks where the part of the online path below the source's parent
				// begins. A parent path of "/" (length 1) needs no extra skip; for a parent path
				// such as "/a" (length 2) it becomes 3, which also skips the separator, so
				// "/a/b/c" maps to "b/c".
				int startIndex = getDirectoryPathOnOnline(srcFile.getParentIFile()).length();
				if(startIndex == 1) {
					startIndex = 1;
				} else {
					startIndex = startIndex + 1;
				}

				for(int i = 0; i < downloadFiles.size(); i++) {
					IFile downFile = downloadFiles.get(i);

					TransferEvent te = new TransferEvent(srcFile, destDir);
					te.setTotalFileCount(downloadFiles.size());
					te.setProgress(0);
					te.setCurrentFile(downFile);
					te.setCurrentFileIndex(i);

					if(downFile.isDirectory()) {
						fireDownloadStarted(te);
						String destPath = getDirectoryPathOnOnline(downFile);
						destPath = destDir.getPath() + "/" + destPath.substring(startIndex);
						te.setCurrentDestFile(new LocalFile(destPath));
						// The resolved directory must stay inside destDir; if a name from the
						// server escapes it, the whole tree download stops.
						if(isWithinDirectory(new File(destDir.getPath()), new File(destPath)) == false) {
							fireDownloadFailed(te, 0);
							return;
						}
						boolean ensureDirSuccess = FileUtils.ensureDirectory(destPath);
						if(ensureDirSuccess == false) {
							fireDownloadFailed(te, 0);
							return;
						}
						fireDownloading(te);
						fireDownloadFinished(te);
					} else {
						String destPath = getDirectoryPathOnOnline(downFile.getParentIFile());
						destPath = destDir.getPath() + "/" +destPath.substring(startIndex);

						// getAlternativeFile picks the local name, so a file that already exists
						// locally is not overwritten by this call.
						File destFile = FileUtils.getAlternativeFile(new File(destPath), downFile.getName());
						IFile iDestFile = new LocalFile(destFile.getPath());
						te.setCurrentDestFile(new LocalFile(destFile.getPath()));

						// A file that escapes destDir is reported as failed and skipped, and the
						// rest of the tree continues.
						if(isWithinDirectory(new File(destDir.getPath()), destFile) == false) {
							fireDownloadFailed(te, 0);
							continue;
						}

						boolean isDownSuccess = download(downFile, iDestFile, te);

						if(isDownSuccess == false) {
							// A partial file is removed on failure. Only a cancel stops the loop;
							// other failures move on to the next file.
							if(destFile.exists() == true) {
								destFile.delete();
							}

							if(isCancelled() == true) {
								fireDownloadCancelled(te);
								return;
							}
						}
					}
				}
			}
		} else {
			// In the single-file case destDir is cast to File, so it must be a LocalFile or some
			// other File subtype.
			File destFile = FileUtils.getAlternativeFile((File)destDir, srcFile.getName());
			IFile iDestFile = new LocalFile(destFile.getPath());

			TransferEvent te = new TransferEvent(srcFile, destDir);
			te.setProgress(0);
			te.setCurrentFile(srcFile);
			te.setCurrentDestFile(new LocalFile(destFile.getPath()));
			te.setCurrentFileIndex(0);
			te.setTotalFileCount(1);
			fireDownloadPrepared(te);
			if(isWithinDirectory(new File(destDir.getPath()), destFile) == false) {
				fireDownloadFailed(te, 0);
				return;
			}
			boolean isDownSuccess = download(srcFile, iDestFile, te);

			if(isDownSuccess == false) {
				if(destFile.exists() == true) {
					destFile.delete();
				}
				if(isCancelled() == true) {
					fireDownloadCancelled(te);
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. A trailing
	 * separator is added to both sides so that "/base" does not match "/base2", while the base
	 * itself still matches. If the path cannot be resolved, the result is false.
	 */
	private static boolean isWithinDirectory(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if(basePath.endsWith(File.separator) == false) {
				basePath = basePath + File.separator;
			}
			return (targetPath + File.separator).startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Depth-first, pre-order: each directory is added before its contents, so parents are created
	 * before their children. A null listing or null entries are skipped. The same list is
	 * returned.
	 */
	protected ArrayList<IFile> collectDownloadFiles(IFile dir, ArrayList<IFile> list) {
		ArrayList<IFile> files = getListFiles(dir);
		if(files != null) {
			for(int i = 0; i < files.size(); i++) {
				IFile file = files.get(i);
				if(file != null) {
					list.add(file);

					if(file.isDirectory()) {
						collectDownloadFiles(file, list);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Copy the contents of the source file into the local destination file,
	 * reporting progress to the listeners.
	 * 
	 * @return true if the download completed and was not cancelled.
	 */
	protected boolean download(IFile srcFile, IFile destFile, TransferEvent te) {

		InputStream in = null;
		OutputStream out = null;

		try {
			// Started is fired before the stream opens, so a failure to open still reports
			// started, then failed.
			fireDownloadStarted(te);

			in = getInputStream(srcFile);
			// This cancel check comes before the output stream opens, so no empty local file is
			// created.
			if (isCancelled() == true) {
				return false;
			}
			out = new FileOutputStream((File)destFile);

			byte[] buf = new byte[BUFFER_SIZE];
			long cnt = 0;
			int byteLastNotification = 0;
			long timeLastNotification = 0;
			long timeNow = 0;

			while (isCancelled() == false) {
				int readCount = in.read(buf);
				// A read of 0 or less ends the copy, so end of stream (-1) stops the loop.
				if (readCount <= 0)
					break;

				out.write(buf, 0, readCount);

				cnt += readCount;

				timeNow = System.currentTimeMillis();
				// Progress is reported at most about every 1.5 seconds, and only after more than
				// BUFFER_SIZE new bytes. Because timeLastNotification starts at 0, the first chunk
				// over 4096 bytes reports at once.
				if (cnt - byteLastNotification > BUFFER_SIZE
						&& timeNow - timeLastNotification > 1500) {
					te.setProgress(cnt);
					fireDownloading(te);
					byteLastNotification = (int) cnt;
					timeLastNotification = timeNow;
				}
			}

			// Final progress is the size the source reports, not the number of bytes counted.
			te.setProgress(srcFile.getSize());
			fireDownloading(te);
		} catch (OnlineException e) {
			Log.e("DOWNLOAD_FAIL", "", e);
			fireDownloadFailed(te, e.errorCode);

			return false;
		} catch (MalformedURLException e) {
			Log.e("DOWNLOAD_FAIL", "", e);
			fireDownloadFailed(te, 0);
			return false;
		} catch (ConnectException e) {
			Log.e("DOWNLOAD_FAIL", "", e);
			fireDownloadFailed(te, 1);
			return false;
		} catch (IOException e) {
			Log.e("DOWNLOAD_FAIL", "", e);
			fireDownloadFailed(te, 0);
			return false;
		} finally {
			// A close failure is reported as a download failure and overrides the return value of
			// the try block.
			try {

				if (out != null)
					out.flush();
				
				if (out != null)
					out.close();
				if (in != null)
					in.close();

			} catch (ConnectException e) {
				Log.e("DOWNLOAD_FAIL", "", e);
				fireDownloadFailed(te, 1);
				return false;
			} catch (IOException e) {
				Log.e("DOWNLOAD_FAIL", "", e);
				fireDownloadFailed(te, 0);
				return false;
			}
		}

		// A cancel during the copy leaves the loop normally, so it must still return false; the
		// caller then deletes the file and fires the cancelled event.
		if(isCancelled() == true) {
			return false;
		}

		fireDownloadFinished(te);

		return true;
	}

	/**
	 * Builds a "/"-separated path from the chain of parents, leaving out the root's name. Example:
	 * root > a > b gives "/a/b". An item whose parent is null yields just its own name.
	 */
	public String getDirectoryPathOnOnline(IFile file) {
		String result = "";
		if(file.getParentIFile() == null) {
			result = file.getName();
		} else {
			ArrayList<String> dirStringList = new ArrayList<String>();

			while(file != null) {
				dirStringList.add(file.getName());
				file = file.getParentIFile();
			}

			String tempString = "";
			for(int i = 0; i < dirStringList.size() -1; i++) {
				tempString = dirStringList.get(i) + "/" + tempString; 
			}
			tempString = "/" + tempString;
			// This removes the trailing "/" left by the loop. A file whose parent is the root
			// still yields "/".
			if(tempString.endsWith("/") == true) {
				tempString = tempString.substring(0, tempString.length()-1);
			}
			result = tempString;
		} 

		return result;
	}

	protected abstract InputStream getInputStream(IFile file) throws OnlineException, IOException;
	
	protected abstract ArrayList<IFile> getListFiles(IFile file);

	public static interface DownloadListener {

		/**
		 * Send a prepared event to listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void downloadPrepared(TransferEvent te);
		/**
		 * Send a started event to listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void downloadStarted(TransferEvent te);

		/**
		 * Send a downloading event to listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void downloading(TransferEvent te);

		/**
		 * Send a finished event to listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void downloadFinished(TransferEvent te);

		/**
		 * Send a cancelled event to listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void downloadCancelled(TransferEvent te);

		/**
		 * Send a failed event to listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void downloadFailed(TransferEvent te, int errorCode);
	}
}
