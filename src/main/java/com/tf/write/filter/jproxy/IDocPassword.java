package com.tf.write.filter.jproxy;

/**
 * Callback that supplies passwords for protected documents.
 */
public interface IDocPassword {
	
	/**
	 * Get and return a password.
	 * 
	 * @param id id
	 * @param hashedPassword hashedPassword
	 * @return a password
	 */
	String getPassword(String id, boolean hashedPassword);

}
