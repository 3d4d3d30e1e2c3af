/*
 * Gathers the integer codes shared by this package and the drawing layer. They include record type
 * identifiers, bit masks for paragraph and character text properties, and small ordinal sets for
 * text types, header and footer flags, embedded object kinds, color scheme slots, slide
 * transitions, layouts, slide sizes and read results. No code runs here: every member is an int
 * field of an interface, and so is implicitly public, static and final. Masks are single bits that
 * combine with | and are tested with &, while ordinals are compared with ==. Java treats these
 * fields as constant expressions, so a class that uses one must be recompiled after its value
 * changes.
 */
package com.tf.show.common;

import com.tf.drawing.DrawingConstant;

/**
 * A field declared here with the same name as one in DrawingConstant hides that field for code
 * that reaches it through this interface, so new names should not reuse a parent name by accident.
 */
public interface PPTConstant extends DrawingConstant {
	
	/* RecordType */
	public static final int PST_DocumentAtom     = 1001;
	/**
	 * Most record identifiers lie between 1000 and 6002, with a few outside that band: 10, 10001,
	 * 10002, 12000 to 12010, and 61764. They are not declared in numeric order, and nothing here
	 * stops two names from sharing a number, so search the whole block for a value before adding
	 * one.
	 */
	public static final int PST_SlideBaseAtom    = 1005;
	public static final int PST_SlideAtom        = 1007;
	public static final int PST_NotesAtom        = 1009;
	public static final int PST_SlidePersistAtom = 1011;
	public static final int PST_SchemeAtom       = 1013;
	public static final int PST_SlideViewInfo    = 1018;
	public static final int PST_SlideViewInfoAtom= 1022;
	public static final int PST_VBAInfoAtom      = 1024;
	public static final int PST_SSDocInfoAtom    = 1025;
	public static final int PST_Summary         =  1026;
	public static final int PST_VBASlideInfo     = 1028;
	public static final int PST_VBASlideInfoAtom = 1029;
	public static final int PST_DocRoutingSlip   = 1030;
	public static final int PST_GuideAtom        = 1019;
	public static final int PST_SSSlideInfoAtom  = 1017;
	/**
	 * Values on this line are not sorted (PST_SlideList is 4084, PST_SlideBase is 1004), so locate
	 * a code by searching for it rather than by its position.
	 */
	public static final int PST_Document = 1000, PST_EndDocument = 1002, PST_Slide = 1006, PST_Notes = 1008, PST_MainMaster = 1016, PST_Scheme = 1012, PST_ViewInfo = 1020, PST_VBAInfo = 1023, PST_SlideList = 4084, PST_SlideBase = 1004, PST_Environment = 1010, PST_SlideListWithText = 4080, PST_MetaFile = 4033, PST_InteractiveInfo = 4082, PST_PPDrawing = 1036, PST_NamedShowSlides = 1042, PST_ListPlaceholder = 2017, PST_List = 2000, PST_PPDrawingGroup = 1035, PST_OutlineViewInfo = 1031, PST_UserEditAtom = 4085, PST_DocViewInfo = 1014, PST_ExObjListAtom = 1034, PST_DateTimeMCAtom = 4087, PST_SlideNumberMCAtom = 4056, PST_HeaderMCAtom = 4089, PST_BookmarkEntityAtom = 4048, PST_FontEntityAtom = 4023, PST_BookmarkSeedAtom = 2025, PST_BookmarkCollection = 2019, PST_Handout = 4041, PST_CurrentUserAtom = 4086, PST_SrKinsoku = 4040, PST_Sound = 2022, PST_SoundCollection = 2020, PST_FontCollection = 2005, PST_NamedShows = 1040, PST_NamedShow = 1041, PST_SorterViewInfo = 1032, PST_ExObjList = 1033, PST_ExHyperLinkFlags = 4120;
	public static final int PST_OEPlaceholderAtom = 3011, PST_GrColorAtom = 10002, PST_CharFormatAtom = 4066, PST_ExHyperlinkAtom = 4051, PST_PowerText = 4064, PST_Int4ArrayAtom = 2031, PST_StyleTextPropAtom = 4001, PST_BinaryTagData = 5003, PST_GScalingAtom = 10001, PST_MasterText = 4068, PST_TypeFace = 4025;
	public static final int PST_GrColor = 3020, PST_AnimationInfo = 4116, PST_GPointAtom = 3034, PST_GRectAtom = 3025, PST_GRatioAtom = 3031, PST_RecolorInfoAtom = 4071, PST_FontEmbedData = 4024, PST_PrintOptions = 6000, PST_GScaling = 3032, PST_CString = 4026, PST_EmFormatAtom = 4065, PST_ProgBinaryTag = 5002, PST_ParaFormatAtom = 4067;
	public static final int PST_AnimationInfoAtom = 4081, PST_RulerTabArrayAtom = 4070, PST_RulerEntity = 4069, PST_BaseTextPropAtom = 4002, PST_OEExInfo = 4014, PST_ExSubscription = 4076, PST_InteractiveInfoAtom = 4083, PST_ExLink = 4046, PST_Animation61764 = 61764, PST_ExLinkAtom = 4047;
	public static final int PST_TxPFStyleAtom = 4005, PST_SoundCollAtom = 2021, PST_SoundData = 2023;
	public static final int PST_ExObjRefAtom = 3009, PST_ImageBulletCollection = 2040, PST_ImageBulletDataAtom = 2041, PST_OEShape = 3008, PST_TxCFStyleAtom = 4004, PST_ColorSchemeAtom = 2032, PST_RecolorEntryAtom = 4062, PST_ProgStringTag = 5001;
	public static final int PST_PersistPtrIncrementalBlock = 6002, PST_TextHeaderAtom = 3999, PST_TextRulerIndentAtom = 4006, PST_RunArrayAtom = 2029, PST_ExControl = 4078, PST_ExPlain = 4053, PST_ExPlainAtom = 4039, PST_SSlideLayoutAtom = 1015, PST_ExHyperlink = 4055, PST_TxInteractiveInfoAtom = 4063;
	public static final int PST_TxMasterStyleAtom = 4003, PST_RTCustomTableStyles = 1064, PST_PersistPtrFullBlock = 6001, PST_ArrayElementAtom = 2030;
	public static final int PST_FooterMCAtom = 4090, PST_TextCharsAtom = 4000, PST_OEShapeAtom = 3035, PST_OXMLContainer1063 = 1063;
	public static final int PST_GenericDateMCAtom = 4088, PST_CorePict = 4037, PST_RunArray = 2028, PST_TextBytesAtom = 4008, PST_SlideFlags10Atom = 12010;
	/**
	 * The external-object identifiers on this line run from 4027 (PST_ExternalObject) to 4115
	 * (PST_ExWAVAudioEmbeddedAtom). PST_Comment (12000) and PST_CommentAtom (12001) share the
	 * line, so a range check over 4027..4115 would not cover every name here.
	 */
	public static final int PST_Comment = 12000, PST_CommentAtom = 12001, PST_ExAviMovie = 4102, PST_ExCDAudio = 4110, PST_ExControlAtom = 4079, PST_ExEmbed = 4044, PST_ExEmbedAtom = 4045, PST_ExMCIMovie = 4103, PST_ExMIDIAudio = 4109, PST_ExMediaAtom = 4100, PST_ExOleObj = 4034, PST_ExOleObjStg = 4113, PST_ExPlainLink = 4054, PST_ExPlainLinkAtom = 4036, PST_ExQuickTime = 4073, PST_ExQuickTimeMovie = 4074, PST_ExQuickTimeMovieData = 4075, PST_ExSubscriptionSection = 4077, PST_ExVideo = 4101, PST_ExWAVAudioEmbedded = 4111, PST_ExWAVAudioEmbeddedAtom = 4115, PST_ExWAVAudioLink = 4112, PST_ExternalObject = 4027;
	public static final int PST_GuideList = 2026, PST_HeadersFooters = 4057, PST_OEExInfoAtom = 4015, PST_OutlineTextRefAtom = 3998, PST_PowerPointStateInfoAtom = 10, PST_ProgTags = 5000, PST_SrKinsokuAtom = 4050, PST_TextSpecInfoAtom = 4010, PST_TxSIStyleAtom = 4009, PST_ViewInfoAtom = 1021;
	/**
	 * The RT-prefixed identifiers on this line fall in 1038..1060, plus 3037 and 4117, and
	 * interleave with unrelated ids such as PST_NamedShows (1040).
	 */
	public static final int PST_RTColorMapping = 1039, PST_RTCompositeMasterId = 1053, PST_RTContentMasterId = 1058, PST_RTContentMasterInfo = 1054, PST_RTFDateTimeMCAtom = 4117, PST_RTHFPlaceholer = 1056, PST_RTHeaderFooterDefaults = 1060, PST_RTNewPlaceholderIdAtom = 3037, PST_RTOArtTextStyle = 1059, PST_RTOriginalMainMasterId = 1052, PST_RTShapeId = 1055, PST_RTThemeAtom = 1038;
	
