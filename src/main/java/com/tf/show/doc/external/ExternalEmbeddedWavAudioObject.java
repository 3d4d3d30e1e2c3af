package com.tf.show.doc.external;

/**
 * Object that represents embedded 'wav' Media Object
 */
public class ExternalEmbeddedWavAudioObject extends ExternalObject {

    // Sound ID which is indicator of sound file in the stream
    public Integer soundID;
    
    // Sound length
    public Integer soundLength;
    
    /**
     * Constructor
     *
     * @param   soundID     Sound ID
     * @param   soundLength Sound length
     */
    public ExternalEmbeddedWavAudioObject(Integer soundID, Integer soundLength) {
        this.soundID = soundID;
        this.soundLength = soundLength;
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

        if ( o instanceof ExternalEmbeddedWavAudioObject ) {
            ExternalEmbeddedWavAudioObject audioObject = (ExternalEmbeddedWavAudioObject)o;
            // Equality rests on soundID alone, so two objects with different soundLength compare
            // equal; a null soundID here throws NullPointerException.
            result = this.soundID.equals(audioObject.soundID);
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
        // Every instance returns the same class-based hash, which is consistent with soundID
        // equality but puts all instances in one hash bucket.
        return ExternalEmbeddedWavAudioObject.class.hashCode();
    }

}
