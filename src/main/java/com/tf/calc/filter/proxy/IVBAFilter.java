package com.tf.calc.filter.proxy;

public interface IVBAFilter {
  
  /**
   * Opens VBA storage from a file and returns the id used by the other methods.
   */
  int openVBAStorage(String fileName); // return vbaStorID
  
  int openVBAStorage(byte[] vba); // return vbaStorID
  
  /**
   * Returns the VBA bytes held under the given storage id.
   */
  byte[] saveVBAStorage(int uid); // return vba
  
  void deleteVBAStorage(int uid);
}