	public static final int PST_ExBulletInfoAtom = 4012;
	public static final int PST_ExMasterStyleAtom = 4013;
	
	public static final int PST_HeadersFootersAtom = 4058;

	public static final int PST_ExOleObjAtom = 4035;
	public static final int PST_CorePictAtom = 4038;
	
	/**
	 * Every record identifier above is positive, so -1 cannot collide with any of them and can
	 * mark an end or an absence where a record type is expected.
	 */
	public static final int PST_LAST = -1;
	
	/* Document flags */
	public static final int PARA_BULLETCHAR = 0x80;
	/**
	 * Together with PARA_BULLETCHAR (0x80), these bullet masks use bits 0x10 through 0x80, which
	 * are disjoint from the low four bits of the PARA_IS*ON flags below.
	 */
	public static final int PARA_BULLETCOLOR = 0x20;
	public static final int PARA_BULLETFONT = 0x10;
	public static final int PARA_BULLETSIZE = 0x40;
	/**
	 * This is the union of the four PARA_IS*ON bits: 0x08 | 0x04 | 0x02 | 0x01 = 0x0f. So (flags &
	 * PARA_ISBULLET) != 0 holds when any one of them is set, and equals 0x0f only when all four
	 * are set.
	 */
	public static final int PARA_ISBULLET = 0x0f;
	
