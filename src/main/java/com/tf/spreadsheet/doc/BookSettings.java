package com.tf.spreadsheet.doc;

/**
 * Workbook-wide settings: the date system, calculation, view and file sharing options.
 */
public class BookSettings {

    private boolean date1904;
    private int options;
    private boolean parseOption;
    private boolean nullSafe;
    private boolean excelMode = true;
    private boolean caseSensitive;
    private boolean precisionAsShown;
    private boolean r1c1Mode;
    private byte calcMode = 1;
    private boolean calcOnSave = true;
    private boolean iterate;
    private int iterateCount = 100;
    private short showObjects;
    private boolean showSheetTabs = true;
    private boolean showHorizontalScroll = true;
    private boolean showVerticalScroll = true;
    private boolean readOnlyRecommended;
    private String userName;

    public int reservationPassword;
    /** The largest change between iterations at which iterative calculation stops. */
    public double iterateDelta = 0.001;
    public String algorithmName;
    public String hashValue;
    public String saltValue;
    public String spinCount;

    /** Whether dates count from 1904 instead of 1900. */
    public final boolean isDate1904() {
        return date1904;
    }

    public final boolean getDateSystem() {
        return date1904;
    }

    public final void setDate1904(boolean date1904) {
        this.date1904 = date1904;
    }

    /** The date system as the date formats take it: true for 1904. */
    public final boolean getLocale() {
        return date1904;
    }

    /** Options passed to the number and date input parser. */
    public final int getOptions() {
        return options;
    }

    public final void setOptions(int options) {
        this.options = options;
    }

    /** Whether criteria text is parsed as numbers and dates where it can be. */
    public final boolean isParseOption() {
        return parseOption;
    }

    public final void setParseOption(boolean parseOption) {
        this.parseOption = parseOption;
    }

    /** Whether functions answer an empty argument with a value instead of an error. */
    public final boolean isNullSafe() {
        return nullSafe;
    }

    public final void setNullSafe(boolean nullSafe) {
        this.nullSafe = nullSafe;
    }

    public final boolean isExcelMode() {
        return excelMode;
    }

    public final void setExcelMode(boolean excelMode) {
        this.excelMode = excelMode;
    }

    public final boolean isCaseSensitive() {
        return caseSensitive;
    }

    public final void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /** Whether values are calculated with the precision they are displayed with. */
    public final boolean isRounded() {
        return precisionAsShown;
    }

    public final void setPrecisionAsShown(boolean precisionAsShown) {
        this.precisionAsShown = precisionAsShown;
    }

    public final boolean isR1C1() {
        return r1c1Mode;
    }

    public final void setR1C1Mode(boolean r1c1Mode) {
        this.r1c1Mode = r1c1Mode;
    }

    /** 0 manual, 1 automatic, 2 automatic except tables. */
    public final byte getCalcMode() {
        return calcMode;
    }

    public final void setCalcMode(byte calcMode) {
        this.calcMode = calcMode;
    }

    public final boolean isManual() {
        return calcMode == 0;
    }

    public final boolean isAutomatic() {
        return calcMode != 0;
    }

    public final boolean isCalcOnSave() {
        return calcOnSave;
    }

    public final void setCalcOnSave(boolean calcOnSave) {
        this.calcOnSave = calcOnSave;
    }

    public final boolean isIterate() {
        return iterate;
    }

    public final void setIterate(boolean iterate) {
        this.iterate = iterate;
    }

    public final int getIterateCount() {
        return iterateCount;
    }

    public final void setIterateCount(int iterateCount) {
        this.iterateCount = iterateCount;
    }

    /** 0 shows objects, 16 shows placeholders, 32 hides them. */
    public final short getShowObjects() {
        return showObjects;
    }

    public final void setShowObjects(short showObjects) {
        this.showObjects = showObjects;
    }

    public final boolean isShowSheetTabs() {
        return showSheetTabs;
    }

    public final void setShowSheetTabs(boolean showSheetTabs) {
        this.showSheetTabs = showSheetTabs;
    }

    public final boolean isShowHorizontalScroll() {
        return showHorizontalScroll;
    }

    public final void setShowHorizontalScroll(boolean showHorizontalScroll) {
        this.showHorizontalScroll = showHorizontalScroll;
    }

    public final boolean isShowVerticalScroll() {
        return showVerticalScroll;
    }

    public final void setShowVerticalScroll(boolean showVerticalScroll) {
        this.showVerticalScroll = showVerticalScroll;
    }

    /** Whether the book asks to be opened read-only. */
    public final boolean count() {
        return readOnlyRecommended;
    }

    public final void setReadOnlyRecommended(boolean readOnlyRecommended) {
        this.readOnlyRecommended = readOnlyRecommended;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }
}
