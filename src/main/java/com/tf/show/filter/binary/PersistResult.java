/*
 * Carries the user-edit record's offset and the possibly null picture stream on to the Current
 * User and Pictures streams.
 */
package com.tf.show.filter.binary;

import com.seltatec.io.RoBinary;

final class PersistResult {
  final RoBinary pictureStream;
  final long offsetToCurrentEdit;

  PersistResult(long offsetToCurrentEdit, RoBinary pictureStream) {
    this.offsetToCurrentEdit = offsetToCurrentEdit;
    this.pictureStream = pictureStream;
  }
}
