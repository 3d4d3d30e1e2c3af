/*
 * Collects the drawing constants as primitive literals: editor command codes, effect and
 * reflection settings, lock types, shape flag bits, and numeric ids for picture formats, line,
 * fill and shadow styles, shape types, property ids, text layout and record types. The interface
 * holds no state and no behaviour, so a class reads the values either by implementing it or by
 * qualifying each name with the interface. Every field is a compile-time constant, so Java copies
 * its value into each class that reads it, and those classes must be recompiled after a value here
 * changes. Several names share one value, so they cannot both be case labels in one switch.
 */
package com.tf.drawing;

/**
 * 드로잉에서 사용하는 쌍수 이상의 상수들.
 *
 */
public interface DrawingConstant {

	//=======================================
	// Command
	//=======================================

	/** (1000) selection command*/
	public static final int DRAWING_SELECT = 0x3e8;

	/** (1001) Rotation command*/
	public static final int DRAWING_ROTATE = 0x3e9;

	/** (2000) */
	public static final int DRAWING_2 = 0x7d0;

	/** (3000) */
	public static final int DRAWING_3 = 0xbb8;

	/** (1002) standard shape draw */
	public static final int E_DRAWING_STANDARD_SET = 0x3ea;

	/** (1003) arrow shape draw */
	public static final int E_DRAWING_ARROW_SET = 0x3eb;

	/** (1004) draw order change command */
	public static final int E_DRAWING_ORDER_SET = 0x3ec;

	/** (1005) star shape draw command */
	public static final int E_DRAWING_STAR_SET = 0x3ed;

	/** (1006) area shape draw command */
	public static final int E_DRAWING_AREA_SET = 0x3ee;

	/** (1007) Free Form */
	public static final int E_DRAWING_POLY_SET = 0x3ef;

	/** (1008) Text Box drawing command */
	public static final int E_DRAWING_DESCRIPTION_SET = 0x3f0;

	/** (1001) connect shape command */
	public static final int E_DRAWING_CONNECT_SET = 0x3e9;
	
	/** (1000) line draw command */
	public static final int E_DRAWING_LINE_SET = 0x3e8;
	
	/**
	 * Being a compile-time false, any if statement that tests only this constant has a body that
	 * never runs until the value is changed and the callers are recompiled.
	 */
	public static final boolean EFFECT_ROTATE_WITH_SHAPE = false;
	/**
	 * A scale of 1.0f leaves whatever it multiplies unchanged: an offset of 12.5 times 1.0f is
	 * still 12.5.
	 */
	public static final float EFFECT_FIRST_SCALE = 1.0f;
	/**
	 * Holds the same 1.0f as EFFECT_FIRST_SCALE, but it is a separate name, so changing one leaves
	 * the other at 1.0f.
	 */
	public static final float EFFECT_SECOND_SCALE = 1.0f; 
	/**
	 * Paired with REFLECITON_Y_SCALE below; an x factor of 1.0f keeps horizontal positions as they
	 * are, so on its own the reflection does not flip left and right.
	 */
	public static final float REFLECTION_X_SCALE = 1.0f;
	/**
	 * REFLECITON_DIRECTION and REFLECITON_FADE_DIRECTION both hold 90.0f, so code that reads
	 * either name gets the same number; editing one does not move the other.
	 */
	public static final float REFLECITON_DIRECTION = 90.0f;
	public static final float REFLECITON_FADE_DIRECTION = 90.0f;
	/**
	 * A start position of 0.0f adds nothing when used as an offset, so any reflection built from
	 * these values begins where its source does.
	 */
	public static final float REFLECITON_START_POS = 0.0f;
	/**
	 * With both skew values at 0.0f, a transform built from these constants has no shear term;
	 * only the scale factors change coordinates.
	 */
	public static final float REFLECITON_X_SKEW = 0.0f;
	/**
	 * The only negative factor in this group: applied as a plain scale with REFLECTION_X_SCALE at
	 * 1.0f and zero skew, it mirrors vertically, so a point (10, 20) maps to (10, -20) and a
	 * height of 40 comes out as -40.
	 */
	public static final float REFLECITON_Y_SCALE = -1.0f;
	/**
	 * Like REFLECITON_X_SKEW, zero, so the vertical mirror from REFLECITON_Y_SCALE is not slanted.
	 */
	public static final float REFLECITON_Y_SKEW = 0.0f;
	public static final int REFLECITON_ALLGNSTYLE = 6;
	
	/** Lock Type : lock none */
	public static final int OBJECT_POS_ALL	= 0;

	/** Lock Type : possible move */
	public static final int OBJECT_POS_NOSIZE	= 1;

	/** Lock Type : lock all */
	public static final int OBJECT_POS_FIXED	= 2;


	/** 도형이 그룹 객체 일때 */
	public static final int fGroup = 0x0001;

	/** 도형이 자식 객체 일때 */
	public static final int fChild = 0x0002;

	/** 도형이 장본 객체 일때 */
	public static final int fPatriarch = 0x0004;

	/** 도형이 삭제 된 객체 일때 */
	public static final int fDeleted = 0x0008;

	/** 도형이 OLE 객체 일때 */
	public static final int fOleShape = 0x0010;

	/** 도형이 HaveMaster 일일때 */
	public static final int fHaveMaster = 0x0020; // 도형이 마스터 인가?

	/** 도형이 FlipH 일일때 */
	public static final int fFlipH = 0x0040; // 좌우 반전o

	/** 도형이 FlipV 일일때 */
	public static final int fFlipV = 0x0080; // 위아래 반정o

	/** 도형이 Connector 일일때 */
	public static final int fConnector = 0x0100; // 커넥터 도형이냐?

	/** 도형이 HaveAnchor 일일때 */
	public static final int fHaveAnchor = 0x0200;

	/** 도형이 Background 일때 */
	public static final int fBackground = 0x0400;  // 도형이 배경 도형이냐?

	/** 도형이 HaveSpt 일일때 */
	public static final int fHaveSpt = 0x0800;


	/** 도형에 대한 형태 타입 */
	public static final double msocdir0 = 0;

	/**
	 * The value is a step number, not the angle in the name: msocdir90 holds 1, msocdir180 holds 2
	 * and msocdir270 holds 3, and multiplying a step by 90 gives the number in the name, for
	 * example 2 * 90 = 180.
	 */
	public static final double msocdir90 = 1;

	public static final double msocdir180 = 2;

	/**
	 * The four steps run 0 to 3 as doubles, so a step taken modulo 4 stays in this set: (3.0 + 1)
	 * % 4 is 0.0, the value of msocdir0.
	 */
	public static final double msocdir270 = 3;

	//RSChart describe
	public static final int msoFullRender = 0x0;

	/**
	 * msoWireframe (1), msoBoundingCube (2) and msoOleChartType (4) each occupy their own bit, so
	 * value & 2 tests for msoBoundingCube even if other bits are set; msoFullRender is 0, so it
	 * can only be found by comparing for equality.
	 */
	public static final int msoWireframe = 0x1;

	public static final int msoBoundingCube = 0x2;

	public static final int msoOleChartType = 0x4;


	//PicturefbtType
	public static final int msoblipERROR = 0x00;

	/**
	 * The picture format ids in this group run 0 to 7 with no gaps, so the named ones can index an
	 * array of eight entries directly.
	 */
	public static final int msoblipUNKNOWN = 0x01;

