package com.tf.show.util;

public final class PlaceholderDefaults {
}
