package com.tf.show.doc.external;

/**
 * Stores the uri of a movie file that a media shape plays
 */
public class ExternalMCIMovieObject extends ExternalObject {

    // Movie URI which is indicator of movie file in the stream
    public String uri;

    /**
     * Constructor
     *
     * @param uri           URI of movie file
     */
    public ExternalMCIMovieObject(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExternalMCIMovieObject && this.uri.equals(((ExternalMCIMovieObject) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
