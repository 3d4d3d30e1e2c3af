/*
 * Wraps a VideoView together with a stored URI. play, pause and stop do nothing until setUri has
 * given a source, and unknown media errors show an unsupported-video dialog.
 */
package com.tf.thinkdroid.show.animation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;

public class VideoPlayer {
  private VideoView m_Video;
  private Uri m_Uri;

  public VideoPlayer(final ShowActivity activity, VideoView video, ViewGroup.LayoutParams layout) {
    setListeners(activity, video);
    m_Video = video;
    m_Video.setLayoutParams(layout);
  }

  private void setListeners(final ShowActivity activity, VideoView video) {
    video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

      // Returning true marks an unknown error as handled; any other code returns false, so
      // VideoView's default error handling runs.
      public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean result = true;
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
          AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
          dialog.setMessage(R.string.show_msg_unsurpported_video);
          dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });

          dialog.show();
        } else {
          result = false;
        }
        return result;
      }
    });
  }

  public ViewGroup.LayoutParams getLayout() {
    return m_Video.getLayoutParams();
  }

  public void setLayout(ViewGroup.LayoutParams layout) {
    m_Video.setLayoutParams(layout);
  }

  /**
   * Stops current playback before switching source; m_Uri is set last, and that enables play,
   * pause and stop.
   */
  public void setUri(Uri uri) {
    m_Video.stopPlayback();
    m_Video.setVideoURI(uri);
    m_Video.requestFocus();
    m_Uri = uri;
  }

  /**
   * Any app that can supply video content may answer; the result comes back through the activity's
   * onActivityResult with requestCode.
   */
  public void openGallery(Activity activity, int requestCode) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_GET_CONTENT);
    intent.setType("video/*");
    activity.startActivityForResult(intent, requestCode);
  }

  public void play() {
    if (m_Uri != null) {
      // Made visible before start so the video can show.
      m_Video.setVisibility(View.VISIBLE);
      m_Video.start();
    }
  }

  public void pause() {
    if (m_Uri != null) m_Video.pause();
  }

  public void stop() {
    if (m_Uri != null) m_Video.stopPlayback();
  }

  /**
   * Unlike the other controls, this does not check m_Uri.
   */
  public boolean isPlaying() {
    return m_Video.isPlaying();
  }
}
