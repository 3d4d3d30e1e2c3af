package com.tf.show.util;

/**
 * The defaults shared by the placeholder utilities (PlaceholderUtils.defaults).
 */
final class PlaceholderDefaults {
}
