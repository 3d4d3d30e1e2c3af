/*
 * Handles MediaPlayer errors for a slideshow video: an unknown-type error hides the VideoView and
 * reports a failed load for the shape to the external object controller, and any other error is
 * left unhandled.
 */
package com.tf.thinkdroid.show.animation;

import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.widget.VideoView;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.show.ShowActivity;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

  final VideoPlayerHolder holder;
  final VideoView videoView;
  final ShowActivity activity;
  final IShape shape;
  VideoErrorListener( VideoPlayerHolder holder , VideoView videoView , ShowActivity activity , IShape shape ){
    this.holder = holder;
    this.videoView = videoView;
    this.activity = activity;
    this.shape = shape;
  }

  @Override
  public boolean onError( MediaPlayer mp, int what, int extra ) {
    // Only MEDIA_ERROR_UNKNOWN is handled; returning false for other errors lets MediaPlayer go on
    // with its default handling, which calls the completion listener.
    boolean handled = true;
    if( what == MediaPlayer.MEDIA_ERROR_UNKNOWN ){
      videoView.setVisibility( View.GONE );
      SlideShowExternalObjectController eoController = activity.getAnimationController().getExternalObjectController();
      IShape s = shape;

      Message msg = new Message();
      // Report the failed media load to the external object controller
      msg.what = 3;
      // The result is sent to the controller's own handler, so the controller processes it on that
      // handler's thread.
      msg.obj = new MediaLoadResult( eoController, s, null, true, "errorEncrypedFile" );
      eoController.handler.sendMessage( msg );

    }
    else {
      handled = false;
    }
    return handled;
  }

}