	/**
	 * Matches the record ids further down: msofbtBlipEMF is 61466, which is 61464 plus this value
	 * of 2, and the same sum holds for each format from EMF (2) to DIB (7).
	 */
	public static final int msoblipEMF = 0x02;

	public static final int msoblipWMF = 0x03;

	public static final int msoblipPICT = 0x04;

	public static final int msoblipJPEG = 0x05;

	public static final int msoblipPNG = 0x06;

	public static final int msoblipDIB = 0x07;

	/**
	 * Together with msoblipLastClient this bounds an inclusive range from 32 to 255, 224 values,
	 * none of which is taken by the named formats 0 to 7.
	 */
	public static final int msoblipFirstClient = 0x20;

	/**
	 * 0xFF is 255 as an int but -1 if stored in a Java byte, so a byte holding it must be widened
	 * with & 0xFF before it is compared against this constant.
	 */
	public static final int msoblipLastClient = 0xFF;


	//PictureblipType
	public static final int msobiUNKNOWN = 0x00;

	/**
	 * The ids in this group are spread out (0x216, 0x3D4, 0x542 and so on) rather than
	 * consecutive, so they must be matched by equality, not used as array indexes.
	 */
	public static final int msobiWMF = 0x216;

	public static final int msobiEMF = 0x3D4;

	public static final int msobiPICT = 0x542;

	public static final int msobiPNG = 0x6E0;

	/**
	 * msobiJPEG and msobiJFIF both hold 0x46A; a switch can list only one of them as a case label,
	 * and a value read back cannot tell which of the two names was meant.
	 */
	public static final int msobiJPEG = 0x46A;

	public static final int msobiJFIF = 0x46A;

	public static final int msobiDIB = 0x7A8;

	/**
	 * 0x800 is 2048, the largest value in this group; none of the named ids sits above it.
	 */
	public static final int msobiClient = 0x800;

	// Arrow type name
	/** A line with no arrowhead (default). */
	public static final int msolineNoEnd = 0x0;

	/** A line with a triangular arrowhead.*/
	public static final int msolineArrowEnd = 0x1;

	/** A line with an open arrowhead.*/
	public static final int msolineArrowStealthEnd = 0x2;

	/** A line with a diamond arrowhead.*/
	public static final int msolineArrowDiamondEnd = 0x3;

	/** A line with a circular arrowhead.*/
	public static final int msolineArrowOvalEnd = 0x4;

	/** A line with a narrow V-shape arrowhead.*/
	public static final int msolineArrowOpenEnd = 0x5;


	// Arrow width & length name
	/** A thin arrowhead. */
	public static final int msolineNarrowArrow = 0x0;

	/**  A medium (or normal sized) arrowhead (default). */
	public static final int msolineMediumLenArrow = 0x1;

	/** A medium (or normal sized) arrowhead (default).*/
	public static final int msolineMediumWidthArrow = 0x1;

	/** A short arrowhead.*/
	public static final int msolineShortArrow = 0x0;

	/** A wide arrowhead.*/
	public static final int msolineWideArrow = 0x2;

	/** A long arrowhead.*/
	public static final int msolineLongArrow = 0x2;


	//lineDashStyle
	public static final int msolineSolidType = 0x0;

	/** A solid pattern.*/
	public static final int msolineSolid = 0x0;

	/** An open and thin dash-dot-dot pattern.*/
	public static final int msolineDashDotDotSys = 0x4;

	/** A round dotted pattern.*/
	public static final int msolineDotGEL = 0x5;

	/** A square dotted pattern.*/
	public static final int msolineDotSys = 0x2;

	/** A round dash-dot pattern.*/
	public static final int msolineDashDotGEL = 0x8;

	/** A square dash-dot pattern.*/
	public static final int msolineDashDotSys = 0x3;

	/** A square dash pattern.*/
	public static final int msolineDashSys = 0x1;

	/** A round dash pattern.*/
	public static final int msolineDashGEL = 0x6;

	/** A long round dash pattern.*/
	public static final int msolineLongDashGEL = 0x7;

	/** A long round dash-dot pattern.*/
	public static final int msolineLongDashDotGEL = 0x9;

	/** A long round dash-dot-dot pattern.*/
	public static final int msolineLongDashDotDotGEL = 0xa;


	//lineStyle
	public static final int msolineSimple = 0;

	/**
	 * The line style values run 0 to 4 in steps of one, from msolineSimple to msolineTriple, so a
	 * check for 0 <= v <= 4 accepts exactly the named styles.
	 */
	public static final int msolineDouble = 1;

	public static final int msolineThickThin = 2;

	public static final int msolineThinThick = 3;

	public static final int msolineTriple = 4;


	//lineType
	public static final int msolinePattern = 1;

	/**
	 * These line types start at 1 and hold the same numbers as msofillPattern (1), msofillTexture
	 * (2) and msofillPicture (3) in the fill type group; no line type here uses 0.
	 */
	public static final int msolineTexture = 2;

	public static final int msolinePicture = 3;


	//lineEndCapStyle
	public static final int msolineEndCapRound = 0;

	/**
	 * The three end cap values are 0, 1 and 2 in the order round, square, flat.
	 */
	public static final int msolineEndCapSquare = 1;

	public static final int msolineEndCapFlat = 2;


	//lineJoinStyle
	public static final int msolineJoinBevel = 0;

	/**
	 * The three join values are 0, 1 and 2 in the order bevel, miter, round.
	 */
	public static final int msolineJoinMiter = 1;

	public static final int msolineJoinRound = 2;


	//SHADOW
	/** Offset shadow */
	public static final int msoshadowOffset = 0x0;

	/** Double shadow */
	public static final int msoshadowDouble = 0x1;

	/** Shadow shapes */
	public static final int msoshadowRich = 0x2;

	/** Simple shadow */
	public static final int msoshadowShape = 0x3;

	/** Inside shadow */
	public static final int msoshadowDrawing = 0x4;

	/** Emboss or engrave shadow */
	public static final int msoshadowEmbossOrEngrave = 0x5;


	//Shape type
	public static final int tempMsosptLeftArrow = 401;

	/**
	 * The temp shape ids fill 400 to 426 with each value used once, and each temp name has an
	 * msospt counterpart with the same suffix but a smaller value, here 414 against
	 * msosptRightArrowCallout at 78.
	 */
	public static final int tempMsosptRightArrowCallout = 414;

	public static final int tempMsosptUturnArrow = 409;

	public static final int tempMsosptQuadArrowCallout = 420;

	public static final int msosptCloudCallout = 106;

	public static final int msosptTeardrop = 310;

	/**
	 * Shape type constants are not declared in numeric order, so nothing can be inferred from
	 * where a name sits in this list; only its value counts.
	 */
	public static final int msosptStripedRightArrow = 93;

	public static final int tempMsosptIsocelesTriangle = 423;

	public static final int msosptOctagon = 10;

	public static final int msosptCorner = 313;

	public static final int msosptMathMultiply = 317;

	public static final int msosptBentUpArrow = 90;

	public static final int msosptRightTriangle = 6;

	/**
	 * Unlike most shape ids, this one sits beside the connector run (32 to 40), so tests that
	 * treat 20 as a closed area would be wrong to rely on this list's position.
	 */
	public static final int msosptLine = 20;

	public static final int msosptBlockArc = 95;

	public static final int msosptHeart = 74;

	public static final int msosptSnip1Rect = 300;

	public static final int tempMsosptHomePlate = 425;

	public static final int msosptCloud = 328;