	/**
	 * Each of these is one bit. For example, 0x09 has the size bit (0x08) and the character bit
	 * (0x01) set, with the color and font bits clear.
	 */
	public static final int PARA_ISBULLETSIZEON = 0x08; // Bullet size
	public static final int PARA_ISBULLETCOLORON = 0x04; // Bullet color
	public static final int PARA_ISBULLETFONTON = 0x02; // Bullet font.
	public static final int PARA_ISBULLETON = 0x01; // Bullet character.

	/**
	 * Each paragraph property mask from 0x0100 up to 0x2000000 is a distinct power of two, so any
	 * set of them ORs into one word. The highest is far below the sign bit, so such a word stays
	 * positive. Declaration order differs from bit order: first indent is 0x0100, right indent
	 * 0x0200 and left indent 0x0400. Bit 0x400000 has no name here.
	 */
	public static final int PARA_ALIGNMENT = 0x0800;
	public static final int PARA_TABSET = 0x00100000;
	public static final int PARA_FIRSTINDENT = 0x0100;
	public static final int PARA_LEFTINDENT = 0x0400;
	public static final int PARA_RIGHTINDENT = 0x0200;
	public static final int PARA_LINESPACING = 0x1000;
	public static final int PARA_TOPSPACING = 0x2000;
	public static final int PARA_BOTTOMSPACING = 0x4000;
	public static final int PARA_FONTALIGNMENT = 0x00010000;
	public static final int PARA_ASIANRULES = 0x00020000;
	
	/**
	 * These masks come from the same bit space as the block above. PARA_LATINLINEBREAK (0x40000)
	 * sits next to PARA_ASIANRULES (0x20000), so testing flags & 0x60000 checks both rules at
	 * once.
	 */
	public static final int PARA_RIGHTTOLEFT = 0x200000;
	public static final int PARA_LATINLINEBREAK = 0x40000;
	public static final int PARA_DEFAULT_TABSTOP = 0x8000;
	public static final int PARA_BULLETIMAGEINDEX = 0x800000;
	
	/** TextProp Bitmask **/
	public static final int PARA_HANGINGPUNCTUATION = 0x80000; // Specifies whether punctuation shall hang outside margins
	/**
	 * The two numbered-list bits are the highest paragraph masks. Testing both at once uses
	 * 0x1000000 | 0x2000000 = 0x3000000.
	 */
	public static final int PARA_NUMBERLIST_TYPE = 0x1000000;
	public static final int PARA_NUMBERLIST_STARTNUMBER = 0x2000000;
	
	/**
	 * Character style bits occupy the low half of the word (0x1 to 0x400), and the property bits
	 * below start at 0x10000, so a style test never overlaps a property test. Bits 0x8, 0x20, 0x40
	 * and 0x100 are not named. CHAR_VERTICALTEXTNUMBER shares 0x80 with PARA_BULLETCHAR, so never
	 * test a word built from CHAR_ masks with PARA_ masks.
	 */
	public static final int CHAR_BOLD = 0x1;
	public static final int CHAR_ITALIC = 0x2;
	public static final int CHAR_UNDERLINE = 0x4;
	public static final int CHAR_SHADOW = 0x10;
	public static final int CHAR_VERTICALTEXTNUMBER = 0x80;
	public static final int CHAR_EMBOSSED = 0x200;
	public static final int CHAR_UNKNOWN1 = 0x400;
	
