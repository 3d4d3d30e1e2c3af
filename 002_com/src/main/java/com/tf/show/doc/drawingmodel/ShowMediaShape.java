package com.tf.show.doc.drawingmodel;

/**
 * A sound or movie shape of a slide: the external object it plays (by id), or else the name of a
 * media file the document holds.
 */
public class ShowMediaShape extends ShowAutoShape {

    private static final long serialVersionUID = 1L;

    /** the id of the external object the shape plays, -1 when it plays a media file by name */
    private int mediaId = -1;
    private String mediaName;
    private boolean video;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public com.tf.show.doc.media.MediaType getMediaType() {
        return video ? com.tf.show.doc.media.MediaType.Video : com.tf.show.doc.media.MediaType.Audio;
    }

    public void setMediaType(com.tf.show.doc.media.MediaType mediaType) {
        this.video = mediaType == com.tf.show.doc.media.MediaType.Video;
    }
}
