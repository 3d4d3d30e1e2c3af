package com.tf.calc.doc.util;

/**
 * 복사시에 필요한 상수들
 * 
 */
public abstract interface CopyConstant
{

	/**
	 * 선택 없음
	 */
	public final static int SELECTION_NONE = 0;

	/**
	 * 전체 선택
	 */
	public final static int SELECTION_WHOLE = 1;

	/**
	 * 로 다중선택
	 */
	public final static int SELECTION_MULTI_ROW = 2;

	/**
	 * 로
	 */
	public final static int SELECTION_ROW = 3;

	/**
	 * 칼럼 다중선택
	 */
	public final static int SELECTION_MULTI_COLUMN = 4;

	/**
	 * 칼럼
	 */
	public final static int SELECTION_COLUMN = 5;

	/**
	 * 세로 다중 선택
	 */
	public final static int SELECTION_MULTI_VERTICAL_RANGE = 6;

	/**
	 * 가로 다중 선택
	 */
	public final static int SELECTION_MULTI_HORIZONTAL_RANGE = 7;

	/**
	 * 일반 범위 선택
	 */
	public final static int SELECTION_RANGE = 8;

	/**
	 * 값, 포멧있는 복사
	 */
	public final static int METHOD_COPY = 0;

	/**
	 * 잘라내기
	 */
	public final static int METHOD_CUT = 1;

	/**
	 * 포멧만 복사
	 */
	public final static int METHOD_COPY_FORMAT = 2;

	/**
	 * 포멧만 반복 복사
	 */
	public final static int METHOD_COPY_FORMAT_REPEAT = 3;
	
	/*
	 * Drag & Drop Copy 방식
	 */
	public final static int METHOD_DRAG_CUT = 4; 
	/**
	 * The two drag methods, 4 and 5, follow the menu methods 0 to 3, so every METHOD_ value is
	 * distinct.
	 */
	public final static int METHOD_DRAG_COPY = 5;

	/**
	 * 단순히 통으로 복사
	 */
	public final static int BOOK = 0x7F000001;

	/**
	 * 시트만 복사
	 */
	public final static int SHEET = 0x7F000002;

	/**
	 * 범위 영역 copy
	 */
	public final static int RANGES = 0x7F000003;

	/**
	 * 도형 caption 혹은 그 자체를 복사
	 */
	public final static int SHAPE = 0x7F000004;

	/**
	 * 영역 붙여넣기를 위해 flowtext와 anchor된 객체만을 다루기 위한 상수
	 */
	public final static int SHAPE_ATTACH = 0x7F000005;

	/**
	 * 다중 Sheet인 경우
	 */
	public final static int MULTI_SHEET = 0x7F000006;

	/**
	 * Undo 처리시 현재 상태를 저장하는데 Cell이 Cancel되는 경우의 값.
	 * 
	 * 영역 붙여넣기 처리중 원본 영역과 목표영역이 동일해야 함.
	 * 
	 * 
	 */
	public final static int CANCEL_AREA_NONE = -1;

	/**
	 * 영역 붙여넣기 처리시 원본 영역이 2개이상의 영역으로 겹치는 경우의 값.
	 * 
	 * 
	 */
	public final static int CANCEL_MULTI_AREA_WITH_WHOLE = -2;

	/**
	 * 영역 붙여넣기 처리시 숨겨진 Row or Col과 일반 Row or Col이 교차된 경우
	 */
	public final static int CANCEL_ROW_COL_CROSSED = -3;

	/**
	 * 영역 붙여넣기 처리시 전체 행과 부분 행이 교차된경우.
	 */
	public final static int CANCEL_ROW_WITH_PART = -4;

	/**
	 * 영역 붙여넣기 처리시 전체 열과 부분 열이 교차된경우.
	 */
	public final static int CANCEL_COL_WITH_PART = -5;

	/**
	 * 영역 붙여넣기 처리시 원본 영역과 목표영역의 행이나 열의 개수가 다른 경우
	 */
	public final static int CANCEL_NOT_EQUAL_ROW_COL_RANGE = -6;

	/**
	 * 영역 붙여넣기 도중 일부가 교차된경우.
	 */
	public final static int CANCEL_PART_INTERSECTED = -7;

	/**
	 * 삽입 삭제에 의해서 MergedCell이 처리된 경우
	 */
	public final static int CANCEL_MODIFIED_BY_MERGED_CELL = -8;

	/**
	 * 다중 영역이 선택된 경우
	 */
	public final static int CANCEL_MULTI_AREA_SELECTED = -9;
}