	/**
	 * Sorted, the property bits are CHAR_FONT 0x10000, CHAR_SIZE 0x20000, CHAR_COLOR 0x40000,
	 * CHAR_SCRIPT 0x80000, CHAR_FONT2 0x200000, CHAR_FONT3 0x400000 and CHAR_SYMBOL 0x800000,
	 * leaving 0x100000 unnamed. Three of them (0x20000, 0x40000, 0x80000) equal PARA_ masks, so
	 * read a flag word only with the mask family it was built from.
	 */
	public static final int CHAR_FONT2 = 0x200000;
	public static final int CHAR_COLOR = 0x40000;
	public static final int CHAR_FONT3 = 0x400000;
	public static final int CHAR_FONT = 0x10000;
	public static final int CHAR_SCRIPT = 0x80000;
	public static final int CHAR_SYMBOL = 0x800000;
	public static final int CHAR_SIZE = 0x20000;

	
	/**
	 * Indent values are single bits (1, 2, 4) and can be combined. For example, Indent_DefaultTab1
	 * | Indent_UserTab is 5.
	 */
	public static final int Indent_DefaultTab1 = 1;
	public static final int Indent_DefaultTab2 = 2;
	public static final int Indent_UserTab = 4;
	/**
	 * Font alignment values are ordinals 0 to 3 rather than bits, so compare them with ==. Zero is
	 * a real choice (centered), not an unset marker.
	 */
	public static final int FontAlignment_Centered = 0;
	public static final int FontAlignment_Hanging = 1;
	public static final int FontAlignment_Roman = 2;
	public static final int FontAlignment_UpholdingFixed = 3;
	/**
	 * Line-break values are single bits 1, 2 and 4. Asian rules plus hanging punctuation, for
	 * example, gives 1 | 4 = 5.
	 */
	public static final int LineBreak_AsianRules = 1;
	public static final int LineBreak_LatinTextWrap = 2;
	public static final int LineBreak_HangingPunctuation = 4;

	// TextObject
	public static final int Level0_Left = 0x08;
	/**
	 * Together with Level0_Left (0x08), each level's Left bit doubles the previous one, and so
	 * does its First bit. For level n in 0..4 the bits are 0x08 << n and 0x100 << n; for level 2
	 * that gives 0x20 and 0x400. All ten bits are distinct, so one mask can mark any mix of
	 * levels.
	 */
	public static final int Level0_First = 0x100;
	public static final int Level1_Left = 0x10;
	public static final int Level1_First = 0x200;
	public static final int Level2_Left = 0x20;
	public static final int Level2_First = 0x400;
	public static final int Level3_Left = 0x40;
	public static final int Level3_First = 0x800;
	public static final int Level4_Left = 0x80;
	public static final int Level4_First = 0x1000;

	/**
	 * These are consecutive ordinals from zero, so they can serve as indexes into a three-element
	 * array of date, header and footer strings.
	 */
	public static final int DATEANDTIME_CSTRING = 0;
	public static final int HEADER_CSTRING = 1;
	public static final int FOOTER_CSTRING = 2;

	/**
	 * Text types 0 to 8 are consecutive. TxType_None (-1) lies outside that range, so an index
	 * taken from a text type needs a check against it first.
	 */
	public static final int TxType_Title = 0;
	public static final int TxType_Body = 1;
	public static final int TxType_Notes = 2;
	public static final int TxType_Outline = 3;
	public static final int TxType_Other = 4;
	public static final int TxType_Centerbody = 5;
	public static final int TxType_Centertitle = 6;
	public static final int TxType_Halfbody = 7;
	public static final int TxType_Quarterbody = 8;
	public static final int TxType_None = -1;

	// HeaderFooter
	public static final int HEADERFOOTER_DATE = 0x1;
	/**
	 * Together with HEADERFOOTER_DATE (0x1), these flags are single bits up to 0x20. A page
	 * showing the date and the slide number would carry 0x1 | 0x8 = 0x9.
	 */
	public static final int HEADERFOOTER_TODAYDATE = 0x2;
	public static final int HEADERFOOTER_USERDATE = 0x4;
	public static final int HEADERFOOTER_SLIDENUMBER = 0x8;
	public static final int HEADERFOOTER_HEADER = 0x10;
	public static final int HEADERFOOTER_FOOTER = 0x20;
	
