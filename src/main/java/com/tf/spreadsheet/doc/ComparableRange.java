package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.TokenTypeUtil;

/**
 * Comparable 인터페이스를 지원하는 CellRange 입니다.
 * 
 * 로직 자체는 CellRange 와 동일하다.
 * 
 */
public final class ComparableRange extends CellRange implements com.tf.spreadsheet.doc.formula.NamedToken
{
	/** 
	 * 항상 0 을 돌려줍니다.
	 */
	@Override
	public final int compareTo(Object arg)
	{
		// Every instance compares as equal, so ordering by this never reorders.
		return 0;
	}
	   
    @Override
    public final byte getCategory()
    {
    	return 3 ; 
    }
    @Override
    public final byte getType2()
    {
    	return expressionTypes[tokenIds[3]] ; 
    }
    @Override
    public final String getName()
    {
        byte tokenId = tokenIds[3] ;
        char[] token = com.tf.spreadsheet.doc.formula.TokenNames.names[tokenId] ;
        return new String(token) ;
    }

    /**
     *<p> 토큰 유형이 맞지 않으면 기본 유형으로 지정한다.
     *<p> 
     * @param typeArg 
     */
	@Override
	protected final void normalizeType(byte typeArg) {
		// Only the error reference and area families are kept. Anything else takes the defaults.
		if( TokenTypeUtil.isTypeFamily42( typeArg ) || TokenTypeUtil.isTypeFamily43( typeArg ) ) {
			typeFlags = typeArg ;
		} else { 
			if( isSingleCell() ) typeFlags = 0x2a;
			else typeFlags = 0x2b; 
		}
	}

}
