/*
 * Pairs each of 96 shape choices with a drawable icon and a shape number, in icon order. The
 * constants run through six pages of sixteen icons, so the constant at ordinal n uses the icon on
 * page n / 16 + 1 at slot n % 16 + 1. The enum has no methods: code in the package reads the two
 * final fields straight from a constant. Declaration order is the only link between an ordinal and
 * its icon.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.R;

/**
 * Package-private. values() returns the constants in the order written, which is the icon order,
 * so reordering them moves shapes between icon slots.
 */
enum ShapeType {
	SHAPE0(R.drawable.drawing_ic_page1_1, 20),
	/**
	 * The shape numbers are not in ascending order, and they are not all small or positive. They
	 * are stored exactly as written.
	 */
	SHAPE1(R.drawable.drawing_ic_page1_2, 1073741844),
	SHAPE2(R.drawable.drawing_ic_page1_3, -1073741804),
	SHAPE3(R.drawable.drawing_ic_page1_4, 1),
	SHAPE4(R.drawable.drawing_ic_page1_5, 7),
	SHAPE5(R.drawable.drawing_ic_page1_6, 8),
	SHAPE6(R.drawable.drawing_ic_page1_7, 4),
	SHAPE7(R.drawable.drawing_ic_page1_8, 2),
	SHAPE8(R.drawable.drawing_ic_page1_9, 9),
	SHAPE9(R.drawable.drawing_ic_page1_10, 5),
	SHAPE10(R.drawable.drawing_ic_page1_11, 6),
	SHAPE11(R.drawable.drawing_ic_page1_12, 3),
	SHAPE12(R.drawable.drawing_ic_page1_13, 10),
	SHAPE13(R.drawable.drawing_ic_page1_14, 11),
	SHAPE14(R.drawable.drawing_ic_page1_15, 56),
	SHAPE15(R.drawable.drawing_ic_page1_16, 22),
	SHAPE16(R.drawable.drawing_ic_page2_1, 16),
	/**
	 * Worked ordinal: SHAPE17 is ordinal 17, so page 17 / 16 + 1 = 2 and slot 17 % 16 + 1 = 2,
	 * which matches drawing_ic_page2_2.
	 */
	SHAPE17(R.drawable.drawing_ic_page2_2, 84),
	SHAPE18(R.drawable.drawing_ic_page2_3, 65),
	SHAPE19(R.drawable.drawing_ic_page2_4, 96),
	SHAPE20(R.drawable.drawing_ic_page2_5, 23),
	SHAPE21(R.drawable.drawing_ic_page2_6, 57),
	SHAPE22(R.drawable.drawing_ic_page2_7, 95),
	SHAPE23(R.drawable.drawing_ic_page2_8, 74),
	SHAPE24(R.drawable.drawing_ic_page2_9, 73),
	SHAPE25(R.drawable.drawing_ic_page2_10, 183),
	SHAPE26(R.drawable.drawing_ic_page2_11, 184),
	SHAPE27(R.drawable.drawing_ic_page2_12, 12),
	SHAPE28(R.drawable.drawing_ic_page2_13, 19),
	SHAPE29(R.drawable.drawing_ic_page2_14, 185),
	SHAPE30(R.drawable.drawing_ic_page2_15, 186),
	SHAPE31(R.drawable.drawing_ic_page2_16, 21),
	SHAPE32(R.drawable.drawing_ic_page3_1, 85),
	SHAPE33(R.drawable.drawing_ic_page3_2, 86),
	SHAPE34(R.drawable.drawing_ic_page3_3, 87),
	SHAPE35(R.drawable.drawing_ic_page3_4, 88),
	SHAPE36(R.drawable.drawing_ic_page3_5, 13),
	SHAPE37(R.drawable.drawing_ic_page3_6, 66),
	SHAPE38(R.drawable.drawing_ic_page3_7, 68),
	SHAPE39(R.drawable.drawing_ic_page3_8, 67),
	SHAPE40(R.drawable.drawing_ic_page3_9, 69),
	SHAPE41(R.drawable.drawing_ic_page3_10, 70),
	SHAPE42(R.drawable.drawing_ic_page3_11, 76),
	SHAPE43(R.drawable.drawing_ic_page3_12, 182),
	SHAPE44(R.drawable.drawing_ic_page3_13, 91),
	SHAPE45(R.drawable.drawing_ic_page3_14, 101),
	SHAPE46(R.drawable.drawing_ic_page3_15, 89),
	SHAPE47(R.drawable.drawing_ic_page3_16, 90),
	SHAPE48(R.drawable.drawing_ic_page4_1, 102),
	SHAPE49(R.drawable.drawing_ic_page4_2, 103),
	SHAPE50(R.drawable.drawing_ic_page4_3, 104),
	SHAPE51(R.drawable.drawing_ic_page4_4, 105),
	SHAPE52(R.drawable.drawing_ic_page4_5, 93),
	SHAPE53(R.drawable.drawing_ic_page4_6, 94),
	SHAPE54(R.drawable.drawing_ic_page4_7, 15),
	SHAPE55(R.drawable.drawing_ic_page4_8, 55),
	SHAPE56(R.drawable.drawing_ic_page4_9, 78),
	SHAPE57(R.drawable.drawing_ic_page4_10, 77),
	SHAPE58(R.drawable.drawing_ic_page4_11, 79),
	SHAPE59(R.drawable.drawing_ic_page4_12, 80),
	SHAPE60(R.drawable.drawing_ic_page4_13, 81),
	SHAPE61(R.drawable.drawing_ic_page4_14, 82),
	SHAPE62(R.drawable.drawing_ic_page4_15, 83),
	SHAPE63(R.drawable.drawing_ic_page4_16, 99),
	SHAPE64(R.drawable.drawing_ic_page5_1, 71),
	SHAPE65(R.drawable.drawing_ic_page5_2, 72),
	SHAPE66(R.drawable.drawing_ic_page5_3, 187),
	SHAPE67(R.drawable.drawing_ic_page5_4, 321),
	SHAPE68(R.drawable.drawing_ic_page5_5, 58),
	SHAPE69(R.drawable.drawing_ic_page5_6, 59),
	SHAPE70(R.drawable.drawing_ic_page5_7, 92),
	SHAPE71(R.drawable.drawing_ic_page5_8, 60),
	SHAPE72(R.drawable.drawing_ic_page5_9, 54),
	SHAPE73(R.drawable.drawing_ic_page5_10, 53),
	SHAPE74(R.drawable.drawing_ic_page5_11, 108),
	SHAPE75(R.drawable.drawing_ic_page5_12, 107),
	SHAPE76(R.drawable.drawing_ic_page5_13, 97),
	SHAPE77(R.drawable.drawing_ic_page5_14, 98),
	SHAPE78(R.drawable.drawing_ic_page5_15, 64),
	SHAPE79(R.drawable.drawing_ic_page5_16, 188),
	SHAPE80(R.drawable.drawing_ic_page6_1, 61),
	SHAPE81(R.drawable.drawing_ic_page6_2, 62),
	SHAPE82(R.drawable.drawing_ic_page6_3, 63),
	SHAPE83(R.drawable.drawing_ic_page6_4, 106),
	SHAPE84(R.drawable.drawing_ic_page6_5, 47),
	SHAPE85(R.drawable.drawing_ic_page6_6, 48),
	SHAPE86(R.drawable.drawing_ic_page6_7, 49),
	SHAPE87(R.drawable.drawing_ic_page6_8, 44),
	SHAPE88(R.drawable.drawing_ic_page6_9, 45),
	SHAPE89(R.drawable.drawing_ic_page6_10, 46),
	SHAPE90(R.drawable.drawing_ic_page6_11, 41),
	SHAPE91(R.drawable.drawing_ic_page6_12, 42),
	SHAPE92(R.drawable.drawing_ic_page6_13, 43),
	SHAPE93(R.drawable.drawing_ic_page6_14, 50),
	SHAPE94(R.drawable.drawing_ic_page6_15, 51),
	SHAPE95(R.drawable.drawing_ic_page6_16, 52);
	
	/**
	 * Android drawable resource id of the icon shown for this choice.
	 */
	final int resourceId;
	/**
	 * The shape number stored with the icon. Nothing in the enum checks it or keeps it unique
	 * across constants.
	 */
	final int shapeIndex;
	
	/**
	 * Enum constructors run once per constant when the class loads, and both values are fixed from
	 * then on.
	 */
	ShapeType(int resourceId, int shapeIndex){
		this.resourceId = resourceId;
		this.shapeIndex = shapeIndex; 
	}
}