	public static final int msosptBorderCallout2 = 48;

	public static final int msosptNoSmoking = 57;

	public static final int msosptLightningBolt = 73;

	public static final int msosptCurvedUpArrow = 104;

	public static final int msosptSeal32 = 60;

	public static final int msosptTextCascadeUp = 154;

	public static final int msosptRightArrowCallout = 78;

	public static final int msosptHalfFrame = 312;

	public static final int msosptRightBracket = 86;

	public static final int msosptCallout90 = 178;

	public static final int msosptFoldedCorner = 65;

	public static final int tempMsosptDownArrow = 403;

	public static final int msosptDonut = 23;

	public static final int msosptTextArchUpCurve = 144;

	public static final int msosptBorderCallout3 = 49;

	public static final int msosptUpArrowCallout = 79;

	public static final int msosptRibbon2 = 54;

	public static final int msosptLeftRightArrowCallout = 81;

	public static final int msosptSnipRoundRect = 303;

	public static final int msosptQuadArrow = 76;

	public static final int msosptHorizontalScroll = 98;

	public static final int msosptActionButtonInformation = 192;

	public static final int msosptMathMinus = 316;

	public static final int msosptEllipse = 3;

	public static final int msosptLeftRightRibbon = 334;

	/**
	 * Holds 0, the same value as msosptMin, so a shape id of 0 matches both names.
	 */
	public static final int msosptNotPrimitive = 0;

	public static final int msosptSnip2SameRect = 301;

	public static final int msosptTextCanUp = 174;

	public static final int msosptRibbon = 53;

	public static final int msosptTextPlainText = 136;

	public static final int msosptRound2DiagRect = 306;

	public static final int msosptFlowChartPunchedCard = 121;

	public static final int msosptRightBrace = 88;

	public static final int msosptActionButtonHelp = 191;

	public static final int msosptTextArchUpPour = 148;

	public static final int msosptActionButtonForwardNext = 193;

	public static final int msosptFlowChartOr = 124;

	public static final int msosptLeftUpArrow = 89;

	public static final int msosptFlowChartInternalStorage = 113;

	public static final int msosptActionButtonEnd = 195;

	public static final int msosptTextSlantDown = 173;

	/**
	 * Holds 1, the smallest nonzero shape id in this group; msosptRoundRectangle (2),
	 * msosptEllipse (3) and msosptDiamond (4) follow in value.
	 */
	public static final int msosptRectangle = 1;

	public static final int msosptLeftBrace = 87;

	public static final int msosptLeftArrowCallout = 77;

	public static final int msosptArc = 19;

	public static final int msosptCircularArrow = 99;

	public static final int msosptLeftRightArrow = 69;

	public static final int msosptCan = 22;

	public static final int msosptBalloon = 17;

	public static final int msosptDownArrowCallout = 80;

	public static final int msosptAccentCallout2 = 45;

	public static final int msosptChord = 309;

	public static final int msosptTextOctagon = 25;

	public static final int msosptHostControl = 201;

	public static final int msosptEllipseRibbon2 = 108;

	public static final int msosptDiamond = 4;

	public static final int msosptFlowChartDocument = 114;

	public static final int msosptSeal8 = 58;

	public static final int tempMsosptUpArrow = 402;

	public static final int msosptWedgeRectCallout = 61;

	public static final int msosptLeftBracket = 85;

	public static final int msosptSeal4 = 187;

	public static final int msosptTextCirclePour = 150;

	public static final int msosptNotchedRightArrow = 94;

	public static final int msosptFlowChartExtract = 127;

	public static final int msosptLeftRightUpArrow = 182;

	public static final int msosptCallout2 = 42;

	public static final int msosptSnip2DiagRect = 302;

	public static final int msosptAccentBorderCallout1 = 50;

	public static final int msosptDiagStripe = 314;

	public static final int msosptSmileyFace = 96;

	public static final int msosptWedgeRRectCallout = 62;

	public static final int msosptRound2SameRect = 305;

	public static final int msosptNotchedCircularArrow = 100;

	public static final int tempMsosptLeftArrowCallout = 416;

	public static final int msosptCurvedDownArrow = 105;

	public static final int tempMsosptBlockArc = 421;

	public static final int msosptTextCascadeDown = 155;

	public static final int msosptFlowChartMagneticDrum = 133;

	public static final int msosptLeftArrow = 66;

	public static final int tempMsosptNotchedRightArrow = 413;

	public static final int msosptAccentCallout90 = 179;

	public static final int msosptBevel = 84;

	public static final int msosptTextChevronInverted = 141;

	public static final int msosptUpDownArrowCallout = 82;

	public static final int msosptTextButtonPour = 151;

	public static final int msosptSeal24 = 92;

	public static final int msosptTextRingOutside = 143;

	public static final int msosptUturnArrow = 101;

	public static final int msosptSeal16 = 59;

	public static final int tempMsosptStripedRightArrow = 412;

	public static final int msosptFlowChartMagneticTape = 131;

	public static final int msosptFlowChartConnector = 120;

	public static final int msosptActionButtonMovie = 200;

	public static final int msosptDownArrow = 67;

	/**
	 * msosptTextBox and msosptMax both hold 202, so these two names cannot both be case labels in
	 * one switch.
	 */
	public static final int msosptTextBox = 202;

	public static final int tempMsosptLeftRightArrowCallout = 418;

	public static final int msosptTextChevron = 140;

	public static final int msosptEllipseRibbon = 107;

	public static final int msosptFlowChartTerminator = 116;

	public static final int tempMsosptLeftRightArrow = 404;

	public static final int msosptFlowChartPunchedTape = 122;

	public static final int msosptTextStop = 137;

	public static final int msosptBorderCallout90 = 180;

	public static final int msosptTextArchDownCurve = 145;

	public static final int msosptTextCurveDown = 153;

	public static final int msosptActionButtonBeginning = 196;

	public static final int msosptFrame = 311;

	/**
	 * 202 is below many ids declared here, such as msosptGear9 (336), msosptShowCustom (999) and
	 * every temp id from 400, so a bound check against this value alone would reject them.
	 */
	public static final int msosptMax = 202;

	public static final int msosptBracketPair = 185;

	public static final int msosptTextArchDownPour = 149;

	public static final int msosptMathEqual = 319;

	public static final int msosptDecagon = 326;

	public static final int msosptQuadArrowCallout = 83;

	public static final int msosptTextTriangleInverted = 139;

	public static final int msosptSeal = 18;

	public static final int msosptDodecagon = 327;

	public static final int msosptLeftCircularArrow = 335;

	public static final int msosptSun = 183;

	public static final int msosptVerticalScroll = 97;

	public static final int msosptTextSimple = 24;

	/**
	 * Holds 0, the same value as msosptNotPrimitive.
	 */
	public static final int msosptMin = 0;

	public static final int msosptMoon = 184;

	public static final int msosptGear6 = 330;

	public static final int tempMsosptQuadArrow = 406;

	public static final int msosptBorderCallout1 = 47;

	public static final int msosptFlowChartDisplay = 134;

	public static final int msosptTrapezoid2 = 307;

	public static final int msosptParallelogram = 7;

	public static final int msosptPieWedge = 332;

	public static final int msosptActionButtonHome = 190;

	public static final int msosptStar12 = 324;

	/**
	 * The straight, bent and curved connector ids occupy 32 to 40 with no gaps and no other shape
	 * types in between: 32 is straight, 33 to 36 are bent, 37 to 40 are curved, so 36 is
	 * msosptBentConnector5.
	 */
	public static final int msosptStraightConnector1 = 32;

