/*
 * Selects the parser for a group-level entry by type code: -1, 0 and 6 get parsers, and any other
 * code yields null. getClassName returns SXCGrpLevel_.
 */
package com.tf.calc.filter.biff;

public class AddlGrpLevelClass extends AddlClass implements ISXADDLContstant {

	private static final short SXD_GRP_LEVEL_INFO = 6;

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
		case SXD_GRP_LEVEL_INFO:
			data = new AddlGrpLevelClassInfoData(this);
			break;
		}
		return data;
	}

	@Override
	protected String getClassName() {
		return "SXCGrpLevel_";
	}
}
