/*
 * Maps a type code from the stream to the data parser for one kind of field entry: -1, 0, 1, 17,
 * 25, 28 and 55 each get a parser object bound to this class, and any other code returns null.
 * getClassName returns SXCField12_.
 */
package com.tf.calc.filter.biff;

public class AddlField12Class extends AddlClass implements ISXADDLContstant {

	private static final short SXD_MEMBER_CAPTION = 17;
	private static final short SXD_ISXTH = 28;
	private static final short SXD_AUTOSHOW = 55;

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
		case 1:
			data = new AddlClassVerUpdInvData(this);
			break;
		case SXD_MEMBER_CAPTION:
			data = new AddlClassStringData(this, "SXDMemberCaption");
			break;
		case 25:
			data = new AddlField12ClassVer12InfoData(this);
			break;
		case SXD_ISXTH:
			data = new AddlField12ClassISXTHData(this);
			break;
		case SXD_AUTOSHOW:
			data = new AddlField12ClassAutoShowData(this);
			break;
		}
		return data;
	}

	@Override
	protected String getClassName() {
		return "SXCField12_";
	}
}