	public static final int msosptRoundRectangle = 2;

	public static final int msosptPictureFrame = 75;

	public static final int msosptActionButtonReturn = 197;

	public static final int msosptTextWave4 = 159;

	public static final int msosptFlowChartSort = 126;

	public static final int msosptCurvedRightArrow = 102;

	public static final int msosptDoubleWave = 188;

	public static final int msosptAccentBorderCallout90 = 181;

	public static final int msosptActionButtonDocument = 198;

	public static final int msosptTextDeflate = 161;

	public static final int msosptTextInflateBottom = 162;

	public static final int msosptBentConnector4 = 35;

	public static final int msosptStar10 = 323;

	public static final int msosptStar6 = 321;

	public static final int msosptStar7 = 322;

	public static final int msosptFunnel = 331;

	public static final int msosptTextFadeUp = 170;

	public static final int msosptTextCurveUp = 152;

	public static final int msosptMathDivide = 318;

	public static final int msosptTextTriangle = 138;

	/**
	 * 400 is the lowest temp id; subtracting 400 from any temp id gives a value from 0 to 26, for
	 * example 414 - 400 = 14.
	 */
	public static final int tempMsosptArrow = 400;

	public static final int msosptTextInflateTop = 164;

	public static final int msosptFlowChartPredefinedProcess = 112;

	public static final int msosptFlowChartAlternateProcess = 176;

	public static final int msosptSwooshArrow = 333;

	public static final int msosptPlaque = 21;

	public static final int msosptActionButtonBackPrevious = 194;

	public static final int msosptStar = 12;

	public static final int msosptIsocelesTriangle = 5;

	public static final int msosptFlowChartMerge = 128;

	public static final int msosptBentConnector3 = 34;

	public static final int msosptUpArrow = 68;

	public static final int msosptBentConnector5 = 36;

	public static final int msosptBentArrow = 91;

	/**
	 * Spelled with a lowercase m, unlike the other temp names; at 426 it is the highest temp id.
	 */
	public static final int tempmsosptParallelogram = 426;

	public static final int msosptFlowChartOnlineStorage = 130;

	public static final int msosptTextButtonCurve = 147;

	public static final int msosptCallout1 = 41;

	/**
	 * 999 is the largest shape id in this interface, well above the 400 to 426 temp run.
	 */
	public static final int msosptShowCustom = 999;

	public static final int msosptGear9 = 336;

	public static final int msosptAccentCallout1 = 44;

	public static final int msosptFlowChartDecision = 110;

	public static final int msosptTextDeflateInflate = 166;

	public static final int msosptActionButtonSound = 199;

	public static final int tempMsosptUpDownArrow = 405;

	public static final int msosptAccentBorderCallout3 = 52;

	public static final int msosptMathPlus = 315;

	public static final int msosptCurvedLeftArrow = 103;

	public static final int msosptAccentBorderCallout2 = 51;

	public static final int msosptFlowChartInputOutput = 111;

	public static final int msosptFlowChartCollate = 125;

	public static final int msosptFlowChartDelay = 135;

	public static final int msosptFlowChartOfflineStorage = 129;

	public static final int msosptThickArrow = 14;

	public static final int msosptHexagon = 9;

	public static final int msosptFlowChartManualInput = 118;

	public static final int msosptTextWave = 28;

	public static final int msosptRound1Rect = 304;

	public static final int msosptCurvedConnector2 = 37;

	public static final int msosptTextFadeDown = 171;

	public static final int msosptPentagon = 56;

	public static final int msosptTextInflate = 160;

	public static final int msosptTextFadeLeft = 169;

	public static final int msosptActionButtonBlank = 189;

	public static final int msosptTextFadeRight = 168;

	public static final int msosptFlowChartProcess = 109;

	public static final int msosptAccentCallout3 = 46;

	/**
	 * msosptArrow holds 13 while its temp counterpart tempMsosptArrow holds 400; code that accepts
	 * one does not accept the other unless it checks both.
	 */
	public static final int msosptArrow = 13;

	public static final int msosptBentConnector2 = 33;

	public static final int msosptBracePair = 186;

	public static final int msosptCallout3 = 43;

	public static final int msosptChevron = 55;

	public static final int msosptCube = 16;

	public static final int msosptCurvedConnector3 = 38;

	public static final int msosptCurvedConnector4 = 39;

	public static final int msosptCurvedConnector5 = 40;

	public static final int msosptFlowChartMagneticDisk = 132;

	public static final int msosptFlowChartManualOperation = 119;

	public static final int msosptFlowChartMultidocument = 115;

	public static final int msosptFlowChartOffpageConnector = 177;

	public static final int msosptFlowChartPreparation = 117;

	public static final int msosptFlowChartSummingJunction = 123;

	public static final int msosptHeart2 = 329;

	public static final int msosptHeptagon = 325;

	public static final int msosptHomePlate = 15;

	public static final int msosptIrregularSeal1 = 71;

	public static final int msosptIrregularSeal2 = 72;

	public static final int msosptMathNotEqual = 320;

	public static final int msosptPie = 308;

	public static final int msosptPlus = 11;

	public static final int msosptTextCanDown = 175;

	public static final int msosptTextCircleCurve = 146;

	public static final int msosptTextCurve = 27;

	public static final int msosptTextDeflateBottom = 163;

	public static final int msosptTextDeflateInflateDeflate = 167;

	public static final int msosptTextDeflateTop = 165;

	public static final int msosptTextHexagon = 26;

	public static final int msosptTextOnCurve = 30;

	public static final int msosptTextOnRing = 31;

	public static final int msosptTextRing = 29;

	public static final int msosptTextRingInside = 142;

	public static final int msosptTextSlantUp = 172;

	public static final int msosptTextWave1 = 156;

	public static final int msosptTextWave2 = 157;

	public static final int msosptTextWave3 = 158;

	public static final int msosptTrapezoid = 8;

	public static final int msosptUpDownArrow = 70;

	public static final int msosptWave = 64;

	public static final int msosptWedgeEllipseCallout = 63;

	public static final int tempMsosptArc = 424;

	public static final int tempMsosptBentArrow = 408;

	public static final int tempMsosptBentUpArrow = 411;

	public static final int tempMsosptCircularArrow = 422;

	public static final int tempMsosptDownArrowCallout = 415;

	public static final int tempMsosptLeftRightUpArrow = 407;

	public static final int tempMsosptLeftUpArrow = 410;

	public static final int tempMsosptUpArrowCallout = 417;

	/**
	 * Last of the temp ids; like the others it differs from its msospt counterpart, here 419
	 * against msosptUpDownArrowCallout at 82.
	 */
	public static final int tempMsosptUpDownArrowCallout = 419;


	//Property ids
	public static final int PID_rotation = 4;

	/**
	 * Property ids fall in runs of 64, and in every run from 64 up the top id (remainder 63 after
	 * dividing by 64) has an f-prefixed name; the lock flags here run 119 to 127, and 127 = 64 +
	 * 63.
	 */
	public static final int PID_fLockRotation = 119;

	public static final int PID_fLockAspectRatio = 120;

	public static final int PID_fLockPosition = 121;

	public static final int PID_fLockAgainstSelect = 122;

	public static final int PID_fLockCropping = 123;

	public static final int PID_fLockVertices = 124;

