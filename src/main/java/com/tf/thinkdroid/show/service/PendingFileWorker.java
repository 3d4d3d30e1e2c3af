/*
 * Background thread that takes file paths from the service's pending queue and prepares cached
 * slide thumbnails for PowerPoint files. When the queue is empty it waits on its own monitor, and
 * TFCacheService.onStartCommand notifies it after queuing a new path. For each .ppt or .pptx path,
 * convert loads the presentation through a ShowDocController, writes the slide count and paper
 * size into the per-URI cache directory, and renders thumbnails of the first slides sized to the
 * display. A directory that already holds the first thumbnail counts as cached and is skipped.
 */
package com.tf.thinkdroid.show.service;

import android.net.Uri;
import android.util.DisplayMetrics;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentLoaderManager;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.event.ShowEvent;
import com.tf.show.filter.event.ShowEventListener;
import com.tf.show.filter.ShowFileFormat;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.doc.ShowDocLoadCallback;
import com.seltatec.io.RoBinary;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;

final class PendingFileWorker extends Thread {

	final TFCacheService cacheService;

	PendingFileWorker(TFCacheService service) {
		super();
		cacheService = service;
	}

	@Override
	public final void run() {
		super.run();

		while (true) {
			// poll returns null when the queue is empty; paths are processed in the order the
			// service offered them.
			String path = (String) cacheService.pendingQueue.poll();
			if (path == null) {
				synchronized (this) {
					try {
						// Waiting releases this thread's monitor; the service checks for the
						// WAITING state and notifies on this same object.
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
					// The extension test works on a lower-cased name, so "Deck.PPTX" matches;
					// paths of any other type are removed from the queue without work.
					String fileName = new File(path).getName().toLowerCase();
					if (fileName.endsWith(".pptx") || fileName.endsWith(".ppt")) {
						convert(cacheService, path);
					}
			}
		}
	}

	/**
	 * Every Throwable is caught at the end and logged, so one unreadable file does not stop the
	 * worker loop.
	 */
	private static void convert(TFCacheService service, String path) {

		try {
			String uri = TFCacheService.toFileUri(path);
			AndroidDocumentSession.getTransientDirectory(false);
			AndroidDocumentSession session = new AndroidDocumentSession(service, uri);
			String imgPath = FileUtils.getUriCacheDir(service, Uri.parse(uri));
			File dir = new File(imgPath);
			// A new directory is created; an existing one is treated as done only if thumbnail 0
			// is already there.
			if (!dir.exists()) {
				dir.mkdirs();
			} else {
				File firstSlide = new File(imgPath + SlideSnapshotManager.getThumbnailName(0));
				if (firstSlide.exists()) {
					return;
				}
			}
			ShowDocController docController = new ShowDocController(session, path, false, false,
					null, null);
			// The exception thrown here is caught by the outer handler and logged, ending the
			// conversion for this path.
			if (docController.fileIo == null) {
				throw new NullPointerException("DocumentSession is null");
			}
			if (DebugFlags.isEnabled()) {
				DebugFlags.log("OpenTask", "#open ::  " + docController.filePath);
			}
			long startTime = System.currentTimeMillis();
			docController.document = new ShowDoc();
			DocumentContext.create(docController.document, docController.fileIo);
			RoBinary binary = docController.fileIo.getBinary();
			// Read and property errors are only printed, so thumbnails are still attempted with
			// whatever slides the document holds.
			try {
				AbstractShowReader reader = (AbstractShowReader) ShowReaderFactory.createReader(binary, docController.fileIo);
				if (DebugFlags.isEnabled()) {
					DebugFlags.log("OpenTask", "#reader ::  " + reader);
				}
				final ShowDocLoadCallback callback = new ShowDocLoadCallback(docController);
				reader.addListener(new ShowEventListener() {
					public void onProgress(ShowEvent event) {
						callback.handleFilterEvents(event);
					}

					public void onSlideLoaded(ShowEvent event) {
						callback.handleFilterEvents(event);
					}
				});
				try {
					reader.read(binary, docController.document);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				try {
					docController.document.documentProperties = reader.getDocumentProperties();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (DebugFlags.isEnabled()) {
				DebugFlags.log("OpenTask",
						"#taken time to load completely ::  " + (System.currentTimeMillis() - startTime));
			}
			// The context was created for this document above; it receives the path, loader and
			// filter type before slides are rendered.
			DocumentContext context = DocumentContext.get(docController.document);
			context.setModified(false);
			context.setFilePath(docController.filePath);
			DocumentLoaderManager loaderManager = DocumentLoaderManager.getInstance();
			context.setLoader(loaderManager.getLoader(3, docController.filePath));
			context.setFilterType(ShowFileFormat.getDocumentFilterType(docController.filePath, binary));
			ShowDoc showDoc = docController.document;

			ArrayList slideList = showDoc.getSlides();
			int slideCount = slideList.size();
			// Slide info records the full slide count even though only up to three thumbnails are
			// rendered below.
			SlideSnapshotManager.writeSlideInfo(slideCount, docController.document.getPageSetup()._paperSize, imgPath);
	
			Dimension pageSize = docController.getScaledPaperSize(1.0f);
	
			int pageW = pageSize.width;
			int pageH = pageSize.height;
			int slideIndex = 0;
	
			int defaultWidth = 800;
			DisplayMetrics metrics = service.getResources().getDisplayMetrics();
			// The longer display side acts as width and the shorter as height, so shortSide equals
			// the smaller of the two dimensions in either orientation.
			float realWidth = (float) (metrics.heightPixels > metrics.widthPixels ? metrics.heightPixels
					: metrics.widthPixels);
			float realHeight = (float) (metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels
					: metrics.heightPixels);
			float shortSide = Math.min(realWidth, realHeight);
			// The longest thumbnail side is capped at the smaller of the short display side and
			// 800; a 1080x1920 display gives 800, a 480x800 display gives 480.
			int maxImageSize = (int) Math.min(shortSide, (float) defaultWidth);
			float scaleRatio = 1.0f;
			// The longer page side is scaled to maxImageSize; for a 960x540 page and 800, the
			// ratio 0.8333 gives 800x450. A square page takes the height branch.
			if (pageH < pageW) {
				scaleRatio = maxImageSize / (float) pageW;
			} else {
				scaleRatio = maxImageSize / (float) pageH;
			}
			pageW = Math.round(pageW * scaleRatio);
			pageH = Math.round(pageH * scaleRatio);
			Dimension slideSize = new Dimension(pageW, pageH);
	
			int cacheWidth = slideSize.width;
			int cacheHeight = slideSize.height;
			slideIndex = 0;
			// only the first three slides are rendered here
			if (slideCount > 3) {
				slideCount = 3;
			}
			while (slideIndex < slideCount) {
				Slide slide = (Slide) slideList.get(slideIndex);
				// Each slide is loaded before rendering so its content is available to
				// renderThumbnail.
				slide.load();
				SlideSnapshotManager.renderThumbnail(service, slide, slideIndex, imgPath, cacheWidth, cacheHeight);
				slideIndex++;
				}
			// Clearing the cache handler and releasing the context drops the loaded document once
			// thumbnails are written.
			DocumentContext.get(showDoc).setCacheHandler(null);
			DocumentContext.release(showDoc);
		} catch (Throwable t) {
			TFLog.error(TFLog.Category.SHOW, "cound not open file", t);
		}
	}

}
