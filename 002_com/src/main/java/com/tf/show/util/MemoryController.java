package com.tf.show.util;

public interface MemoryController {
}
