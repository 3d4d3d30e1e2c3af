/*
 * Chooses the data parser for a group entry from its type code: -1, 0, 7 for group info and 8 for
 * a member, with null for any other code. getClassName returns SXCGroup_.
 */
package com.tf.calc.filter.biff;

public class AddlGroupClass extends AddlClass implements ISXADDLContstant {

	private static final short SXD_GRP_INFO = 0x7;
	private static final short SXD_MEMBER = 0x8;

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
		case SXD_GRP_INFO:
			data = new AddlGroupClassGrpInfoData(this);
			break;
		case SXD_MEMBER:
			data = new AddlGroupClassMemberData(this);
			break;
		}
		return data;
	}

	@Override
	protected String getClassName() {
		return "SXCGroup_";
	}
}
