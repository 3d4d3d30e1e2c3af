package com.tf.cvcalc.doc.exception;

/**
 Exception thrown when circular refers occur.
 */
public class CircularRefException extends Exception
{
	/**
	 * Flags set by other code; the constructor always leaves both false.
	 */
	boolean	m_bMultiple = false;
	boolean m_bArray = false;

	public CircularRefException ()
	{
		super ( "Circular Reference" );
	}
}
