package com.tf.thinkdroid.show.text;

/**
 * This class contains the TAG values of TextView Element  
 */
public interface ElementName {
	public String CONTENT 		= "content";
	
	public String PARAGRAPH 	= "paragraph";
}
