package com.tf.common.net.login;

/**
 * The signed-in account whose authentication a request carries (for the web office,
 * smb.SmbSessionInfo).
 */
public interface IAccountInfo {
}
