package com.tf.show.doc.external;

/**
 * Object that represents 'wav' Media Object
 */
public class ExternalWAVAudioObject extends ExternalObject {

    // Sound ID which is indicator of sound file in the stream
    public int soundID;
}
