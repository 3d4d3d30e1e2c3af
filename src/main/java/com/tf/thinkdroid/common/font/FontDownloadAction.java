/*
 * Downloads online font files and their thumbnails into destDir, either a single srcFile with its
 * thumbnail or, in download-all mode, every font in srcLists with each font's thumbnail. doAction
 * builds the file list, fires the prepared event and then downloads the files in order. One
 * FontTransferEvent tracks progress and collects the destination paths of the downloaded font
 * files. A file whose destination would fall outside destDir is skipped, a failed download deletes
 * its partial file, and a cancel stops the loop.
 */
package com.tf.thinkdroid.common.font;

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

public class FontDownloadAction extends DownloadAction{
	private boolean isDownloadAll = false;
	private ArrayList<OnlineFontFile> srcLists = null;

	@Override
	public void doAction() {
		fireDownloadPrepared(new TransferEvent(srcFile, destDir)); 
		ArrayList<IFile> downloadFiles = null;

		// Download-all needs setSrcLists first; each font is followed by its thumbnail, so two
		// fonts give a list of four files.
		if (isDownloadAll){
			downloadFiles = new ArrayList<IFile>();
			for (int i = 0; i < srcLists.size(); i++){
				downloadFiles.add(srcLists.get(i));
				downloadFiles.add(getThumbnail(srcLists.get(i)));	// thumbnail
			}
		}else {
			downloadFiles = new ArrayList<IFile>();
			downloadFiles.add(srcFile);
			// The single-file path uses the override below, which only appends the thumbnail of
			// srcFile.
			downloadFiles = collectDownloadFiles(this.srcFile, downloadFiles);
		}

		if (isCancelled()) {
			fireDownloadCancelled(new TransferEvent(this.srcFile, this.destDir));
		} else {
			FontTransferEvent transferEvent = new FontTransferEvent(downloadFiles, this.destDir);

			transferEvent.setTotalFileCount(downloadFiles.size());

			for (int i = 0; i < downloadFiles.size(); i++) {
				IFile file = downloadFiles.get(i);
				File destFile = null;

				transferEvent.setProgress( 0 );
				transferEvent.setCurrentFile( file );
				transferEvent.setCurrentFileIndex( i );

				// In download-all mode each font gets a subfolder named after its file, and a
				// thumbnail goes into its parent font's folder: font "a.ttf" is saved as
				// destDir/a.ttf/a.ttf and its thumbnail as destDir/a.ttf/thumbnail.png, the layout
				// FontFile.getFilePath reads.
				if (isDownloadAll){
					if (file.getName().equals("thumbnail.png")){
						destFile = new File(destDir.getPath()+"/"+file.getParentIFile().getName(), file.getName());
					}else {
						destFile = new File(destDir.getPath()+"/"+file.getName(), file.getName());
					}
				} else {
					destFile = new File((File) destDir, file.getName());
				}

				// Names come from the server, so a name holding ".." or separators could resolve
				// outside destDir; such entries are skipped and not downloaded.
				if (!isInsideDirectory(new File(destDir.getPath()), destFile)) {
					continue;
				}

				if (isDownloadAll) {
					FileUtils.ensureDirectory(destFile.getParent());
				}

				LocalFile localDestFile = new LocalFile(destFile.getPath());
				transferEvent.setCurrentDestFile( new LocalFile(destFile.getPath()) );

				// A failed download removes any partial file; a cancel fires the cancelled event
				// and stops, and any other failure moves on to the next file.
				if (!download(file, localDestFile, transferEvent)) {
					if (destFile.exists()) {
						destFile.delete();
					}

					if (isCancelled()) {
						fireDownloadCancelled(transferEvent);
						break;
					}
					continue;
				}
				
				// Only font files are reported as downloaded; thumbnail paths are left out of the
				// event's list.
				if (!destFile.getName().equals("thumbnail.png"))
					transferEvent.addFilePath(destFile.getPath());
			}
		}
	}

	/**
	 * A separator is appended so that a sibling such as "/fonts2" does not pass as inside
	 * "/fonts"; if a canonical path cannot be resolved, the file counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected InputStream getInputStream(IFile file) throws OnlineException, IOException{
		URL url = new URL(file.getPath());
		InputStream inputStream = url.openStream();
		
		return inputStream;
	}
	
	/**
	 * Builds a placeholder file for a font's thumbnail whose path is the font's thumbnail URL; dir
	 * must be an OnlineFontFile or getPath throws ClassCastException. Its parent is the font,
	 * which doAction uses to pick the thumbnail's folder.
	 */
	private IFile getThumbnail(final IFile dir) {
		return new IFile(){
			@Override
			public String getId() {return null;}
			@Override
			public String getName() {return "thumbnail.png";}
			@Override
			public String getPath() {return ((OnlineFontFile)dir).getThumbnailUrl();}
			@Override
			public boolean isDirectory() {return false;}
			@Override
			public long getSize() {return 0;}
			@Override
			public IFile getParentIFile() {return dir;}
			@Override
			public long getLastModified() {return 0;}
		};
	}
	
	@Override
	protected ArrayList<IFile> collectDownloadFiles(IFile dir, ArrayList<IFile> collectedFiles) {
		collectedFiles.add(getThumbnail(dir));
		
		return collectedFiles;
	}

	@Override
	protected ArrayList<IFile> getListFiles(IFile srcFile) {
		return null;
	}

	public boolean isDownloadAll() {
		return isDownloadAll;
	}

	public void setDownloadAll(boolean isDownloadAll) {
		this.isDownloadAll = isDownloadAll;
	}

	public void setSrcLists(ArrayList<OnlineFontFile> srcLists) {
		this.srcLists = srcLists;
	}
}
