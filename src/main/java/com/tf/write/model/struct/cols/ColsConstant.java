package com.tf.write.model.struct.cols;

/**
 * 기본 단 정보
 * <ul>
 * <li>단 개수</li>
 * <li>단 간격</li>
 * <li>단 크기가 동일한 지 여부</li>
 * <li>단 간 분리선 보일지 여부</li>
 * </ul>
 */
public interface ColsConstant {
    /* Constants */
    public static final int DEFAULT_COLUMN_NUM    = 1;
    /**
     * 720 is the default space between columns; a column count of 1 means no gap is drawn.
     */
    public static final int DEFAULT_COLUMN_SPACE  = 720;
    public static final boolean DEFAULT_SEP           = false;
    public static final boolean DEFAULT_EQUAL_WIDTH   = true;
}
