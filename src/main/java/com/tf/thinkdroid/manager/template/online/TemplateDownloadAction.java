/*
 * Downloads online templates and their large thumbnails to local storage, reporting progress
 * through a TemplateTransferEvent. doAction first builds a flat list of files. That list is either
 * one template plus its thumbnail, or every template in srcLists with its thumbnail. Each file is
 * then passed to the inherited download method, whose input stream is opened from the file's path
 * as a URL. Paths of successfully downloaded templates, but not thumbnails, are collected on the
 * event.
 */
package com.tf.thinkdroid.manager.template.online;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class TemplateDownloadAction extends DownloadAction {
	
	/**
	 * When true, doAction builds its file list from srcLists instead of srcFile, so setSrcLists
	 * must be called first.
	 */
	private boolean isDownloadAll = false;
	private ArrayList<OnlineTemplate> srcLists = null;
	
	public void doAction() {
        fireDownloadPrepared(new TransferEvent(srcFile, destDir));
		ArrayList<IFile> files = new ArrayList<IFile>();
		if(isDownloadAll) {
			// Starts at 1, skipping the slot that holds the install-all placeholder in lists built
			// by OnlineTemplateService.
			for(int i = 1; i < srcLists.size(); i++) {
				files.add(srcLists.get(i));
				files.add(getThumbnail(srcLists.get(i)));
			}
		} else {
			ArrayList<IFile> sourceFiles = new ArrayList<IFile>();
				sourceFiles.add(srcFile);
			files = collectDownloadFiles(srcFile, sourceFiles);
		}
		
        // Cancellation is checked once before any transfer starts, and again after each failed
        // download.
        if(isCancelled()) {
            fireDownloadCancelled(new TransferEvent(srcFile, destDir));
        } else {
            TemplateTransferEvent evt = new TemplateTransferEvent(srcFile, destDir);
            evt.setTotalFileCount(files.size());
            
            for(int i = 0; i< files.size(); i++) {
                IFile src = files.get(i);
                
                evt.setProgress(0);
                evt.setCurrentFile(src);
                evt.setCurrentFileIndex(i);                
                
				File targetLocalFile;
                // In download-all mode each template gets a folder named after it. Template
                // "a.doc" goes to destDir/a.doc/a.doc, and its thumbnail to
                // destDir/a.doc/thumbnail.png using the parent template's name.
                if(isDownloadAll) {
						if(src.getName().equals("thumbnail.png")) {
							FileUtils.ensureDirectory(destDir.getPath() + "/" + src.getParentIFile().getName());
							targetLocalFile = new File((destDir.getPath() + "/" + src.getParentIFile().getName()), src.getName());
						} else {
							FileUtils.ensureDirectory(destDir.getPath() + "/" + src.getName());
							targetLocalFile = new File((destDir.getPath() + "/" + src.getName()), src.getName());
						}
					
				} else {
					// Single downloads go straight into destDir, so the template and its thumbnail
					// land side by side.
					targetLocalFile = new File((File)destDir, src.getName());					
				}
                 				
                LocalFile destLocalFile = new LocalFile(targetLocalFile.getPath());
                evt.setCurrentDestFile(new LocalFile(targetLocalFile.getPath()));
                // A failed transfer removes any partial file; the loop moves on to the next file
                // unless cancellation caused the failure.
                if(!download(src, destLocalFile, evt)) {
                    if(targetLocalFile.exists()) {
                        targetLocalFile.delete();
                    }
                    
                    if(isCancelled()) {
                        fireDownloadCancelled(evt);
                        break;
                    }
                } else {
					// Only files not named "thumbnail.png" are recorded as downloaded templates.
					if(!targetLocalFile.getName().equals("thumbnail.png")) {
						evt.addFilePath(targetLocalFile.getPath());
					}
				}
            }
        }
	}
	
	@Override
	protected InputStream getInputStream(IFile srcFile) throws OnlineException, IOException {
		URL url = new URL(srcFile.getPath());				
		return url.openStream();
	}

	/**
	 * Wraps a template as a pseudo-file whose path is its big-thumbnail URL and whose parent is
	 * the template itself; the cast requires file to be an OnlineTemplate.
	 */
	private IFile getThumbnail(final IFile file) {
		return new IFile() {
			public String getId() { return null; }
			public String getName() { return "thumbnail.png"; }
			public String getPath() { return ((OnlineTemplate)file).getBigThumbnailUrl(); }
			public boolean isDirectory() { return false; }
			public long getSize() { return 0; }
			public long getLastModified() { return 0; }
			public IFile getParentIFile() { return file; }
		};		
	}
	
	/**
	 * Appends only the thumbnail after the caller's entries, with no directory walk, so single
	 * mode downloads the template and then its thumbnail.
	 */
	@Override
	protected ArrayList<IFile> collectDownloadFiles(IFile file, ArrayList<IFile> downloadFiles) {
		downloadFiles.add(getThumbnail(file));	
		return downloadFiles;
	}

	@Override
	protected ArrayList<IFile> getListFiles(IFile file) {
		return null;
	}

	public boolean isDownloadAll() {
		return isDownloadAll;
	}

	public void setDownloadAll(boolean isDownloadAll) {
		this.isDownloadAll = isDownloadAll;
	}

	public void setSrcLists(ArrayList<OnlineTemplate> srcLists) {
		this.srcLists = srcLists;
	}
}
