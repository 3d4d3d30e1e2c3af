package com.tf.show.filter.xml.type;

/**
 * 필드 값에는 현재 날짜, 슬라이드 번호 같은 텍스트가 쓰이는데 
 * 그 종류를 나타낸다.<br>
 * 
 *
 */
public enum TextFieldType {
	/*
	 * 슬라이드 번호의 필드 값
	 */
	SLIDE_NUMBER("slidenum", -2),
	/***
	 * 날짜 & 형식의 필드 값 중 하나 <br>
	 */
	DATETIME_FIGURE_OUT("datetimeFigureOut", -1),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */
	DATETIME1("datetime1", 0),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */
	DATETIME2("datetime2", 1),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */	
	DATETIME3("datetime3", 2),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */		
	DATETIME4("datetime4", 3),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */		
	DATETIME5("datetime5", 4),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */		
	DATETIME6("datetime6", 5),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */		
	DATETIME7("datetime7", 6),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */		
	DATETIME8("datetime8", 7),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */		
	DATETIME9("datetime9", 8),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */	
	DATETIME10("datetime10", 9),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */		
	DATETIME11("datetime11", 10),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */		
	DATETIME12("datetime12", 11),
	/*
	 * 날짜 & 형식의 필드 값 중 하나
	 */	
	DATETIME13("datetime13", 12);
	/*
	 * 필드 값을 나타내는 문자열
	 */
	public final String value;
	/*
	 * 필드 값에 삽입될 때 삽입되는 Integer값
	 */
	public final int index;
	
	/**
	 * Index values run from -2 to 12. SLIDE_NUMBER and DATETIME_FIGURE_OUT take the negative
	 * slots, so DATETIMEn maps to index n-1.
	 */
	TextFieldType(String v, int index){
		this.value = v;
		this.index = index;
	}
	
	/**
	 * Looks up the constant whose value string equals v. A null or unknown string is not matched
	 * and throws IllegalArgumentException carrying v, unlike fromIndex, which falls back.
	 */
	public static TextFieldType fromValue(String v){
		for(TextFieldType c : values()){
			if(c.value.equals(v)){
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
	
	/**
	 * Any index with no matching constant, for example 13 or -3, returns DATETIME1 rather than
	 * failing. Callers cannot tell a real index 0 from an unknown one.
	 */
	public static TextFieldType fromIndex(int idx){
		for(TextFieldType c : values()){
			if(c.index==idx){
				return c;
			}
		}
		return TextFieldType.DATETIME1;
	}
	
}
