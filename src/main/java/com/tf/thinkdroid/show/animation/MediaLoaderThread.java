/*
 * Resolves playable URIs for media shapes on a background thread and reports progress to the
 * controller's main-thread handler. It takes shapes from the controller's pendingShapes queue,
 * reuses a URI already cached in mediaUris, or builds one from the document's embedded media or
 * external movie object. Each shape yields a message: 1 before a fresh resolution, 2 with the URI,
 * or 3 with an error text. The thread sleeps on its own monitor when the queue is empty, and
 * enqueueLoad wakes it.
 */
package com.tf.thinkdroid.show.animation;

import android.net.Uri;
import android.os.Message;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalObject;

import java.io.IOException;

/**
 * Shares pendingShapes, mediaUris and handler with the controller; only handler messages carry
 * results back to the UI.
 */
final class MediaLoaderThread extends Thread {

    final SlideShowExternalObjectController controller;

    MediaLoaderThread(SlideShowExternalObjectController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        super.run();
        // Runs for the life of the thread. An empty poll checks the queue once more under the lock
        // before waiting, so a shape queued between the poll and the wait is not slept through.
        while (true) {
            IShape shape = controller.pendingShapes.poll();
            if (shape == null) {
                synchronized (this) {
                    try {
                        if (controller.pendingShapes.isEmpty()) {
                            // Waits on the thread object itself, which is the same monitor
                            // enqueueLoad locks and notifies.
                            wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }
            ShowDoc doc = controller.activity.getSlideController().getDocumentModel().model.doc;
            long shapeId = shape.getShapeID();
            boolean uriChanged = false;
            // A cached URI skips resolution entirely; uriChanged stays false, so the handler keeps
            // the player's current video instead of reloading it.
            Uri cachedUri = controller.mediaUris.get(shapeId);
            if (cachedUri == null) {
                // Message 1 tells the handler to show the shape's loading indicator before the
                // possibly slow lookup.
                Message message = new Message();
                message.what = 1;
                message.obj = shape;
                controller.handler.sendMessage(message);
                try {
                    ShowMediaShape mediaShape = (ShowMediaShape) shape;
                    String mediaName = mediaShape.getMediaName();
                    Uri.Builder uriBuilder = new Uri.Builder();
                    // A named media entry becomes a file URI built from the document's stored file
                    // name for that media.
                    if (mediaName != null) {
                        String mediaFileName = doc.getMediaByName(mediaName).getFileName();
                        uriBuilder.scheme("file").appendPath(mediaFileName);
                        cachedUri = uriBuilder.build();
                    } else {
                        ExternalObject externalObject = doc.getExternalObject(Integer.valueOf(mediaShape.getExternalId()));
                        if (externalObject instanceof ExternalMCIMovieObject) {
                            String externalMediaUri = ((ExternalMCIMovieObject) externalObject).uri;
                            if (!externalMediaUri.contains("content://")) {
                                uriBuilder.scheme("content");
                                uriBuilder.authority("media");
                                uriBuilder.encodedPath(externalMediaUri);
                            } else {
                                uriBuilder = Uri.parse(externalMediaUri).buildUpon();
                            }
                            cachedUri = uriBuilder.build();
                        } else {
                            // Any other external object leaves no URI, which ends in the sentinel
                            // error below.
                            cachedUri = null;
                        }
                    }
                    // A freshly resolved URI is marked changed so the handler points the video
                    // view at it.
                    uriChanged = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    String errorMessage = e.getMessage();
                    Message errorNotice = new Message();
                    errorNotice.what = 3;
                    errorNotice.obj = new MediaLoadResult(controller, shape, null, true, errorMessage);
                    controller.handler.sendMessage(errorNotice);
                    uriChanged = true;
                }
            }
            if (cachedUri != null) {
                // Only successful results are cached, so a failed shape is resolved again the next
                // time it is queued.
                controller.mediaUris.put(shapeId, cachedUri);
                Message message = new Message();
                message.what = 2;
                message.obj = new MediaLoadResult(controller, shape, cachedUri, uriChanged, null);
                controller.handler.sendMessage(message);
                continue;
            }
            Message message = new Message();
            message.what = 3;
            // The error text is a fixed sentinel that the handler matches by value to choose its
            // message.
            message.obj = new MediaLoadResult(controller, shape, null, uriChanged, "errorEncrypedFile");
            controller.handler.sendMessage(message);
        }
    }
}