	/** TextBullets This type indicates the type of numbered list. */
	public static final int BULLETNUMBER_0 = 0x0;
	/**
	 * Apart from BULLETNUMBER_0, each value has 0x0001 in its low 16 bits and differs only above
	 * them. For example, 0x30001 >> 16 is 3 and 0x30001 & 0xFFFF is 1. So only the whole value
	 * tells two of them apart. BULLETNUMBER_6 has zero upper bits but still differs from
	 * BULLETNUMBER_0 in its low bit.
	 */
	public static final int BULLETNUMBER_1 = 0x30001;
	public static final int BULLETNUMBER_2 = 0x120001;
	public static final int BULLETNUMBER_3 = 0x70001;
	public static final int BULLETNUMBER_4 = 0x10001;
	public static final int BULLETNUMBER_5 = 0x20001;
	public static final int BULLETNUMBER_6 = 0x00001;
	public static final int BULLETNUMBER_7 = 0x1b0001;

	// Comment Info
	public static final int BROWSER_COLOR = 0;
	/**
	 * Together with BROWSER_COLOR (0), these three consecutive ordinals can index a three-entry
	 * table.
	 */
	public static final int BLACKTEXT_COLOR = 1;
	public static final int WHITETEXT_COLOR = 2;

	// ObjectType
	public static final int OLE_DefaultObject = 0;
	/**
	 * Together with OLE_DefaultObject (0), the object kinds are consecutive ordinals up to
	 * OLE_Media_PlayerObject (15). A lookup table over them needs 16 entries, and 0 is a real kind
	 * rather than an unset value.
	 */
	public static final int OLE_MicrosoftClipartGallery = 1;
	public static final int OLE_MicrosoftWordTable = 2;
	public static final int OLE_MicrosoftExcel = 3;
	public static final int OLE_MicrosoftGraph = 4;
	public static final int OLE_MicrosoftOrganizationChart = 5;
	public static final int OLE_MicrosoftEquationEditor = 6;
	public static final int OLE_MicrosoftWordartObject = 7;
	public static final int OLE_Sound = 8;
	public static final int OLE_Imager = 9;
	public static final int OLE_PowerPointPresentation = 10;
	public static final int OLE_PowerPointSlide = 11;
	public static final int OLE_MicrosoftProject = 12;
	public static final int OLE_MicrosoftNote = 13;
	public static final int OLE_MicrosoftExcelChart = 14;
	public static final int OLE_Media_PlayerObject = 15;

	/** File type */
	public static final int FILETYPE_PPT = 0;
	/**
	 * With FILETYPE_PPT at 0, the file types are 0, 1 and 2, while FILETYPE_UNSUPPORTED is -1,
	 * below all the others. A check such as type >= 0 therefore separates it from the rest.
	 */
	public static final int FILETYPE_POT = 1;
	public static final int FILETYPE_NONE = 2;
	public static final int FILETYPE_UNSUPPORTED = -1;

	/** ColorScheme Index */
	public static final int SCHEMECOLOR_BACKGROUND1 = 0;
	/**
	 * Together with SCHEMECOLOR_BACKGROUND1 (0), the slot indexes run 0 to 5 and then 8 to 11,
	 * leaving 6 and 7 unnamed here. A table addressed by these slots needs at least 12 entries.
	 */
	public static final int SCHEMECOLOR_TEXT1 = 1;
	public static final int SCHEMECOLOR_BACKGROUND2 = 2;
	public static final int SCHEMECOLOR_TEXT2 = 3;
	public static final int SCHEMECOLOR_ACCENT1 = 4;
	public static final int SCHEMECOLOR_ACCENT2 = 5;
	public static final int SCHEMECOLOR_ACCENT3 = 8;
	public static final int SCHEMECOLOR_ACCENT4 = 9;
	public static final int SCHEMECOLOR_ACCENT5 = 10;
	public static final int SCHEMECOLOR_ACCENT6 = 11;

	/* MasterHeaderFooter Information */
	public static final int SLIDE_MASTER_HEADERFOOTER = 0x3;
	/**
	 * These are 0x3 and 0x4, and SLIDE_HEADERFOOTER at the end is 0x0. Since 0x3 = 0x1 | 0x2 is
	 * not a single bit, compare these with == rather than treating them as masks.
	 */
	public static final int NOTES_MASTER_HEADERFOOTER = 0x4;

	/* Master flags */
	public static final int Master_Object = 1;
	/**
	 * Master flags are single bits 1, 2 and 4, so all three together make 7.
	 */
	public static final int Master_Scheme = 2;
	public static final int Master_Background = 4;

