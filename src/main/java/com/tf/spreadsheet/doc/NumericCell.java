/*
 * Base for numeric cells whose value comes from a subclass's getNumber. getChars formats the
 * number with the style's format data and the document's 1904 date setting. getString chooses
 * between plain number text and a short, long or month-day date form, based on the format's
 * category and the value itself.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.NumberFormatter;

/**
 * @exclude
 */
public abstract class NumericCell extends AbstractStyleRef{

    public NumericCell(SheetDocument book, short s){
    		super(book, s);
    }
    
    public NumericCell(AbstractStyleRef c) {
    	super(c);
    }

    @Override
    public short getCellType(){
        return 1;
    }

    @Override
    public Object clone(){
        // Returns null; a subclass that needs a real copy has to override this.
        return null;
    }
    
    @Override
    public char[] getChars(SheetDocument book) {
        NamedData namedData = book.formatSet.getFormat(getStyleIndex(book));
        return book.defaultFormat.formatNumber(namedData.data, getNumber(), book.getFunctions().isDate1904());
    }

    @Override
    public final boolean isNumber(){
        return true;
    }

    /**
	 * Formats the numeric value as text according to the cell's number format.
	 * 
	 * @param book
	 *            the owning document
	 * @return the formatted text
	 */
	@Override
	public final String getString(SheetDocument book) {

		short formatIndex = getStyleIndex(book);

		int numCategory = book.defaultFormat.getCategory((book.formatSet.getNamedData(formatIndex)).data);

		String formatedText = null;
		double number = getNumber();
		if (NumberFormatter.isDateCategory(numCategory) && !NumberFormatter.isStarCategory(numCategory)) {
			// Values the locale does not accept as dates fall back to plain number text.
			if (false == DateUtil.isValidDate(book.getFunctions().getLocale(), number)) {
				formatedText = NamedData.formatNumber(number, false);
			} else {
				// Zero keeps the format's category. Otherwise, fractions between -1 and 1 keep it
				// only for format two, and whole numbers keep it only for format one. Any other
				// value, such as 1.5, is moved to category 4.
				if (number != 0.0) {
					if ((number < 1) && (number > -1)) {
						if (false == NumberFormatter.isFormatTwo(numCategory)) {
							numCategory = 4;
						}
					} else if (number == (long) number) {
						if (false == NumberFormatter.isFormatOne(numCategory)) {
							numCategory = 4;
						}
					} else {
						numCategory = 4;
					}

				}
				// When none of the three date tests match, formatedText stays null and null is
				// returned.
				if (NumberFormatter.isFormatOne(numCategory)) {
					formatedText = book.defaultFormat.formatShortDate(number, book.getFunctions().getLocale());
				} else if (NumberFormatter.isFormatTwo(numCategory)) {
					formatedText = book.defaultFormat.formatLongDate(number, book.getFunctions().getLocale());
				} else if (NumberFormatter.isFormatFour(numCategory)) {
					formatedText = book.defaultFormat.formatMonthDayDate(number, book.getFunctions().getLocale());
				}
			}
		} else if (NumberFormatter.isDateCategory(numCategory) && NumberFormatter.isStarCategory(numCategory)) {
			formatedText = NamedData.formatNumber(number, true);
		} else {
			formatedText = NamedData.formatNumber(number, false);
		}
		return formatedText;

	}
}
