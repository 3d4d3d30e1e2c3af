/*
 * Maps each type code of a hierarchy entry to its data parser. Codes -1, 0, 1, 5, 9, 0x20, 0x3F
 * and 0x41 get their own parser classes. Codes 29, 31 and 0x24 through 0x2C reuse
 * AddlClassStringData under different data names, so all those string entries share one chunked
 * reader. Any code not listed returns null, and getClassName returns SXCHierarchy_.
 */
package com.tf.calc.filter.biff;

public class AddlHierarchyClass extends AddlClass implements ISXADDLContstant {

	/**
	 * 0x24 is 36 and 0x2C is 44, so the measure group, display folder, parent KPI and KPI codes
	 * form one run of nine values, each read as a named string.
	 */
	private static final short SXD_KPI_TIME = 0x2c;
	private static final short SXD_KPI_WEIGHT = 0x2b;
	private static final short SXD_KPI_TREND = 0x2a;
	private static final short SXD_KPI_STATUS = 0x29;
	private static final short SXD_KPI_GOAL = 0x28;
	private static final short SXD_KPI_VALUE = 0x27;
	private static final short SXD_PARENT_KPI = 0x26;
	private static final short SXD_DISPLAY_FOLDER = 0x25;
	private static final short SXD_MEASURE_GRP = 0x24;
	private static final short SXD_INFO_12 = 0x41;
	private static final short SXD_ICON_SET = 0x20;
	private static final short SXD_FILTER_MEMBER12 = 0x3F;
	private static final short SXD_FILTER_MEMBER = 0x9;
	private static final short SXD_SX_SET_PARENT_UNIQUE = 0x1D;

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
		case 5:
			data = new AddlHierarchyClassPropertyData(this);
			break;
		case SXD_FILTER_MEMBER:
			data = new AddlHierarchyClassFilterMemberData(this);
			break;
		case 31:
			data = new AddlClassStringData(this, "SXDUserCaption");
			break;
		case SXD_SX_SET_PARENT_UNIQUE:
			data = new AddlClassStringData(this, "SXDSXSetParentUnique");
			break;
		case SXD_ICON_SET:
			data = new AddlHierarchyClassIconSetData(this);
			break;
		case SXD_INFO_12:
			data = new AddlHierarchyClassInfo12Data(this);
			break;
		case SXD_KPI_VALUE:
			data = new AddlClassStringData(this, "SXDValue");
			break;
		case SXD_KPI_GOAL:
			data = new AddlClassStringData(this, "SXDKPIGoal");
			break;
		case SXD_KPI_STATUS:
			data = new AddlClassStringData(this, "SXDKPIStatus");
			break;
		case SXD_KPI_TREND:
			data = new AddlClassStringData(this, "SXDKPITrend");
			break;
		case SXD_KPI_WEIGHT:
			data = new AddlClassStringData(this, "SXDKPIWeight");
			break;
		case SXD_KPI_TIME:
			data = new AddlClassStringData(this, "SXDKPITime");
			break;
		case SXD_MEASURE_GRP:
			data = new AddlClassStringData(this, "SXDMeasureGrp");
			break;
		case SXD_DISPLAY_FOLDER:
			data = new AddlClassStringData(this, "SXDDisplayFolder");
			break;
		case SXD_PARENT_KPI:
			data = new AddlClassStringData(this, "SXDParentKPI");
			break;
		case SXD_FILTER_MEMBER12:
			data = new AddlHierarchyClassFilterMember12Data(this);
			break;
		}
		return data;
	}

	@Override
	protected String getClassName() {
		return "SXCHierarchy_";
	}
}
