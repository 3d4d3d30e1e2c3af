/*
 * Copies local files and folders into destDir, either one srcFile or each entry of srcFiles,
 * reporting each stage through the inherited fire methods. Both paths pick the destination path
 * through FileUtils, fire prepared then started, and hand each item to copyDir. copyDir recurses
 * through folders. A CancelledException from it becomes a canceled event, and an IOException leads
 * to deleteDest and a failed event. A run without either ends with a finished event.
 */
package com.tf.thinkdroid.manager.action.local;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.action.CopyAction;
import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.event.CopyEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * LocalFile copy action {@link CopyAction}
 *
 */
public class LocalCopyAction extends CopyAction {
	/**
	 * @inheritDoc
	 */
	@Override
	public void doAction() {
		// srcFile takes precedence, and srcFiles is used only when no single file was set; a null
		// or empty list fires no events at all.
		if(srcFile != null) {
			LocalFile file = (LocalFile)srcFile;
			copyFile(file);
		} else if(srcFiles != null && srcFiles.size() > 0) {
			copyFiles();
		} 
	}
	
	/**
	 * Copy a file
	 * @param file File to copy
	 */
	private void copyFile(LocalFile file) {
		String newFilePath = null;

		// The destination path comes from FileUtils instead of being used as given; the file
		// branch casts destDir to java.io.File, so destDir must be one.
		if(file.isDirectory())
			{
			File dest = new File(destDir.getPath(), file.getName());
			newFilePath = FileUtils.getAlternativeDirectoryPath(dest.getPath());
			}
		else
		{
			File newFile = FileUtils.getAlternativeFile((File)destDir, file.getName());
			newFilePath = newFile.getPath();
		}
		
		CopyEvent ce = new CopyEvent(file, destDir);
		fireCopyPrepared(ce);

		// A single-item copy reports a total of 1 even for a folder, while copyDir still advances
		// the index once per entry beneath it.
		ce.setTotalFileCount(1);
		ce.setProgress(0);
		ce.setCurrentFileIndex(0);
		
		fireCopyStarted(ce);
		
		LocalFile destFile = new LocalFile(newFilePath);
		try {
			copyDir(file, destFile, ce);
		} catch (IOException e) {
			e.printStackTrace();
			deleteDest(destFile);
			CopyEvent event = new CopyEvent(file, destDir);
			event.setDestFile(destFile);

			fireCopyFailed(new CopyEvent(file, destDir), 0);
			return;
		}catch (FileAction.CancelledException e) {
			e.printStackTrace();
			CopyEvent event = new CopyEvent(file, destDir);
			event.setDestFile(destFile);
			fireCopyCanceled(event);
			return;
		}
		
		// srcFiles is replaced by a one-element list so the finished event carries the item as a
		// list, like the batch path.
		srcFiles = new ArrayList<IFile>();
		srcFiles.add(srcFile);
		CopyEvent event = new CopyEvent(srcFiles, destDir);
		event.setDestFile(destFile);
		fireCopyFinished(event);
	}