	/* TextSpecInfo flags */
	public static final int SPECINFO_SPELL_INFO = 1;
	/**
	 * Together with SPECINFO_SPELL_INFO (1), these flags are the bits 1, 2 and 4; spelling info
	 * plus language id gives 3.
	 */
	public static final int SPECINFO_LANGUAGE_ID = 2;
	public static final int SPECINFO_ALTLANGUAGE_ID = 4;
	
	// The Slide effect in TransitionType
	public final static int METHOD_CUT = 0;
	/**
	 * Together with METHOD_CUT (0), transition methods are ordinals, not bits, and are declared
	 * out of order. Values 15, 16, 24 and 25 have no name. METHOD_CUT and METHOD_APPEAR both equal
	 * 0, so a stored 0 cannot tell the two names apart, and they cannot both be case labels in one
	 * switch.
	 */
	public final static int METHOD_RANDOMEFFECTS = 1;
	public final static int METHOD_APPEAR = 0;
	public final static int METHOD_BLINDS = 2;
	public final static int METHOD_CHECKERBOARD = 3;
	public final static int METHOD_COVER = 4;
	public final static int METHOD_DISSOLVE = 5;
	public final static int METHOD_FADETHROUGHBLACK = 6;
	public final static int METHOD_UNCOVER = 7;
	public final static int METHOD_RANDOMBARS = 8;
	public final static int METHOD_STRIPS = 9;
	public final static int METHOD_WIPE = 10;
	public final static int METHOD_BOX = 11;
	public final static int METHOD_FLY = 12;
	public final static int METHOD_SPLIT = 13;
	public final static int METHOD_BLINK = 14;
	public final static int METHOD_COMB = 21;
	public final static int METHOD_FADESMOOTHLY = 23;
	public final static int METHOD_PUSH = 20;
	public final static int METHOD_NEWSFLASH = 22;

	/**
	 * The shape-style and wheel methods take 17, 18, 19, 26 and 27. These values lie between and
	 * after the other method codes rather than in a block of their own.
	 */
	public final static int METHOD_SHAPEDIALMOND = 17;
	public final static int METHOD_SHAPEPLUS = 18;
	public final static int METHOD_WEDGE = 19;
	public final static int METHOD_SHAPECIRCLE = 27;
	public final static int METHOD_WHEELCLOCKWISE = 26;
	
