/*
 * Keeps two static maps from image index to URI, one for global images and one for local ones,
 * with every method synchronized on the class. register keeps the first URI for an index and
 * ignores later ones. contains reports false until markInitialized is called, while lookup answers
 * at any time. reset clears both maps and the flag.
 */
package com.tf.show.common.image;

import java.net.URI;
import java.util.HashMap;

/**
 * Static registry of image URIs by image index, kept apart for local and global images.
 */
public final class ImageUriRegistry {

    static boolean initialized = false;
    static HashMap localUris = new HashMap();
    static HashMap globalUris = new HashMap();

    public static synchronized void register(int imageIdx, URI uri, boolean global) {
        HashMap uris = global ? globalUris : localUris;
        if (!uris.containsKey(imageIdx)) {
            uris.put(imageIdx, uri);
        }
    }

    public static synchronized boolean contains(int imageIdx, boolean global) {
        if (!initialized) {
            return false;
        }
        HashMap uris = global ? globalUris : localUris;
        return uris.containsKey(imageIdx);
    }

    public static synchronized URI lookup(int imageIdx, boolean global) {
        HashMap uris = global ? globalUris : localUris;
        return (URI) uris.get(imageIdx);
    }

    public static synchronized void markInitialized() {
        initialized = true;
    }

    public static synchronized void reset() {
        localUris.clear();
        globalUris.clear();
        initialized = false;
    }

}
