/*
 * Picks the data parser for a field entry by type code: -1, 0 and 2 have parsers, and any other
 * code returns null. getClassName returns SXCField_.
 */
package com.tf.calc.filter.biff;

public class AddlFieldClass extends AddlClass implements ISXADDLContstant {

	@Override
	protected AddlClassData createData(short classtype) {
		AddlClassData data = null;
		switch (classtype) {
		case -1:
			data = new AddlClassEndData(this);
			break;
		case 0:
			data = new AddlClassStringIdData(this);
			break;
		case 2:
			data = new AddlFieldClassVer10InfoData(this);
		}
		return data;
	}

	@Override
	protected String getClassName() {
		return "SXCField_";
	}
}