	/* EffectDirection */
	public final static int DIRECTION_RANDOMEFFECTS = 0;
	/**
	 * Direction codes restart at 0 for each transition method, so one number means different
	 * things. For example, 0 is DIRECTION_COVER_LEFT, DIRECTION_WIPE_LEFT and DIRECTION_BLINK_FAST
	 * alike. A direction value therefore identifies nothing without its method code.
	 */
	public final static int DIRECTION_NOTRANSITION = 2;
	public final static int DIRECTION_CUT_THROUGHBLACK = 1;
	public final static int DIRECTION_CUT = 0;
	public final static int DIRECTION_BLINK_FAST = 0;
	public final static int DIRECTION_BLINK_NORMAL = 1;
	public final static int DIRECTION_BLINK_SLOW = 2;
	public final static int DIRECTION_COVER_LEFT = 0;
	public final static int DIRECTION_COVER_UP = 1; // the transition is from the bottom of the
													// slide to the top
	public final static int DIRECTION_COVER_RIGHT = 2;
	public final static int DIRECTION_COVER_DOWN = 3;
	public final static int DIRECTION_COVER_LEFTUP = 4;
	public final static int DIRECTION_COVER_RIGHTUP = 5;
	public final static int DIRECTION_COVER_LEFTDOWN = 6;
	public final static int DIRECTION_COVER_RIGHTDOWN = 7;
	/**
	 * For the wheel directions, the suffix of each name equals its value: 1, 2, 3, 4 and 8.
	 */
	public final static int DIRECTION_WHEELCLOCKWISE_1 = 1;
	public final static int DIRECTION_WHEELCLOCKWISE_2 = 2;
	public final static int DIRECTION_WHEELCLOCKWISE_3 = 3;
	public final static int DIRECTION_WHEELCLOCKWISE_4 = 4;
	public final static int DIRECTION_WHEELCLOCKWISE_8 = 8;
	public final static int DIRECTION_UNCOVER_LEFT = 0;
	public final static int DIRECTION_UNCOVER_UP = 1;
	public final static int DIRECTION_UNCOVER_RIGHT = 2;
	public final static int DIRECTION_UNCOVER_DOWN = 3;
	public final static int DIRECTION_UNCOVER_LEFTUP = 4;
	public final static int DIRECTION_UNCOVER_RIGHTUP = 5;
	public final static int DIRECTION_UNCOVER_LEFTDOWN = 6;
	public final static int DIRECTION_UNCOVER_RIGHTDOWN = 7;
	public final static int DIRECTION_RANDOMBARS_HORIZONTAL = 0;
	public final static int DIRECTION_RANDOMBARS_VERTICAL = 1;
	public final static int DIRECTION_STRIPS_LEFTUP = 4;
	public final static int DIRECTION_STRIPS_RIGHTUP = 5;
	public final static int DIRECTION_STRIPS_LEFTDOWN = 6;
	public final static int DIRECTION_STRIPS_RIGHTDOWN = 7;
	/**
	 * Blinds uses 0 for vertical and 1 for horizontal, the reverse of the random-bars and comb
	 * codes. Copy these by name rather than assuming a shared order.
	 */
	public final static int DIRECTION_BLINDS_HORIZONTAL = 1;
	public final static int DIRECTION_BLINDS_VERTICAL = 0;
	public final static int DIRECTION_CHECKERBOARD_ACROSS = 0;
	public final static int DIRECTION_CHECKERBOARD_DOWN = 1;
	public final static int DIRECTION_WIPE_LEFT = 0;
	public final static int DIRECTION_WIPE_UP = 1;
	public final static int DIRECTION_WIPE_RIGHT = 2;
	public final static int DIRECTION_WIPE_DOWN = 3;
	/**
	 * Peek (8 to 11) and crawl (12 to 15) continue past the 0-to-7 range used by cover, uncover,
	 * strips and fly. Zoom, stretch, swivel and spiral carry on from 16 to 28, so none of these
	 * groups collide with each other.
	 */
	public final static int DIRECTION_PEEK_LEFT = 8;
	public final static int DIRECTION_PEEK_DOWN = 9;
	public final static int DIRECTION_PEEK_RIGHT = 10;
	public final static int DIRECTION_PEEK_UP = 11;
	public final static int DIRECTION_PUSH_LEFT = 0;
	public final static int DIRECTION_PUSH_UP = 1; // the transition is from the bottom of the
													// slide to the top
	public final static int DIRECTION_PUSH_RIGHT = 2;
	public final static int DIRECTION_PUSH_DOWN = 3;
	public final static int DIRECTION_FLY_LEFT = 0;
	public final static int DIRECTION_FLY_UP = 1;
	public final static int DIRECTION_FLY_RIGHT = 2;
	public final static int DIRECTION_FLY_DOWN = 3;
	public final static int DIRECTION_FLY_LEFTUP = 4;
	public final static int DIRECTION_FLY_RIGHTUP = 5;
	public final static int DIRECTION_FLY_LEFTDOWN = 6;
	public final static int DIRECTION_FLY_RIGHTDOWN = 7;
	public final static int DIRECTION_CRAWL_LEFT = 12;
	public final static int DIRECTION_CRAWL_UP = 13;
	public final static int DIRECTION_CRAWL_RIGHT = 14;
	public final static int DIRECTION_CRAWL_DOWN = 15;
	/**
	 * In the split and box codes the low bit gives the sense: odd values are in and even values
	 * are out. For split, bit 0x2 marks vertical, so 3 = 2 | 1 means vertical in and 0 means
	 * horizontal out.
	 */
	public final static int DIRECTION_SPLIT_HORIZONTALIN = 1; // An in horizontal split
	public final static int DIRECTION_SPLIT_VERTICALIN = 3; // An in vertical split
	public final static int DIRECTION_SPLIT_HORIZONTALOUT = 0; // An out horizontal split
	public final static int DIRECTION_SPLIT_VERTICALOUT = 2; // An out vertical split
	public final static int DIRECTION_BOX_IN = 1;
	public final static int DIRECTION_BOX_OUT = 0;
	public final static int DIRECTION_ZOOM_IN = 16;
	public final static int DIRECTION_ZOOM_OUT = 18;
	public final static int DIRECTION_ZOOM_INSLIGHTLY = 17;
	public final static int DIRECTION_ZOOM_OUTSLIGHTLY = 19;
	public final static int DIRECTION_ZOOM_INFROMCENTER = 20;
	public final static int DIRECTION_ZOOM_OUTFROMBOTTOM = 21;
	public final static int DIRECTION_STRETCH_ACROSS = 22;
	public final static int DIRECTION_STRETCH_LEFT = 23;
	public final static int DIRECTION_STRETCH_UP = 24;
	public final static int DIRECTION_STRETCH_RIGHT = 25;
	public final static int DIRECTION_STRETCH_DOWN = 26;
	public final static int DIRECTION_SWIVEL = 27;
	public final static int DIRECTION_SPIRAL = 28;
	public final static int DIRECTION_COMB_HORIZONTAL = 0;
	public final static int DIRECTION_COMB_VERTICAL = 1;
	