	public static final int PID_fLockText = 125;

	public static final int PID_fLockAdjustHandles = 126;

	public static final int PID_fLockAgainstGrouping = 127;

	/**
	 * 128 opens the run 128 to 191: 128 / 64 is 2 with remainder 0, and the run ends with
	 * PID_fFitTextToShape at 191.
	 */
	public static final int PID_lTxid = 128;

	public static final int PID_dxTextLeft = 129;

	public static final int PID_dyTextTop = 130;

	public static final int PID_dxTextRight = 131;

	public static final int PID_dyTextBottom = 132;

	public static final int PID_WrapText = 133;

	public static final int PID_scaleText = 134;

	public static final int PID_anchorText = 135;

	public static final int PID_txflTextFlow = 136;

	public static final int PID_cdirFont = 137;

	public static final int PID_hspNext = 138;

	public static final int PID_txdir = 139;

	public static final int PID_fSelectText = 187;

	public static final int PID_fAutoTextMargin = 188;

	public static final int PID_fRotateText = 189;

	public static final int PID_fFitShapeToText = 190;

	public static final int PID_fFitTextToShape = 191;

	/**
	 * Opens the run 192 to 255, whose f-prefixed names sit at 240 to 255 and end with
	 * PID_gtextFStrikethrough at 255.
	 */
	public static final int PID_gtextUNICODE = 192;

	public static final int PID_gtextRTF = 193;

	public static final int PID_gtextAlign = 194;

	public static final int PID_gtextSize = 195;

	public static final int PID_gtextSpacing = 196;

	public static final int PID_gtextFont = 197;

	public static final int PID_gtextFReverseRows = 240;

	public static final int PID_fGtext = 241;

	public static final int PID_gtextFVertical = 242;

	public static final int PID_gtextFKern = 243;

	public static final int PID_gtextFTight = 244;

	public static final int PID_gtextFStretch = 245;

	public static final int PID_gtextFShrinkFit = 246;

	public static final int PID_gtextFBestFit = 247;

	public static final int PID_gtextFNormalize = 248;

	public static final int PID_gtextFDxMeasure = 249;

	public static final int PID_gtextFBold = 250;

	public static final int PID_gtextFItalic = 251;

	public static final int PID_gtextFUnderline = 252;

	public static final int PID_gtextFShadow = 253;

	public static final int PID_gtextFSmallcaps = 254;

	public static final int PID_gtextFStrikethrough = 255;

	/**
	 * Opens the run 256 to 319, which ends with PID_pictureActive at 319.
	 */
	public static final int PID_cropFromTop = 256;

	public static final int PID_cropFromBottom = 257;

	public static final int PID_cropFromLeft = 258;

	public static final int PID_cropFromRight = 259;

	public static final int PID_pib = 260;

	public static final int PID_pibName = 261;

	public static final int PID_pibFlags = 262;

	public static final int PID_pictureTransparent = 263;

	public static final int PID_pictureContrast = 264;

	public static final int PID_pictureBrightness = 265;

	public static final int PID_pictureGamma = 266;

	public static final int PID_pictureId = 267;

	public static final int PID_pictureDblCrMod = 268;

	public static final int PID_pictureFillCrMod = 269;

	public static final int PID_pictureLineCrMod = 270;

	public static final int PID_pibPrint = 271;

	public static final int PID_pibPrintName = 272;

	public static final int PID_pibPrintFlags = 273;

	public static final int PID_fNoHitTestPicture = 316;

	public static final int PID_pictureGray = 317;

	public static final int PID_pictureBiLevel = 318;

	public static final int PID_pictureActive = 319;

	public static final int PID_geoLeft = 320;

	public static final int PID_geoTop = 321;

	public static final int PID_geoRight = 322;

	public static final int PID_geoBottom = 323;

	public static final int PID_shapePath = 324;

	public static final int PID_pVertices = 325;

	public static final int PID_pSegmentInfo = 326;

	/**
	 * The ten adjust ids are consecutive: adjustValue is 327 and each adjustNValue is 326 + N, so
	 * adjust5Value is 331 and adjust10Value is 336.
	 */
	public static final int PID_adjustValue = 327;

	public static final int PID_adjust2Value = 328;

	public static final int PID_adjust3Value = 329;

	public static final int PID_adjust4Value = 330;

	public static final int PID_adjust5Value = 331;

	public static final int PID_adjust6Value = 332;

	public static final int PID_adjust7Value = 333;

	public static final int PID_adjust8Value = 334;

	public static final int PID_adjust9Value = 335;

	public static final int PID_adjust10Value = 336;

	public static final int PID_connectLocs = 337;

	public static final int PID_connectAngles = 338;

	public static final int PID_handles = 341;

	public static final int PID_formulas = 342;

	public static final int PID_textboxRect = 343;

	public static final int PID_fShadowOK = 378;

	public static final int PID_f3DOK = 379;

	public static final int PID_fLineOK = 380;

	public static final int PID_fGtextOK = 381;

	public static final int PID_fFillShadeShapeOK = 382;

	public static final int PID_fFillOK = 383;

	/**
	 * Opens the run 384 to 447; the f-prefixed fill ids sit at 443 to 447 at its top.
	 */
	public static final int PID_fillType = 384;

	public static final int PID_fillColor = 385;

	public static final int PID_fillOpacity = 386;

	public static final int PID_fillBackColor = 387;

	public static final int PID_fillBackOpacity = 388;

	public static final int PID_fillCrMod = 389;

	public static final int PID_fillBlip = 390;

	public static final int PID_fillBlipName = 391;

	public static final int PID_fillBlipFlags = 392;

	public static final int PID_fillWidth = 393;

	public static final int PID_fillHeight = 394;

	public static final int PID_fillAngle = 395;

	public static final int PID_fillFocus = 396;

	public static final int PID_fillToLeft = 397;

	public static final int PID_fillToTop = 398;

	public static final int PID_fillToRight = 399;

	public static final int PID_fillToBottom = 400;

	public static final int PID_fillRectLeft = 401;

	public static final int PID_fillRectTop = 402;

	public static final int PID_fillRectRight = 403;

	public static final int PID_fillRectBottom = 404;

	public static final int PID_fillDztype = 405;

	public static final int PID_fillShadePreset = 406;

	public static final int PID_fillShadeColors = 407;

	public static final int PID_fillOriginX = 408;

	public static final int PID_fillOriginY = 409;

	public static final int PID_fillShapeOriginX = 410;

	public static final int PID_fillShapeOriginY = 411;

	public static final int PID_fillShadeType = 412;

	public static final int PID_fFilled = 443;

	public static final int PID_fHitTestFill = 444;

	public static final int PID_fillShape = 445;

	public static final int PID_fillUseRect = 446;

	public static final int PID_fNoFillHitTest = 447;

	/**
	 * 448 / 64 is 7 with remainder 0, so the line ids run from here to PID_fNoLineDrawDash at 511,
	 * 7 * 64 + 63.
	 */
	public static final int PID_lineColor = 448;

	public static final int PID_lineOpacity = 449;

	public static final int PID_lineBackColor = 450;

	public static final int PID_lineCrMod = 451;

	public static final int PID_lineType = 452;

	public static final int PID_lineFillBlip = 453;

	public static final int PID_lineFillBlipName = 454;

	public static final int PID_lineFillBlipFlags = 455;

	public static final int PID_lineFillWidth = 456;

	public static final int PID_lineFillHeight = 457;

