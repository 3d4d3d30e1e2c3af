/*
 * Carries out local file-system actions for the file manager: listing, opening, sharing, copying,
 * moving, deleting, renaming, creating folders and building list rows. copy and move both run
 * through copyRecursively and copyFile, which share the progressListener and cancelled fields.
 * cancel() sets the flag, and the copy loops stop at the next entry or buffer. Changes are
 * mirrored into the media store through MediaScanHelper. Moves, renames and deletes also update
 * the recent-files records so they keep pointing at real paths. Failures surface as
 * FileException(0) or as a FileException carrying the underlying cause.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.tf.thinkdroid.bridge.wrapper.BridgeDebug;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.manager.RootProvider;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.FileCopyCallback;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.util.FileIconResolver;
import com.tf.thinkdroid.manager.util.RecentFilesHelper;
import com.seltatec.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LocalFileOperator implements FileFilter3 {

    /**
     * file copy listener.
     */
    private FileCopyCallback progressListener;

    /**
     * copy cancel flag.
     */
    private boolean cancelled = false;

    /**
     * Used for media scanning, string resources, the recent-files records and the root provider.
     */
    Context context;

    public LocalFileOperator(Context context) {
        this.context = context;
	}

	/**
	 * Counts a path and everything beneath it. A file, or a directory that cannot be listed,
	 * counts 1; a directory counts 1 plus its contents. A folder with two files and a subfolder
	 * holding one file gives 1 + 2 + (1 + 1) = 5, which matches one onFileCopied call per
	 * directory and per file in copyRecursively.
	 */
	private int countFiles(File fileOrDir) {
        int count = 0;
        if (fileOrDir != null) {
            File[] files = fileOrDir.listFiles();
            if (files == null) {
                // It is a File
                count = 1;
            } else {
                // It is a directory
                count = 1; // Add directory count
                for (File file : files) {
                    if (file.isDirectory()) {
                        count += countFiles(file);
                    } else {
                        count++;
                    }
                }
            }
        }
        return count;
    }

	@Override
	public final ManagedFile getRoot() {
		return RootProvider.getRoot(context);
	}

	@Override
	public final ArrayList list(ManagedFile dir) {
		// Only DirectoryFile and LocalFile are listed; any other type, or a listing that returns
		// null, yields an empty list. DirectoryFile children are cast, while plain File children
		// are wrapped in new LocalFile objects.
		ArrayList list = new ArrayList();
		if(dir instanceof DirectoryFile) {
			File files[] = ((DirectoryFile)dir).listFiles();
			if(files != null) {
				int cnt = files.length;
				for(int i = 0; i < cnt; i++){
					list.add((ManagedFile) files[i]);
				}
			}
		} else if(dir instanceof LocalFile) {
			File files[] = ((File)dir).listFiles();
			if(files != null) {
				int cnt = files.length;
				for(int i = 0; i < cnt; i++){
					File f = files[i];
					list.add(new LocalFile(f.getPath()));
				}
			}
		}

		return list;
	}

	@Override
	public final void open(Activity activity, ManagedFile file) throws FileException {
		// Directories are ignored here. For a file, a false result from LocalFileOpener shows a
		// toast naming it and then throws, so the caller sees the failure as well.
		if (!file.isDirectory()) {
	        boolean result = LocalFileOpener.open(activity, (LocalFile) file);
	        if (!result) {
	        	String message = context.getString(2131165275, file.getName());
	            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	            throw new FileException(0);
	        }
		}
	}

	@Override
	public final void open(ArrayList sendFiles) {
		int selCount = sendFiles.size();
		Context context = this.context;

		// Every entry in sendFiles must be a LocalFile; a single file is shared with ACTION_SEND,
		// and any other count uses ACTION_SEND_MULTIPLE.
		if(selCount == 1) {
	        LocalFile f = (LocalFile)sendFiles.get(0);
	        String ext = FileUtils.getExtension(f.getName());

	        String mt = LocalFileOpener.getMimeType(ext);
			Intent intent = new Intent(
					Intent.ACTION_SEND);

	        Uri uri = Uri.fromFile(f);
	        intent.setType(mt);
	        intent.putExtra(Intent.EXTRA_STREAM, uri);

			Intent shareInt = Intent.createChooser(intent,
					context.getString(2131165317));

			context.startActivity(shareInt);
		} else {
			Intent intent = new Intent(
					Intent.ACTION_SEND_MULTIPLE);

	        ArrayList<Uri> uriList = new ArrayList<Uri>();

	        // Several files keep the first file's MIME type only if all of them match: two .txt
	        // files keep the text type, while a .txt with a .pdf falls back to
	        // application/octet-stream. An empty selection also reaches this branch and sends an
	        // empty stream list.
	        boolean sameType = true;
	        String mt = "application/octet-stream";
	        for(int i = 0; i < selCount; i++) {
	            LocalFile f = (LocalFile)sendFiles.get(i);
	            Uri uri = Uri.fromFile(f);
	            uriList.add(uri);

                String ext = FileUtils.getExtension(f.getName());
	            if(i == 0) {
	                mt = LocalFileOpener.getMimeType(ext);
	            } else {
	                String mt2 = LocalFileOpener.getMimeType(ext);
	                if(sameType) {
	                    if(mt != null && !mt.equals(mt2))
	                        sameType = false;
	                }
	            }
	        }

	        if(sameType) {
	            intent.setType(mt);
	        } else {
	            intent.setType("application/octet-stream");
	        }
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
			Intent appChooseInt = Intent.createChooser(intent,
					context.getString(2131165317));

			context.startActivity(appChooseInt);
		}
	}

	@Override
	public final void copy(ManagedFile src, String dest, FileCopyCallback l) throws FileException {
        // The listener is held only for one copy and is cleared on both exits, so a later move,
        // which also nulls it, reports no progress.
        this.progressListener = l;
        File f = (File) src;
        File d = new File(dest);
		try {
			copyRecursively(f, d);
		} catch(IOException e) {
			progressListener = null;
			cancelled = false;
			// For a source that could not be opened, copyFile wraps the FileNotFoundException, so
			// getCause() passes that original exception to FileException.
			throw new FileException(e.getCause(), 0);
		}
		progressListener = null;
		// cancelled is reset after a normal return and after an IOException, so a cancel ends
		// with its own copy.
		cancelled = false;
	}

	private void copyRecursively(File src, File destDir) throws IOException {
        // Copies src into destDir depth first; a cancel seen on entry skips this entry and
        // everything under it.
        if(cancelled) {
            return;
        }
        if(src.isDirectory()) {
            if (!destDir.exists()) {
                destDir.mkdir();
                MediaScanHelper
                        .scanExistingFile(context, destDir);
            }
            // The copied directory's path comes from FileUtils.getAlternativeDirectoryPath applied
            // to destDir/name, and the children are copied into that path rather than into
            // destDir.
            File srcDir = new File(FileUtils.getAlternativeDirectoryPath(
                    new File(destDir, src.getName()).getPath()));
            if(!srcDir.exists()) {
                srcDir.mkdir();
                MediaScanHelper.scanExistingFile(context,
                        srcDir);
            }
            // Progress is reported once per directory before its children, and once per file after
            // its copy, including a file cut short by a cancel.
            if(progressListener != null) {
                progressListener.onFileCopied();
            }
            String[] files = src.list();
            if (files != null) {
                // The cancel check in the loop condition stops the remaining siblings once
                // cancel() has been called.
                for(int i = 0; i < files.length && !cancelled; i++) {
                    File from = new File(src, files[i]);
                    copyRecursively(from, srcDir);
                }
            }
        } else {
            File dest = FileUtils.getAlternativeFile(destDir, src.getName());
            // Only a fully copied file is added to the media store; a cancelled one stays on disk
            // unscanned.
            if(this.copyFile(src, dest)){
            	MediaScanHelper.scanExistingFile(context, dest);
            }
            if(progressListener != null) {
                progressListener.onFileCopied();
            }
        }
	}

	/**
	 * Copies, chunk by chunk, a source file to a destination file.
	 *
	 * @param src source file to be copied
	 * @param dest file to copy to
	 * @return true if the whole file was copied, false if the copy was cancelled
	 */
	private boolean copyFile(File src, File dest) throws IOException {
        FileInputStream srcStream = null;
        FileOutputStream destStream = null;
        boolean result = false;

        try {
            srcStream = new FileInputStream(src);
            destStream = new FileOutputStream(dest);

            // Reads in 40 KiB chunks; cancelled is polled before each read, so a large file stops
            // within one chunk of the request, and read returning -1 ends the loop at end of file.
            byte[] buffer = new byte[40 * 1024];
            int rd;

            while (!cancelled && (rd = srcStream.read(buffer)) >= 0) {
                destStream.write(buffer, 0, rd);
            }
            if(cancelled) {
            } else {
                result = true;
            }
        } catch (FileNotFoundException fnfe) {
            if (BridgeDebug.isBaseEnabled()) {
                fnfe.printStackTrace();
            }
            // Wrapped so that copy() can pass the FileNotFoundException on as the cause.
            throw new IOException(fnfe);
        } catch (IOException e) {
            if (BridgeDebug.isBaseEnabled()) {
                e.printStackTrace();
            }
            throw e;
        } finally {
            // Both streams are closed on every exit, including after a cancel or an error.
            IoUtil.closeQuietly(srcStream);
            IoUtil.closeQuietly(destStream);
        }

        return result;
	}

	@Override
	public final void move(ManagedFile src, String dest) throws FileException {
		LocalFile f = (LocalFile) src;
		String newPath;
		// The target name in dest comes from the FileUtils alternative-path helpers, for
		// directories and files alike.
		if(f.isDirectory()) {
			newPath = FileUtils.getAlternativeDirectoryPath(dest + "/" + f.getName());
		} else {
			File destF = new File(dest + "/" + f.getName());
			File d = FileUtils.getAlternativeFile(destF.getParentFile(),
					destF.getName());
			newPath = d.getPath();
		}

		boolean copied = true;
		{
			LocalFile dst = new LocalFile(newPath);
			boolean isDir = f.isDirectory();

			// A rename is tried first. If it fails, for example across storage volumes, the entry
			// is copied and the source is then deleted.
			if(!f.renameTo(dst)) {
				// Resets the flag and drops the listener, so this fallback copy starts uncancelled
				// and reports no progress.
				cancelled = false;
				progressListener = null;
				try {
					copyRecursively(f, new File(dst.getParent()));
				} catch(IOException e) {
					throw new FileException(e.getCause(), 0);
				}
				copied = false;
			} else {
				// Only a successful rename moves the media-store entries and recent records; the
				// copy path relies on the scans done inside copyRecursively.
				MediaScanHelper.renameMediaTree(context, f.getPath(), dst.getPath());
				RecentFilesHelper.updateRecentFile(context, f, dst, isDir);
                LocalFileOpener.removeRecent(context, f.getPath());
			}

			if(!copied) {
				// The source is deleted only when the copy ran to the end; after a cancel, both
				// the source and the partial copy remain.
				if(!cancelled) IoUtil.deleteRecursively(f);
				cancelled = false;
			}
		}
	}

	@Override
	public final void delete(ManagedFile t) throws FileException {
		try {
			// Recent records are cleared only after the whole tree has been deleted; any failure
			// skips them and is rethrown as a FileException carrying the cause.
			deleteRecursively((File)t, context);
			RecentFilesHelper.removeRecentFile(context,t,true,false);
            LocalFileOpener.removeRecent(context, t.getPath());
		} catch (Exception e) {
		    Log.d(context.getPackageName() + " LocalFileDeleteException: ",e.getMessage());
			throw new FileException(e.getCause(), 0);
		}
	}

	/**
	 * Deletes children before their parent, because File.delete fails on a non-empty directory.
	 * The first failure throws with the file's name, path, read, write and hidden state in the
	 * message, and entries already deleted stay gone. Passing a null context skips the media-store
	 * updates.
	 */
	public static void deleteRecursively(File file, Context context) throws Exception{
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i], context);
            }
        }
        if (!file.delete()) {
            StringBuffer sb = new StringBuffer();
            sb.append("\n");
            sb.append("FileName : " + file.getName() + "\n");
            sb.append("FilePath : " + file.getAbsolutePath() + "\n");
            sb.append("FileCanWrite : " + file.canWrite() + "\n");
            sb.append("FileCanRead : " + file.canRead() + "\n");
            sb.append("FileIsHidden : " + file.isHidden() + "\n");
            throw new Exception("delete failed" + sb);
        } else {
            if(context != null){
                MediaScanHelper.deleteMediaFile(context, file);
            }
        }
	}

	@Override
	public final void cancel() {
        // Read by the copy loops; copy() and move() reset it when they finish.
        cancelled = true;
	}

	@Override
	public final int countItems(ManagedFile t) {
		int cnt = 1;

		if(t.isDirectory()) {
			cnt = countFiles((File)t);
		}
		return cnt;
	}

	@Override
	public final void rename(ManagedFile f, String newName) throws FileException {
		boolean isDir = f.isDirectory();
		File destFile = (File)f;
		// Renames within the same parent folder; any renameTo failure, such as an existing target,
		// becomes FileException(0).
		File renamed = new File(destFile.getParent(), newName);

		if(!destFile.renameTo(renamed)) {
			throw new FileException(0);
		} else {
            // A missing MIME type counts as an empty string, so two unknown extensions compare as
            // the same type.
            String oldExt = FileUtils.getExtension(destFile.getName());
            String oldMimeType = MimeTypes.getMimeType(oldExt);
            if (oldMimeType == null) {
                oldMimeType = "";
            }

            String newExt = FileUtils.getExtension(renamed.getName());
            String newMimeType = MimeTypes.getMimeType(newExt);
            if (newMimeType == null) {
                newMimeType = "";
            }

            // Same type, for example report.doc to notes.doc: the media entries are renamed in
            // place, and the cache directory keyed by the old file URI is moved to the key of the
            // new URI so the cached data follows the file.
            if (oldMimeType.equalsIgnoreCase(newMimeType)) {
                MediaScanHelper.renameMediaTree(context, destFile.getPath(),
                        renamed.getPath());

                    Uri oldUri = Uri.fromFile(destFile);

                    String dirKey = FileUtils.getCacheBaseDirFor(
                            context.getContentResolver(), oldUri);

                    File oldCacheDir = new File(dirKey);

                    if (oldCacheDir.exists()) {

                        Uri newUri = Uri.fromFile(renamed);
                        String newDirKey = FileUtils.getCacheBaseDirFor(
                                context.getContentResolver(), newUri);

                        // Rename the cache directory along with the file
                        File newCacheDir = new File(newDirKey);
                        oldCacheDir.renameTo(newCacheDir);
                    }
            } else {
                // Different type, for example report.doc to report.txt: the old media entry is
                // dropped and the new name is scanned as a fresh file. If the old cache directory
                // exists, it is handed to a thread started here.
                MediaScanHelper.deleteMediaFile(context, destFile);
                MediaScanHelper.scanExistingFile(context, renamed);

                    Uri oldUri = Uri.fromFile(destFile);

                    String dirKey = FileUtils.getCacheBaseDirFor(context.getContentResolver(),
                            oldUri);

                    File cacheDir = new File(dirKey);
                    // clean cache
                    if (cacheDir.exists()) {
                        Thread clean = new ClickTracker(this, dirKey);
                        clean.start();
                    }
            }
            // The recent record is pointed at the new path, and the row stored under the old path
            // is removed.
            RecentFilesHelper.updateRecentFile(context, f, new LocalFile(
                    renamed.getPath()), isDir);
            LocalFileOpener.removeRecent(context, f.getPath());
		}
	}

	@Override
	public final void createFolder(ManagedFile f, String name) throws FileException {
		File folder = new File(f.getPath(), name);
		// mkdir creates only one level, so a missing parent or an existing entry with that name
		// makes this throw.
		if(!folder.mkdir()) {
			throw new FileException(0);
		} else {
			MediaScanHelper.scanExistingFile(context, folder);
		}
	}

	@Override
	public final boolean isFile(ManagedFile f) {
		return !f.isDirectory();
	}

	@Override
	public final FileItem createItem(ManagedFile file) {
        FileItem item = new FileItem();
        item.file = file;
        // Directories get a folder icon, which is replaced when the path is one of the volume
        // roots; files get an icon chosen by name.
        if(file.isDirectory()) {
    		item.iconResId = 2130838113;
    		if(RootProvider.getVolumePaths() != null && RootProvider.getVolumePaths().contains(file.getPath())) {
        		item.iconResId = 2130838154;
    		}
        } else {
        	item.iconResId = FileIconResolver.getIconResId(item.file.getName());
        }

        item.name = file.getName();

        // For virtual roots, the internal volume gets a localized name and its own icon, the extra
        // volume gets the volume icon, and both show zero size and time.
        if(file instanceof VirtualLocalRootFile) {
            VirtualLocalRootFile l = (VirtualLocalRootFile)file;
            String key = l.getVolumeType();

            if("internal".equals(key)) {
                item.nameResId = 2131165184;
                item.name = context.getString(item.nameResId);
                item.iconResId = 2130838101;
            } else if ("extra".equals(key)) {
                item.iconResId = 2130838154;
            }
            item.size = 0;
            item.lastModified = 0;
        } else {
            item.size = file.getSize();
            item.lastModified = file.getLastModified();
        }

        return item;
    }
}
