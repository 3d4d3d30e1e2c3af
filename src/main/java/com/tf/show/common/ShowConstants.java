package com.tf.show.common;

/**
 * The constants shared by the presentation records (SSlideInfoAtom implements it).
 */
public interface ShowConstants {
}