	public static final int PID_lineFillDztype = 458;

	public static final int PID_lineWidth = 459;

	public static final int PID_lineMiterLimit = 460;

	public static final int PID_lineStyle = 461;

	public static final int PID_lineDashing = 462;

	public static final int PID_lineDashStyle = 463;

	/**
	 * The arrowhead ids form a block from 464 to 469: start and end head at 464 and 465, then
	 * start width and length at 466 and 467, then end width and length at 468 and 469.
	 */
	public static final int PID_lineStartArrowhead = 464;

	public static final int PID_lineEndArrowhead = 465;

	public static final int PID_lineStartArrowWidth = 466;

	public static final int PID_lineStartArrowLength = 467;

	public static final int PID_lineEndArrowWidth = 468;

	public static final int PID_lineEndArrowLength = 469;

	public static final int PID_lineJoinStyle = 470;

	public static final int PID_lineEndCapStyle = 471;

	public static final int PID_fArrowheadsOK = 507;

	public static final int PID_fLine = 508;

	public static final int PID_fHitTestLine = 509;

	public static final int PID_lineFillShape = 510;

	public static final int PID_fNoLineDrawDash = 511;

	/**
	 * Opens the run 512 to 575, which ends with the two shadow flag names at 574 and 575.
	 */
	public static final int PID_shadowType = 512;

	public static final int PID_shadowColor = 513;

	public static final int PID_shadowHighlight = 514;

	public static final int PID_shadowCrMod = 515;

	public static final int PID_shadowOpacity = 516;

	public static final int PID_shadowOffsetX = 517;

	public static final int PID_shadowOffsetY = 518;

	public static final int PID_shadowSecondOffsetX = 519;

	public static final int PID_shadowSecondOffsetY = 520;

	public static final int PID_shadowScaleXToX = 521;

	public static final int PID_shadowScaleYToX = 522;

	public static final int PID_shadowScaleXToY = 523;

	public static final int PID_shadowScaleYToY = 524;

	public static final int PID_shadowPerspectiveX = 525;

	public static final int PID_shadowPerspectiveY = 526;

	public static final int PID_shadowWeight = 527;

	public static final int PID_shadowOriginX = 528;

	public static final int PID_shadowOriginY = 529;

	public static final int PID_fShadow = 574;

	public static final int PID_fshadowObscured = 575;

	/**
	 * PID_fshadowObscured and PID_fshadowProperties both hold 575, so a property read back with id
	 * 575 matches both names and a switch can list only one.
	 */
	public static final int PID_fshadowProperties = 575;

	public static final int PID_perspectiveType = 576;

	public static final int PID_perspectiveOffsetX = 577;

	public static final int PID_perspectiveOffsetY = 578;

	public static final int PID_perspectiveScaleXToX = 579;

	public static final int PID_perspectiveScaleYToX = 580;

	public static final int PID_perspectiveScaleXToY = 581;

	public static final int PID_perspectiveScaleYToY = 582;

	public static final int PID_perspectivePerspectiveX = 583;

	public static final int PID_perspectivePerspectiveY = 584;

	public static final int PID_perspectiveWeight = 585;

	public static final int PID_perspectiveOriginX = 586;

	public static final int PID_perspectiveOriginY = 587;

	/**
	 * 639 is 576 + 63, the top of the perspective run that opens with PID_perspectiveType at 576.
	 */
	public static final int PID_fPerspective = 639;

	public static final int PID_c3DSpecularAmt = 640;

	public static final int PID_c3DDiffuseAmt = 641;

	public static final int PID_c3DShininess = 642;

	public static final int PID_c3DEdgeThickness = 643;

	public static final int PID_c3DExtrudeForward = 644;

	public static final int PID_c3DExtrudeBackward = 645;

	public static final int PID_c3DExtrudePlane = 646;

	public static final int PID_c3DExtrusionColor = 647;

	public static final int PID_c3DCrMod = 648;

	/**
	 * Opens the run 640 to 703 only by value; 3D ids start at 640 with PID_c3DSpecularAmt, and
	 * this f-prefixed id at 700 begins the flags that end at 703.
	 */
	public static final int PID_f3D = 700;

	public static final int PID_fc3DMetallic = 701;

	public static final int PID_fc3DUseExtrusionColor = 702;

	public static final int PID_fc3DLightFace = 703;

	public static final int PID_c3DYRotationAngle = 704;

	public static final int PID_c3DXRotationAngle = 705;

	public static final int PID_c3DRotationAxisX = 706;

	public static final int PID_c3DRotationAxisY = 707;

	public static final int PID_c3DRotationAxisZ = 708;

	public static final int PID_c3DRotationAngle = 709;

	public static final int PID_c3DRotationCenterX = 710;

	public static final int PID_c3DRotationCenterY = 711;

	public static final int PID_c3DRotationCenterZ = 712;

	public static final int PID_c3DRenderMode = 713;

	public static final int PID_c3DTolerance = 714;

	public static final int PID_c3DXViewpoint = 715;

	public static final int PID_c3DYViewpoint = 716;

	public static final int PID_c3DZViewpoint = 717;

	public static final int PID_c3DOriginX = 718;

	public static final int PID_c3DOriginY = 719;

	public static final int PID_c3DSkewAngle = 720;

	public static final int PID_c3DSkewAmount = 721;

	public static final int PID_c3DAmbientIntensity = 722;

	public static final int PID_c3DKeyX = 723;

	public static final int PID_c3DKeyY = 724;

	public static final int PID_c3DKeyZ = 725;

	public static final int PID_c3DKeyIntensity = 726;

	public static final int PID_c3DFillX = 727;

	public static final int PID_c3DFillY = 728;

	public static final int PID_c3DFillZ = 729;

	public static final int PID_c3DFillIntensity = 730;

	public static final int PID_fc3DConstrainRotation = 763;

	public static final int PID_fc3DRotationCenterAuto = 764;

	public static final int PID_fc3DParallel = 765;

	public static final int PID_fc3DKeyHarsh = 766;

	public static final int PID_fc3DFillHarsh = 767;

	/**
	 * 769 is 12 * 64 + 1; the run it belongs to ends at 831 with PID_fBackground.
	 */
	public static final int PID_hspMaster = 769;

	public static final int PID_cxstyle = 771;

	public static final int PID_bWMode = 772;

	public static final int PID_bWModePureBW = 773;

	public static final int PID_bWModeBW = 774;

	public static final int PID_fOleIcon = 826;

	public static final int PID_fPreferRelativeResize = 827;

	public static final int PID_fLockShapeType = 828;

	public static final int PID_fDeleteAttachedObject = 830;

	/**
	 * A property id, 831, and not the shape flag fBackground above, which is the bit 0x0400
	 * (1024); the two are not interchangeable.
	 */
	public static final int PID_fBackground = 831;

	public static final int PID_spcot = 832;

	public static final int PID_dxyCalloutGap = 833;

	public static final int PID_spcoa = 834;

	public static final int PID_spcod = 835;

	public static final int PID_dxyCalloutDropSpecified = 836;

	public static final int PID_dxyCalloutLengthSpecified = 837;

	/**
	 * The callout flags run 889 to 895; 895 is 832 + 63, the top of the run that opens with
	 * PID_spcot at 832.
	 */
	public static final int PID_fCallout = 889;

	public static final int PID_fCalloutAccentBar = 890;

	public static final int PID_fCalloutTextBorder = 891;

	public static final int PID_fCalloutMinusX = 892;

