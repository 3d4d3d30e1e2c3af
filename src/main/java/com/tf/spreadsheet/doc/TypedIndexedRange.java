/*
 * Gives IndexedRange a named-token view: its category, type and name come from tokenIds[3]. Every
 * copy path returns a TypedIndexedRange that keeps the token type byte and the index. When
 * setTokenClass finds no type set yet, normalizeType picks a default by whether the range is a
 * single cell.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.TokenTypeUtil;

/**
* 인덱스 범위값을 지정합니다 
*/
public final class TypedIndexedRange extends IndexedRange implements com.tf.spreadsheet.doc.formula.NamedToken
{

	@Override
	public final Object clone()
	{
    	return copyInstance() ;
    }

    @Override
    public final int compareTo(Object obj) {
        // Every pair compares equal, so a stable sort by this order keeps the ranges as they were.
        return 0;
	}

    @Override
    public final CellRange copy() {
    	return copyInstance() ;
    }

    /**
     * clone, copy and copyIndexedRange all lead here, so a copy of a typed range stays typed.
     */
    @Override
    public final IndexedRange copyIndexedRange() {
    	return copyInstance() ;
    }

    /**
     *<p> 디폴트 생성자
     *<p> 
     */
    public TypedIndexedRange()
    { 
    	super() ; 
    }

    public TypedIndexedRange(int startIndex, boolean startRowAbs,
    	int startRow, boolean startColAbs, int startColumn,
    	int endIndex, boolean endRowAbs, int endRow, boolean endColAbs,
        int endColumn) {
    	super(startIndex, startRowAbs, startRow, startColAbs,
    		startColumn, endIndex, endRowAbs, endRow, endColAbs, endColumn);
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
    
    private TypedIndexedRange copyInstance() {
    	// Each flag argument is !isXRelative(), which equals the stored flag, so the copy keeps
    	// all four flags unchanged.
    	TypedIndexedRange newRef = 
    		new TypedIndexedRange(startIndex, !isStartRowRelative(), startRow, !isStartColumnRelative(), startCol,
				endIndex, !isEndRowRelative(), endRow, !isEndColumnRelative(), endCol);
    	// The token type byte is copied as well.
    	newRef.typeFlags = this.typeFlags ;
    	// The constructor leaves index at -1, so it is copied here.
    	newRef.setIndex(this.index) ;
    	
		return newRef ;
	}

    /**
     *<p> 토큰 유형이 맞지 않으면 기본 유형으로 지정한다.
     *<p> 
     * @param typeArg 
     */
	@Override
	protected final void normalizeType(byte typeArg) {
		if( TokenTypeUtil.isTypeFamily60( typeArg ) || TokenTypeUtil.isTypeFamily61( typeArg ) ) {
			typeFlags = typeArg ;
		} else { 
			// Example: an unrecognised type on a range with equal indexes and one cell gets 0x3c;
			// any other range gets 0x3d.
			if( isSingleCell() ) typeFlags = 0x3c;
			else typeFlags = 0x3d; 
		}
	}

}
