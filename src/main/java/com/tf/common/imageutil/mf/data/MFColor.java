package com.tf.common.imageutil.mf.data;

/**
 * ARGB color held in one int, with alpha in the top byte.
 */
public class MFColor
{

    // 기본 색 타입 : 검은색 **/
    public static final MFColor black = new MFColor(0xFF000000);

    /** 기본 색 타입 : 검은색 값 **/
    public static final int BLACK = 0xFF000000;

    // 기본 색 타입 : 파란색 **/
    public static final int BLUE = 0xFF0000FF;

    // 기본 색 타입 : cyan **/
    public static final int CYAN = 0xFF00FFFF;

    // 기본 색 타입 : 짙은 회색 **/
    public static final int DKGRAY = 0xFF444444;

    // 기본 색 타입 : 짙은 회색 **/
    public static final MFColor darkGray = new MFColor(0xFF444444);

    public static final int GRAY = 0xFF888888;

    public static final MFColor gray = new MFColor(0xFF888888);

    // 기본 색 타입 : 초록색 **/
    public static final int GREEN = 0xFF00FF00;

    // 기본 색 타입 : 밝은 회색 **/
    public static final int LTGRAY = 0xFFCCCCCC;

    // 기본 색 타입 : 밝은 회색 **/
    public static final MFColor lightGray = new MFColor(0xFFCCCCCC);

    // 기본 색 타입 : magneta **/
    public static final int MAGENTA = 0xFFFF00FF;

    // 기본 색 타입 : 순수 빨간색 **/
    public static final int RED = 0xFFFF0000;

    /** 투명한 색 값 **/
    public static final int TRANSPARENT = 0x00000000;

    // 기본 색 타입 : yellow **/
    public static final int YELLOW = 0xFFFFFF00;

    // 기본 색타입 : 흰색 값 **/
    public static final int WHITE = 0xFFFFFFFF;

    // 기본 색타입 : 흰색 **/
    public static final MFColor white = new MFColor(0xFFFFFFFF);

    /** ARGB(각 채널은 1바이트씩 차지) */
    private int value;

    public MFColor(int argb)
    {
        this.value = argb;
    }

    /**
     * Alpha is forced to 0xFF, so colors built this way are opaque; channel values are not masked,
     * so anything over 255 spills into other channels.
     */
    public MFColor(int r, int g, int b)
    {
        this.value = 0xFF << 24 | r << 16 | g << 8 | b << 0;
    }

    public MFColor(int a, int r, int g, int b)
    {
        // No masking is applied, so each argument must be 0..255 or it corrupts the neighbouring
        // channel.
        this.value = a << 24 | r << 16 | g << 8 | b << 0;
    }

    public int argb()
    {
        return value;
    }

    public int getAlpha()
    {
        // The mask after the signed shift gives 0..255 even when alpha makes the int negative.
        return value >> 24 & 0xFF;
    }

    public int getBlue()
    {
        return value >> 0 & 0xFF;
    }

    public int getGreen()
    {
        return value >> 8 & 0xFF;
    }

    public int getRed()
    {
        return value >> 16 & 0xFF;
    }

    public String toString()
    {
        // Prints eight hex digits. Example: opaque red prints #FFFF0000.
        return String.format("#%08X", value);
    }

}
