package com.tf.show.doc.drawingmodel;

/**
 * A sound or movie shape of a slide: the external object it plays (by id), or else the name of a
 * media file the document holds.
 */
public class ShowMediaShape extends ShowAutoShape {

    private static final long serialVersionUID = 1L;

    /** Whether a video plays over the whole screen. */
    public static final Key FULL_SCREEN = new Key(0L, Key.BOOLEAN, nextIndex(Key.BOOLEAN, 0), "FULL_SCREEN", Boolean.FALSE);
    /** Whether the shape is hidden while the media does not play. */
    public static final Key HIDE_WHEN_STOPPED = new Key(0L, Key.BOOLEAN, nextIndex(Key.BOOLEAN, 1), "HIDE_WHEN_STOPPED", Boolean.FALSE);
    /** Whether the media plays again from the start until it is stopped. */
    public static final Key LOOP = new Key(0L, Key.BOOLEAN, nextIndex(Key.BOOLEAN, 2), "LOOP", Boolean.FALSE);
    /** Whether the media goes back to its start once it has played. */
    public static final Key REWIND = new Key(0L, Key.BOOLEAN, nextIndex(Key.BOOLEAN, 3), "REWIND", Boolean.FALSE);
    /** Whether the media starts by itself when its slide is shown. */
    public static final Key AUTO_PLAY = new Key(0L, Key.BOOLEAN, nextIndex(Key.BOOLEAN, 4), "AUTO_PLAY", Boolean.FALSE);
    /** Whether the player of the media has been made ready for the slide show. */
    public static final Key PREPARED = new Key(0L, Key.BOOLEAN, nextIndex(Key.BOOLEAN, 5), "PREPARED", Boolean.FALSE);
    /** The length of the media in seconds. */
    public static final Key DURATION = new Key(0L, Key.LONG, nextIndex(Key.LONG, 0), "DURATION", Long.valueOf(0L));
    /** The volume in percent. */
    public static final Key VOLUME = new Key(0L, Key.INT, nextIndex(Key.INT, 0), "VOLUME", Integer.valueOf(50));

    public static final Key PROP_FULL_SCREEN = FULL_SCREEN;
    public static final Key PROP_HIDE_ON_SHOW = HIDE_WHEN_STOPPED;
    public static final Key HIDE_WHEN_NOT_PLAYING = HIDE_WHEN_STOPPED;

    private static final Key[] MEDIA_KEYS = {FULL_SCREEN, HIDE_WHEN_STOPPED, LOOP, REWIND, AUTO_PLAY, PREPARED, DURATION, VOLUME};
    private static final Key[] KEYS = new Key[SHAPE_KEYS.length + MEDIA_KEYS.length];
    static {
        System.arraycopy(SHAPE_KEYS, 0, KEYS, 0, SHAPE_KEYS.length);
        System.arraycopy(MEDIA_KEYS, 0, KEYS, SHAPE_KEYS.length, MEDIA_KEYS.length);
    }

    /** The slot after the shape keys' slots of the type, plus offset. */
    private static int nextIndex(int type, int offset) {
        int next = 0;
        for (int i = 0; i < SHAPE_KEYS.length; i++) {
            if (SHAPE_KEYS[i].type == type) next = Math.max(next, SHAPE_KEYS[i].index + 1);
        }
        return next + offset;
    }

    /** Where the show starts the media, in seconds; -1 plays on from where it stopped. */
    public int startOption;

    /** When the media stops: -1 on the next click, 0 with its slide, else after that many slides. */
    public int stopOption;

    public ShowMediaShape() {
        allocate(KEYS);
    }

    @Override
    public Key[] getKeys() {
        return KEYS;
    }

    public Integer getVolume() {
        return Integer.valueOf(getIntProperty(VOLUME));
    }

    public void setVolume(int volume) {
        setIntProperty(VOLUME, volume);
    }

    /** Whether the media ends where it started, i.e. its last state is removed once it played. */
    public void setFillRemove(boolean remove) {
        setBooleanProperty(REWIND, remove);
    }

    /** How often the media plays: 0 for endlessly, 1 for once. */
    public Integer getLoopCount() {
        return Integer.valueOf(getBooleanProperty(LOOP) ? 0 : 1);
    }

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
