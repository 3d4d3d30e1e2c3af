/*
 * Holds a software licence by its name; it is serializable so that LicensedProject can write it
 * into a Parcel.
 */
package com.seltatec.showlicense;

import java.io.Serializable;

/**
 * A software licence, by its name.
 */
public final class License implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final License APACHE = new License("Apache License, Version 2.0");

	public final String name;

	public License(String name) {
		this.name = name;
	}
}