	public static final int PID_fCalloutMinusY = 893;

	public static final int PID_fCalloutDropAuto = 894;

	public static final int PID_fCalloutLengthSpecified = 895;

	public static final int PID_wzName = 896;

	public static final int PID_wzDescription = 897;

	public static final int PID_pihlShape = 898;

	public static final int PID_pWrapPolygonVertices = 899;

	public static final int PID_dxWrapDistLeft = 900;

	public static final int PID_dyWrapDistTop = 901;

	public static final int PID_dxWrapDistRight = 902;

	public static final int PID_dyWrapDistBottom = 903;

	public static final int PID_lidRegroup = 904;

	public static final int PID_tableProperty = 927;

	public static final int PID_tableRowProperty = 928;

	/**
	 * PID_tableRowProperty and PID_minimumRowGrid both hold 928, so id 928 matches either name.
	 */
	public static final int PID_minimumRowGrid = 928;

	public static final int PID_metroBlob = 937;

	public static final int PID_fEditedWrap = 953;

	public static final int PID_fBehindDocument = 954;

	public static final int PID_fOnDblClickNotify = 955;

	public static final int PID_fIsButton = 956;

	public static final int PID_fOneD = 957;

	public static final int PID_fHidden = 958;

	/**
	 * 959 is 896 + 63, the highest property id declared here and the top of the run that opens
	 * with PID_wzName at 896.
	 */
	public static final int PID_fPrint = 959;


	//Text alignment
	public static final int msoalignTextStretch = 0;

	public static final int msoalignTextCenter = 1;

	public static final int msoalignTextLeft = 2;

	public static final int msoalignTextRight = 3;

	public static final int msoalignTextLetterJust = 4;

	public static final int msoalignTextWordJust = 5;

	/**
	 * The usable alignments run 0 to 5; msoalignTextInvalid takes the next value, 6, so v <
	 * msoalignTextInvalid accepts exactly the named alignments.
	 */
	public static final int msoalignTextInvalid = 6;


	//Text anchor
	public static final int msoanchorTop = 0;

	public static final int msoanchorMiddle = 1;

	public static final int msoanchorBottom = 2;

	public static final int msoanchorTopCentered = 3;

	public static final int msoanchorMiddleCentered = 4;

	public static final int msoanchorBottomCentered = 5;

	public static final int msoanchorTopBaseline = 6;

	public static final int msoanchorBottomBaseline = 7;

	public static final int msoanchorTopCenteredBaseline = 8;

	/**
	 * Anchor values run 0 to 9 with no gaps, so they can index an array of ten entries.
	 */
	public static final int msoanchorBottomCenteredBaseline = 9;


	//Blip usage
	public static final int msoblipUsageDefault = 0;

	public static final int msoblipUsageTexture = 1;

	/**
	 * 255 is the largest value an unsigned byte holds; in a Java byte it reads as -1, so widen
	 * with & 0xFF before comparing.
	 */
	public static final int msoblipUsageMax = 255;


	//Blip flags
	public static final int msoblipflagDefault = 0;

	/**
	 * msoblipflagComment and msoblipflagDefault both hold 0, so a flags value of 0 matches both,
	 * and 0 cannot be detected with a bitwise and.
	 */
	public static final int msoblipflagComment = 0;

	public static final int msoblipflagFile = 1;

	public static final int msoblipflagURL = 2;

	/**
	 * 3 is the bits of msoblipflagFile (1) and msoblipflagURL (2) together, so flags & 3 yields 0,
	 * 1 or 2 for the first three kinds regardless of the 4 and 8 bits: for 9, 9 & 3 = 1,
	 * msoblipflagFile.
	 */
	public static final int msoblipflagType = 3;

	public static final int msoblipflagDontSave = 4;

	/**
	 * msoblipflagDontSave and msoblipflagDoNotSave both hold the bit 4; msoblipflagLinkToFile uses
	 * the separate bit 8, so 4 | 8 = 12 carries both.
	 */
	public static final int msoblipflagDoNotSave = 4;

	public static final int msoblipflagLinkToFile = 8;


	//Black and white mode
	public static final int msobwColor = 0;

	public static final int msobwAutomatic = 1;

	public static final int msobwGrayScale = 2;

	public static final int msobwLightGrayScale = 3;

	public static final int msobwInverseGray = 4;

	public static final int msobwGrayOutline = 5;

	public static final int msobwBlackTextLine = 6;

	public static final int msobwHighContrast = 7;

	public static final int msobwBlack = 8;

	public static final int msobwWhite = 9;

	public static final int msobwDontShow = 10;

	/**
	 * The modes run 0 to 10, so msobwNumModes at 11 is their count and suits sizing an array that
	 * every mode can index.
	 */
	public static final int msobwNumModes = 11;


	//Compression
	public static final int msocompressionDeflate = 0;

	/**
	 * 254 and 255 fit an unsigned byte but read as -2 and -1 in a Java byte, so a byte read from
	 * data must be widened with & 0xFF before it matches these values.
	 */
	public static final int msocompressionNone = 254;

	public static final int msocompressionTest = 255;


	//Filter
	public static final int msofilterAdaptive = 0;

	/**
	 * The filter values repeat the compression pattern: 0 for the normal case, then 254 and 255.
	 */
	public static final int msofilterNone = 254;

	public static final int msofilterTest = 255;


	//Connector style
	public static final int msocxstyleStraight = 0;

	public static final int msocxstyleBent = 1;

	public static final int msocxstyleCurved = 2;

	/**
	 * msocxstyleNone is 3, after the three drawn styles 0 to 2, so a style of 0 means straight,
	 * not none.
	 */
	public static final int msocxstyleNone = 3;


	//Dz type
	public static final int msodztypeMin = 0;

	/**
	 * msodztypeMin and msodztypeDefault both hold 0.
	 */
	public static final int msodztypeDefault = 0;

	public static final int msodztypeA = 1;

	public static final int msodztypeV = 2;

	public static final int msodztypeShape = 3;

	public static final int msodztypeFixedAspect = 4;

	public static final int msodztypeAFixed = 5;

	public static final int msodztypeVFixed = 6;

	public static final int msodztypeShapeFixed = 7;

	public static final int msodztypeFixedAspectEnlarge = 8;

	public static final int msodztypeAFixedBig = 9;

	public static final int msodztypeVFixedBig = 10;

	public static final int msodztypeShapeFixedBig = 11;

	/**
	 * msodztypeMax and msodztypeShapeFixedBig both hold 11, so the range msodztypeMin to
	 * msodztypeMax is inclusive of both ends, twelve values.
	 */
	public static final int msodztypeMax = 11;


	//Record types
	public static final int msofbtDggContainer = 61440;

	/**
	 * Record ids start at 0xF000 (61440); the six names ending in Container are 0xF000 to 0xF005.
	 * They exceed Short.MAX_VALUE (32767), so stored in a Java short 0xF001 reads as -4095 and
	 * must be widened with & 0xFFFF before comparing.
	 */
	public static final int msofbtBstoreContainer = 61441;

	public static final int msofbtDgContainer = 61442;

	public static final int msofbtSpgrContainer = 61443;

	public static final int msofbtSpContainer = 61444;

	public static final int msofbtSolverContainer = 61445;

	public static final int msofbtDgg = 61446;

	public static final int msofbtBSE = 61447;

	public static final int msofbtDg = 61448;

	public static final int msofbtSpgr = 61449;

