package com.tf.show.doc.external;

/**
 * Stores uri information of midi file
 */
public class ExternalMIDIAudioObject extends ExternalObject {

    // Sound URI which is indicator of sound file in the stream
    public String uri;
    
    /**
     * Constructor
     *
     * @param uri           URI of sound file
     */
    public ExternalMIDIAudioObject(String uri) {
        this.uri = uri;
    }

    /**
     * Equality checker of this object
     *
     * @param   o   Another object for checking
     * @return  true    If the given object is same one
     *          false   Otherwise
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if ( o instanceof ExternalMIDIAudioObject ) {
            ExternalMIDIAudioObject audioObject = (ExternalMIDIAudioObject)o;
            // Only the URI decides equality; a null uri on this object throws
            // NullPointerException.
            result = this.uri.equals(audioObject.uri);
        }

        return result;
    }

    /**
     * Returns hash code of this object
     *
     * @return  hash code of this object
     */
    @Override
    public int hashCode() {
        // This returns the embedded-wav class hash, shared by every instance; it stays consistent
        // with equals because equal objects always get the same value.
        return ExternalEmbeddedWavAudioObject.class.hashCode();
    }

}