	/**
	 * Copy multiple files
	 */
	private void copyFiles() {
		// The first chosen item is the source of the prepared, started, failed and canceled
		// events; only the finished event carries the whole list.
		LocalFile file = (LocalFile)srcFiles.get(0);
		
		ArrayList<LocalFile> files = new ArrayList<LocalFile>();
		// This pass only counts entries for the total; the copy loop below walks srcFiles itself.
		Iterator<IFile> iter = srcFiles.iterator();
		
		while(iter.hasNext()) {
			IFile iFile = iter.next();
			if(iFile.isDirectory()) {
				files.addAll(collectCopyFiles((LocalFile) iFile));
			} else {
				files.add((LocalFile)iFile);
			}
		}
		
		CopyEvent ce = new CopyEvent(file, destDir);
		fireCopyPrepared(ce);

		// Every chosen item and every entry below a chosen folder counts once, as the index
		// below advances. With one loose file and a folder holding two files, the total is 4.
		ce.setTotalFileCount(files.size());
		ce.setProgress(0);
		ce.setCurrentFileIndex(0);
		
		fireCopyStarted(ce);

		LocalFile destFile = null;
		try {
			for(int i = 0 ; i < srcFiles.size(); i++) {

			String newFilePath = null;

			if(srcFiles.get(i).isDirectory()) {
				File dest = new File(destDir.getPath(),
						srcFiles.get(i).getName());
				newFilePath = FileUtils.getAlternativeDirectoryPath(dest
						.getPath());
			} else {
				File newFile = FileUtils.getAlternativeFile((File) destDir,
						srcFiles.get(i).getName());
				newFilePath = newFile.getPath();
			}

			destFile = new LocalFile(newFilePath);
				// Raised once per top-level item here and once per nested entry in copyDir, so it
				// tracks the flattened total.
				ce.setCurrentFileIndex(ce.getCurrentFileIndex() + 1);
				ce.setCurrentFile(srcFiles.get(i));
				copyDir((LocalFile)srcFiles.get(i), destFile, ce);
				fireCopying(ce);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Only the destination of the item being copied is cleaned up; items finished earlier
			// in the loop stay in destDir.
			deleteDest(destFile);
			CopyEvent event = new CopyEvent(file, destDir);
			event.setDestFile(destFile);

			fireCopyFailed(new CopyEvent(file, destDir), 0);
			return;
		}catch (FileAction.CancelledException e) {
			e.printStackTrace();
			CopyEvent event = new CopyEvent(file, destDir);
			event.setDestFile(destFile);
			fireCopyCanceled(event);
			return;
		}
		
		CopyEvent event = new CopyEvent(srcFiles, destDir);
		event.setDestFile(destFile);
		fireCopyFinished(event);
	}
	
	/**
	 * Recursively copy a file or a folder with its contents.
	 * @param src Source file
	 * @param dest Destination file
	 * @param e Copy event
	 * @throws CancelledException 
	 * @throws IOException
	 */
	private void copyDir(LocalFile src, LocalFile dest, CopyEvent e) throws FileAction.CancelledException, IOException {
		// Checked before every entry, so a cancel request takes effect at the next file or folder,
		// not during a file copy.
		if(isCancelled()) {
			throw new FileAction.CancelledException();
		}
		
		if(src.isDirectory()) {
			//Create a folder if the destination doesn't exist.
			if (!dest.exists()) {
				dest.mkdir();
			}
			
			// list returns null for an unreadable folder; the destination folder is then created
			// but left empty.
			String[] children = src.list();
			if (children != null) {
	            for (int i=0; i<children.length; i++) {
	            	e.setCurrentFileIndex(e.getCurrentFileIndex() + 1);
	            	e.setCurrentFile(new LocalFile(src, children[i]));
	            	copyDir(new LocalFile(src, children[i]), new LocalFile(dest, children[i]), e);
					fireCopying(e);
	            	if(isCancelled()) {
	            		fireCopyCanceled(e);
	            	}
	            }
			}
		} else {
			//File copy
			copy(src, dest);
			// Each plain file gets its own item event, pairing this source with its destination.
			CopyEvent event = new CopyEvent(srcFile, destDir);
			event.setCurrentFile(src);
			event.setCurrentDestFile(dest);
			fireCopyItem(event);
		}
	}

	/**
	 * Copy
	 * @param src Src file
	 * @param dest Destination file
	 * @throws IOException
	 */
	private void copy(File src, File dest) throws IOException {
		FileUtils.copyFile(src, dest);
	}
	
	/**
	 * Delete a destination
	 * @param file File to delete
	 */
	private void deleteDest(File file) {
		if (file.isDirectory()) {
			String[] children = file.list();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					deleteDest(new File(file, children[i]));
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * Collect the directory and all files beneath it.
	 */
	protected ArrayList<LocalFile> collectCopyFiles(File dir) {
		// Builds a preorder list, the folder first and then its children with subfolders expanded
		// in place: folder a holding x and y yields [a, a/x, a/y]. A null argument yields null.
		ArrayList<LocalFile> files = new ArrayList<LocalFile>();
		
		if(dir == null) {
			files = null;
		} else {
			files.add(new LocalFile(dir.getPath()));
			File[] listFiles = dir.listFiles();
			if(listFiles != null) {
				for(File file: listFiles) {
					if(file.isDirectory()) {
						files.addAll(collectCopyFiles(file));
					} else {
						files.add(new LocalFile(file.getPath()));
					}
				}
			}
		}
		
		return files;
	}
}
