package com.tf.show.common;

public interface ShowConstants {
}