	/* EffectSpeed */
	public final static int EFFECTSPEED_SLOW = 0;
	/**
	 * Together with EFFECTSPEED_SLOW (0), speeds are ordered slow 0, normal 1 and fast 2. A
	 * comparison such as speed >= EFFECTSPEED_NORMAL therefore picks normal and fast.
	 */
	public final static int EFFECTSPEED_NORMAL = 1;
	public final static int EFFECTSPEED_FAST = 2;

	
	/* SlideLayoutType */
	public final static int SLIDELAYOUT_TITLESLIDE = 0;
	/**
	 * Together with SLIDELAYOUT_TITLESLIDE (0), the layout codes run 0 to 18 with no gaps, 19
	 * values in all. The master and notes layouts (2 to 6) sit among the slide layouts rather than
	 * at one end.
	 */
	public final static int SLIDELAYOUT_TITLEANDBODY = 1;
	public final static int SLIDELAYOUT_TITLEMASTER = 2;
	public final static int SLIDELAYOUT_SLIDEMASTER = 3;
	public final static int SLIDELAYOUT_NOTESMASTER = 4;
	public final static int SLIDELAYOUT_NOTESPAGE = 5;
	public final static int SLIDELAYOUT_HANDOUTMASTER = 6;
	public final static int SLIDELAYOUT_TITLEONLY = 7;
	public final static int SLIDELAYOUT_TWOCOLUMNSANDTITLE = 8;
	public final static int SLIDELAYOUT_TWOROWSANDTITLE = 9;
	public final static int SLIDELAYOUT_RIGHTCOLUMNHAS2ROWS = 10;
	public final static int SLIDELAYOUT_LEFTCOLUMNHAS2ROWS = 11;
	public final static int SLIDELAYOUT_BOTTOMROWHAS2COLUMNS = 12;
	public final static int SLIDELAYOUT_TOPROWHAS2COLUMNS = 13;
	public final static int SLIDELAYOUT_FOUROBJECTS = 14;
	public final static int SLIDELAYOUT_BIGOBJECT = 15;
	public final static int SLIDELAYOUT_BLANKSLIDE = 16;
	public final static int SLIDELAYOUT_BODYONTHELEFT = 17;
	public final static int SLIDELAYOUT_SPLITINTO2ROWS = 18;
	
	
	/* ScreenSize */
	public final static int SCREENSIZE0 = 0;
	public final static int SCREENSIZE1 = 1;
	public final static int SCREENSIZE2 = 2;
	public final static int SCREENSIZE3 = 3;

	/* READ_STATE */
	public final static int READ_SUCCESS = 0;
	/**
	 * Read results are ordinals: READ_SUCCESS is 0 and the five other outcomes take 1 to 5.
	 */
	public final static int READ_UNSUPPORTED_FILE = 1;
	public final static int READ_UNSUPPORTED_VERSION = 2;
	public final static int READ_OUTOFMEMORY = 3;
	public final static int READ_FAIL = 4;
	public final static int READ_ENCRYPTED_VERSION = 5;
	/**
	 * This is an alias rather than a new code: it equals READ_SUCCESS (0). The two names are
	 * interchangeable in comparisons and cannot be separate case labels.
	 */
	public final static int READ_SUPPORTED = READ_SUCCESS;
	
	/* Transition Method */
	public final static int TRANSITION_MOUSE_CLICK = 0x1;
	public final static int TRANSITION_TIME = 0x4;
	public final static int TRANSITION_HIDE_SLIDE = 0x4;
	
	/* SlideSize */
	public final static int SLIDESIZE_ONSCREEN = 0;
	/**
	 * Together with SLIDESIZE_ONSCREEN (0), size codes run 0 to 7. SLIDESIZE_CUSTOM is 6 and
	 * SLIDESIZE_A3 follows at 7, so a check like size >= SLIDESIZE_CUSTOM would include A3.
	 */
	public final static int SLIDESIZE_LETTER = 1;
	public final static int SLIDESIZE_A4 = 2;
	public final static int SLIDESIZE_35MM = 3;
	public final static int SLIDESIZE_OVERHEAD = 4;
	public final static int SLIDESIZE_BANNER = 5;
	public final static int SLIDESIZE_CUSTOM = 6;
	public final static int SLIDESIZE_A3 = 7;
	
	/**
	 * Slide Header&Footer
	 */
	public final static int SLIDE_HEADERFOOTER = 0x0;
}