	public static final int msofbtSp = 61450;

	public static final int msofbtOPT = 61451;

	public static final int msofbtTextbox = 61452;

	public static final int msofbtClientTextbox = 61453;

	public static final int msofbtAnchor = 61454;

	public static final int msofbtChildAnchor = 61455;

	public static final int msofbtClientAnchor = 61456;

	public static final int msofbtClientData = 61457;

	public static final int msofbtConnectorRule = 61458;

	public static final int msofbtAlignRule = 61459;

	public static final int msofbtArcRule = 61460;

	public static final int msofbtClientRule = 61461;

	public static final int msofbtCLSID = 61462;

	public static final int msofbtCalloutRule = 61463;

	/**
	 * The six blip record ids are 0xF01A to 0xF01F, each equal to 61464 (0xF018) plus the msoblip
	 * value of the same format: PNG is 61464 + 6 = 61470.
	 */
	public static final int msofbtBlipEMF = 61466;

	public static final int msofbtBlipWMF = 61467;

	public static final int msofbtBlipPICT = 61468;

	public static final int msofbtBlipJPG = 61469;

	public static final int msofbtBlipPNG = 61470;

	public static final int msofbtBlipDIB = 61471;

	/**
	 * 61720 is 0xF118, so the record ids jump from 0xF01F to 0xF118 here; the ids are not one
	 * consecutive run.
	 */
	public static final int msofbtRegroupItems = 61720;

	public static final int msofbtSelection = 61721;

	public static final int msofbtColorMRU = 61722;

	public static final int msofbtDeletePspl = 61725;

	public static final int msofbtSplitMenuColors = 61726;

	public static final int msofbtOleObject = 61727;

	public static final int msofbtColorScheme = 61728;

	/**
	 * 0xF122, the largest record id declared here; 0xF121 has no name.
	 */
	public static final int msofbtExOPT = 61730;


	//Fill angle
	public static final long msofillAngleTypeHorizontal = 0L;

	/**
	 * 4289069056 is 0xFFA60000, above Integer.MAX_VALUE, which is why an int literal cannot hold
	 * it; cast with (int) it becomes -5898240.
	 */
	public static final long msofillAngleTypeVertical = 4289069056L;

	/**
	 * 0xFF790000; with an (int) cast it becomes -8847360. Like the other fill angles its low 16
	 * bits are zero.
	 */
	public static final long msofillAngleTypeRightDiagonal = 4286119936L;

	/**
	 * 0xFFD30000; with an (int) cast it becomes -2949120.
	 */
	public static final long msofillAngleTypeLeftDiagonal = 4292018176L;


	//Fill type
	public static final int msofillSolid = 0;

	/**
	 * Fill types run 0 to 9 with no gaps; the five shade kinds occupy 4 to 8, so 4 <= v <= 8
	 * selects exactly those.
	 */
	public static final int msofillPattern = 1;

	public static final int msofillTexture = 2;

	public static final int msofillPicture = 3;

	public static final int msofillShade = 4;

	public static final int msofillShadeCenter = 5;

	public static final int msofillShadeShape = 6;

	public static final int msofillShadeScale = 7;

	public static final int msofillShadeTitle = 8;

	public static final int msofillBackground = 9;


	//Shade type
	public static final int msoshadeNone = 0;

	/**
	 * Gamma (1), Sigma (2), Band (4) and OneColor (8) are separate bits, so they combine with |
	 * and are tested with &; msoshadeNone is 0 and is found only by equality.
	 */
	public static final int msoshadeGamma = 1;

	public static final int msoshadeSigma = 2;

	public static final int msoshadeBand = 4;

	public static final int msoshadeOneColor = 8;

	/**
	 * Shifting a number left by 16 moves it wholly inside msoshadeParameterMask, clear of the four
	 * bits above: 5 << 16 is 0x50000, and 0x50000 & 0xFFFF0000 is still 0x50000.
	 */
	public static final int msoshadeParameterShift = 16;

	/**
	 * As a Java int literal 0xFFFF0000 is negative, -65536, so use >>> 16 rather than >> 16 after
	 * masking to get a non-negative upper half.
	 */
	public static final int msoshadeParameterMask = 0xFFFF0000;

	/**
	 * Splits with the mask and shift above: (0x40000003 & msoshadeParameterMask) >>> 16 gives
	 * 0x4000 (16384), and the low bits 3 are msoshadeGamma | msoshadeSigma.
	 */
	public static final int msoshadeDefault = 0x40000003;


	//Shape path
	public static final int msoshapeLines = 0;

	public static final int msoshapeLinesClosed = 1;

	public static final int msoshapeCurves = 2;

	public static final int msoshapeCurvesClosed = 3;

	/**
	 * Path kinds run 0 to 4; within 0 to 3 the odd values are the closed variants, 1 and 3.
	 */
	public static final int msoshapeComplex = 4;


	//Callout angle
	public static final int msospcoaAny = 0;

	public static final int msospcoa30 = 1;

	public static final int msospcoa45 = 2;

	public static final int msospcoa60 = 3;

	public static final int msospcoa90 = 4;

	/**
	 * The suffix is not the value: msospcoa0 holds 5 and msospcoa30 holds 1, so code must compare
	 * against these names, not against the angle in the name.
	 */
	public static final int msospcoa0 = 5;


	//Callout drop
	public static final int msospcodTop = 0;

	public static final int msospcodCenter = 1;

	public static final int msospcodBottom = 2;

	public static final int msospcodSpecified = 3;


	//Callout type
	public static final int msospcotRightAngle = 1;

	/**
	 * Callout types start at 1 with msospcotRightAngle, so 0 is not a named callout type.
	 */
	public static final int msospcotOneSegment = 2;

	public static final int msospcotTwoSegment = 3;

	public static final int msospcotThreeSegment = 4;


	//Text direction
	public static final int msotxdirLTR = 0;

	public static final int msotxdirRTL = 1;

	/**
	 * Text directions run 0 to 2; 2 is the third, not a bit flag.
	 */
	public static final int msotxdirContext = 2;


	//Text flow
	public static final int msotxflHorzN = 0;

	public static final int msotxflTtoBA = 1;

	public static final int msotxflBtoT = 2;

	public static final int msotxflTtoBN = 3;

	public static final int msotxflHorzA = 4;

	public static final int msotxflVertN = 5;

	public static final int msotxflVert = 6;

	public static final int msotxflVert270 = 7;

	public static final int msotxflWordArtVertRtl = 8;

	public static final int msotxflmongolianVert = 9;

	/**
	 * Text flow values run 0 to 10 with no gaps, eleven in all, and can index an array of that
	 * size.
	 */
	public static final int msotxflwordArtVert = 10;


	//Vertical text direction
	public static final int msoverttxdirTtoB = 0;

	public static final int msoverttxdirBtoTN = 1;

	/**
	 * Vertical text direction values run 0 to 2.
	 */
	public static final int msoverttxdirTtoBN = 2;


	//Wrap
	public static final int msowrapSquare = 0;

	public static final int msowrapByPoints = 1;

	public static final int msowrapNone = 2;

	public static final int msowrapTopBottom = 3;

	/**
	 * Wrap values run 0 to 4.
	 */
	public static final int msowrapThrough = 4;


	//Transform
	public static final int msoxformAbsolute = 0;

	public static final int msoxformShape = 1;

	/**
	 * Transform values run 0 to 2 and close the interface.
	 */
	public static final int msoxformDrawing = 2;
}
