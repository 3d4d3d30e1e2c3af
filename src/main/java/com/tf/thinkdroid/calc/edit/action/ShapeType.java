/*
 * Maps each icon of a paged shape picker to a shape index: four pages of sixteen constants, each
 * holding a drawable resource id for the icon and an integer index for the shape it stands for.
 * The enum has no methods beyond its constructor, so code in this package reads the two
 * package-private final fields directly.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.lordedor.pansy3d.R;

/**
 * Package-private, so only classes in this action package can use it; values() yields the
 * constants in declaration order, page by page, sixteen per page.
 */
enum ShapeType {

	/**
	 * Each constant passes its icon first and its shape index second; the indices are not in
	 * ascending order and are stored exactly as written.
	 */
	PAGE1_1(R.drawable.drawing_ic_page1_1,	20),
	PAGE1_2(R.drawable.drawing_ic_page1_2,	1073741844),
	PAGE1_3(R.drawable.drawing_ic_page1_3,	-1073741804),
	PAGE1_4(R.drawable.drawing_ic_page1_4,	1),
	PAGE1_5(R.drawable.drawing_ic_page1_5,	7),
	PAGE1_6(R.drawable.drawing_ic_page1_6,	8),
	PAGE1_7(R.drawable.drawing_ic_page1_7,	4),
	PAGE1_8(R.drawable.drawing_ic_page1_8,	2),
	PAGE1_9(R.drawable.drawing_ic_page1_9,	9),
	PAGE1_10(R.drawable.drawing_ic_page1_10,5),
	PAGE1_11(R.drawable.drawing_ic_page1_11,6),
	PAGE1_12(R.drawable.drawing_ic_page1_12,3),
	PAGE1_13(R.drawable.drawing_ic_page1_13,10),
	PAGE1_14(R.drawable.drawing_ic_page1_14,11),
	PAGE1_15(R.drawable.drawing_ic_page1_15,56),
	PAGE1_16(R.drawable.drawing_ic_page1_16,22),
	
	PAGE2_1(R.drawable.drawing_ic_page2_1,	16),
	PAGE2_2(R.drawable.drawing_ic_page2_2,	84),
	PAGE2_3(R.drawable.drawing_ic_page2_3,	65),
	PAGE2_4(R.drawable.drawing_ic_page2_4,	96),
	PAGE2_5(R.drawable.drawing_ic_page2_5,	23),
	PAGE2_6(R.drawable.drawing_ic_page2_6,	57),
	PAGE2_7(R.drawable.drawing_ic_page2_7,	95),
	PAGE2_8(R.drawable.drawing_ic_page2_8,	74),
	PAGE2_9(R.drawable.drawing_ic_page2_9,	73),
	PAGE2_10(R.drawable.drawing_ic_page2_10,183),
	PAGE2_11(R.drawable.drawing_ic_page2_11,184),
	PAGE2_12(R.drawable.drawing_ic_page2_12,12),
	PAGE2_13(R.drawable.drawing_ic_page2_13,19),
	PAGE2_14(R.drawable.drawing_ic_page2_14,185),
	PAGE2_15(R.drawable.drawing_ic_page2_15,186),
	PAGE2_16(R.drawable.drawing_ic_page2_16,21),
	
	PAGE3_1(R.drawable.drawing_ic_page3_1,	85),
	PAGE3_2(R.drawable.drawing_ic_page3_2,	86),
	PAGE3_3(R.drawable.drawing_ic_page3_3,	87),
	PAGE3_4(R.drawable.drawing_ic_page3_4,	88),
	PAGE3_5(R.drawable.drawing_ic_page3_5, 	13),
	PAGE3_6(R.drawable.drawing_ic_page3_6,	66),
	PAGE3_7(R.drawable.drawing_ic_page3_7,	68),
	PAGE3_8(R.drawable.drawing_ic_page3_8,	67),
	PAGE3_9(R.drawable.drawing_ic_page3_9,	69),
	PAGE3_10(R.drawable.drawing_ic_page3_10,70),
	PAGE3_11(R.drawable.drawing_ic_page3_11,76),
	PAGE3_12(R.drawable.drawing_ic_page3_12,182),
	PAGE3_13(R.drawable.drawing_ic_page3_13,91),
	PAGE3_14(R.drawable.drawing_ic_page3_14,101),
	PAGE3_15(R.drawable.drawing_ic_page3_15,89),
	PAGE3_16(R.drawable.drawing_ic_page3_16,90),
	
	PAGE4_1(R.drawable.drawing_ic_page4_1,	102),
	PAGE4_2(R.drawable.drawing_ic_page4_2,	103),
	PAGE4_3(R.drawable.drawing_ic_page4_3, 104),
	PAGE4_4(R.drawable.drawing_ic_page4_4,	105),
	PAGE4_5(R.drawable.drawing_ic_page4_5,	93),
	PAGE4_6(R.drawable.drawing_ic_page4_6,	94),
	PAGE4_7(R.drawable.drawing_ic_page4_7,	15),
	PAGE4_8(R.drawable.drawing_ic_page4_8,	55),
	PAGE4_9(R.drawable.drawing_ic_page4_9,	78),
	PAGE4_10(R.drawable.drawing_ic_page4_10,77),
	PAGE4_11(R.drawable.drawing_ic_page4_11,79),
	PAGE4_12(R.drawable.drawing_ic_page4_12,80),
	PAGE4_13(R.drawable.drawing_ic_page4_13,81),
	PAGE4_14(R.drawable.drawing_ic_page4_14,82),
	PAGE4_15(R.drawable.drawing_ic_page4_15,83),
	PAGE4_16(R.drawable.drawing_ic_page4_16,99)
	
	;
	
	/**
	 * Drawable resource id of the icon shown for this shape.
	 */
	final int resourceId;
	/**
	 * Shape index copied unchanged from the constant's declaration; nothing here checks it for
	 * range or uniqueness.
	 */
	final int shapeIndex;
	
	/**
	 * Stores both arguments as given; the drawable argument lands in resourceId under a different
	 * name.
	 */
	ShapeType(int drawableResId, int shapeIndex) {
		this.resourceId = drawableResId;
		this.shapeIndex = shapeIndex;
	}		
}
