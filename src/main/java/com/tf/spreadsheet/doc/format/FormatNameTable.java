/*
 * Holds format patterns by slot, each as a NamedData pairing the pattern text with data compiled
 * by the NumberFormatter pool. A parallel indices array keeps, for each slot, the integer the pool
 * gives for that data, or -1 for an empty slot. The constructor seeds the table with a
 * locale-specific set of built-in patterns from loadEntries. findOrAdd looks a pattern up by its
 * text and compiles and stores it when absent. Each method that stores values or resizes storage
 * also refills or copies indices so it stays the same length and order as values.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.util.IndexedObjectTable;

import java.util.Locale;

/**
 * The table containing a pattern and formatting engine associated with it
 * Each pattern parsed to create a corresponding engine
 * If pattern already exists in table, it is not reparsed.
 */
public final class FormatNameTable extends IndexedObjectTable {

	/**
	 * Passed to resetTable together with the built-in patterns; it holds 61 entries, each 1.
	 */
	static final int[] unitLengths = { 
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
	};

	/**
	 * indices[i] is pool.toInt of the data in slot i, or -1 when that slot is empty; read through
	 * getIndex.
	 */
	private int indices[];
	private StringBuffer buffer;
	/**
	 * Compiles pattern text into data and maps that data to the integers stored in indices.
	 */
	private NumberFormatter pool;

	public FormatNameTable(NumberFormatter numberformatcache) {
		buffer = new StringBuffer();
		pool = numberformatcache;
		// loadEntries returns null if compiling any built-in pattern fails, and that null is
		// passed to resetTable as is.
		resetTable(loadEntries(), unitLengths, 61, 67);
	}

	public final void assign(Object newValues[], int newMarks[], int i) {
		super.assign(newValues, newMarks, i);
		// The base assign replaces values, so indices is reallocated to the new capacity and
		// refilled for the first count slots.
		indices = new int[values.length];
		restoreEntries(values, count);
	}

	public final void setElement(int i, Object obj) {
		// The base stores obj first, then its index entry is refreshed; obj must be a NamedData or
		// null, or the cast throws ClassCastException.
		super.setElement(i, obj);
		updateIndex(i, (NamedData) obj);
	}

	private void restoreEntries(Object object[], int i) {

		// Refills indices for slots 0 to i-1 from the given array; a null array leaves indices as
		// it is.
		if (object != null) {
			for (int k = 0; k < i; k++)
				updateIndex(k, (NamedData) object[k]);
		}
	}

	private void updateIndex(int i, NamedData namedformatpattern) {

		// Empty slots get -1 so getIndex can tell them apart from a compiled pattern.
		if (namedformatpattern != null)
			indices[i] = pool.toInt(namedformatpattern.data);
		else
			indices[i] = -1;
	}

	public final void grow(int k) {

		// Values, marks and indices are grown together to count + 8 and the first count entries of
		// each are copied, so a table with count 61 gets capacity 69.
		Object object[] = new Object[count + 8];
		int newMarks[] = new int[count + 8];
		int newIndices[] = new int[count + 8];
		System.arraycopy(((Object) (values)), 0, ((Object) (object)), 0, count);
		System.arraycopy(((Object) (marks)), 0, ((Object) (newMarks)), 0, count);
		System.arraycopy(((Object) (indices)), 0, ((Object) (newIndices)), 0, count);
		values = object;
		marks = newMarks;
		indices = newIndices;
	}

	public final void allocate(int i) {

		// The current values are saved before super.allocate and put back after it; i must be at
		// least size(), or this copy throws IndexOutOfBoundsException.
		Object[] object = new Object[i];
		System.arraycopy(getValues(), 0, object, 0, size());
		super.allocate(i);

		setValues(object);
		indices = new int[values.length];
		// indices is rebuilt last, after values has been restored.
		restoreEntries(values, count);
	}

	public final void setValueAt(int i, Object obj) {
		super.setValueAt(i, obj);
		updateIndex(i, (NamedData) obj);
	}

	public final int getIndex(int i) {
		// Any slot at or past count reads as -1, the same as an empty slot.
		return i >= count ? -1 : indices[i];
	}

	/**
	 * Returns the slot of an existing pattern with this name. Otherwise the pattern is compiled
	 * and stored in the first empty slot past reservedEnd, or appended. Returns -1 if compiling
	 * fails.
	 */
	/** The pattern (its text and compiled data) in the slot. */
	public final NamedData getFormat(int i) {
		return (NamedData) get(i);
	}

	public final NamedData getNamedData(int i) {
		return getFormat(i);
	}

	public final NamedData getPattern(int i) {
		return getFormat(i);
	}

	public final short addFormat(String pattern) {
		// Same lookup-or-add as findOrAdd.
		return findOrAdd(pattern);
	}

	public final short getFormatIndex(String pattern) {
		return findOrAdd(pattern);
	}

	/** Counts one more use of the pattern in its slot. */
	public final void markUsed(Object pattern) {
		// Matches by identity, not equals, so only the exact NamedData object stored in a slot is
		// counted, and that object is counted once for each slot that holds it.
		for (int i = 0; i < count; i++)
			if (values[i] == pattern)
				marks[i]++;
	}

	public final int count() {
		return size();
	}

	/**
	 * Scans every slot: a filled slot whose name equals key returns its number, and the first
	 * empty slot past reservedEnd stops the scan and becomes the target. For example, with
	 * reservedEnd 63, size 70 and slot 64 the first empty slot after it, a new key lands in slot
	 * 64; with no such slot, i reaches 70, is reset to -1 and the pattern is appended. A null key
	 * throws NullPointerException at the first filled slot.
	 */
	public final short findOrAdd(String key) {
		int i = -1;
		NamedData namedformatpattern;
		int k = size();
		Object[] object = getValues();

		for (i = 0; i < k; i++) {

			namedformatpattern = (NamedData) object[i];

			if (namedformatpattern == null) {

				// Empty slots at or below reservedEnd are skipped so that new patterns never
				// land in them.
				if (i > reservedEnd)
					break;

			} else if (key.equals(namedformatpattern.name))
				return (short) i;
		}
		// no free slot found: the new pattern is appended
		if (i >= k)
			i = -1;

		try {

			namedformatpattern = new NamedData();
			// The key is compiled only when no slot already holds it, so an existing pattern is
			// never reparsed.
			namedformatpattern.set(key, pool.compileFormat(key));

			if (i == -1)
				i = add(namedformatpattern);
			else
				setElement(i, namedformatpattern);

		} catch (Exception exception) {
			// Any exception from compiling or storing makes the result -1.
			i = -1;
		}

		return (short) i;
	}

	/**
	 * Language-plus-country checks come before the bare-language check of the same language (de-CH
	 * before de, es-MX before es), and any locale not listed gets DefaultFormats. Every pattern is
	 * compiled; any exception is logged and null is returned.
	 */
	private NamedData[] loadEntries() {

		NamedData namedformatpattern[] = null;
		try {
			Locale locale = LocaleUtil.getLocale();
			
			FormatTable formats;		
			if (locale.getLanguage().equals("ar")) 
				formats = new ArabicFormats();
			else if (locale.getLanguage().equals("bg") && locale.getCountry().equals("BG")) 
				formats = new BulgarianFormats();	
			else if (locale.getLanguage().equals("cs") && locale.getCountry().equals("CZ")) 
				formats = new CzechFormats();	
			else if (locale.getLanguage().equals("da") && locale.getCountry().equals("DK")) 
				formats = new DanishFormats();	
			else if (locale.getLanguage().equals("de") && locale.getCountry().equals("CH")) 
				formats = new SwissGermanFormats();	
			else if (locale.getLanguage().equals("de")) 
				formats = new GermanFormats();	
			else if (locale.getLanguage().equals("el") && locale.getCountry().equals("GR")) 
				formats = new GreekFormats();
			else if (locale.getLanguage().equals("en") && locale.getCountry().equals("AU")) 
				formats = new AustralianEnglishFormats();
			else if (locale.getLanguage().equals("en") && locale.getCountry().equals("GB")) 
				formats = new BritishEnglishFormats();
			else if (locale.getLanguage().equals("en") && locale.getCountry().equals("SG")) 
				formats = new SingaporeEnglishFormats();
			else if (locale.getLanguage().equals("es") && locale.getCountry().equals("MX")) 
				formats = new MexicanSpanishFormats();
			else if (locale.getLanguage().equals("es") && locale.getCountry().equals("US")) 
				formats = new USSpanishFormats();
			else if (locale.getLanguage().equals("es")) 
				formats = new SpanishFormats();
			else if (locale.getLanguage().equals("fi") && locale.getCountry().equals("FI")) 
				formats = new FinnishFormats();	
			else if (locale.getLanguage().equals("fr") && locale.getCountry().equals("BE")) 
				formats = new BelgianFrenchFormats();
			else if (locale.getLanguage().equals("fr") && locale.getCountry().equals("CA")) 
				formats = new CanadianFrenchFormats();
			else if (locale.getLanguage().equals("fr") && locale.getCountry().equals("CH")) 
				formats = new SwissFrenchFormats();		
			else if (locale.getLanguage().equals("fr")) 
				formats = new FrenchFormats();
			else if (locale.getLanguage().equals("hr") && locale.getCountry().equals("HR")) 
				formats = new CroatianFormats();
			else if (locale.getLanguage().equals("hu") && locale.getCountry().equals("HU")) 
				formats = new HungarianFormats();
			else if (locale.getLanguage().equals("is")) 
				formats = new IcelandicFormats();
			else if (locale.getLanguage().equals("it") && locale.getCountry().equals("CH")) 
				formats = new SwissItalianFormats();	
			else if (locale.getLanguage().equals("it")) 
				formats = new ItalianFormats();
			else if (locale.getLanguage().equals("iw")) 
				formats = new HebrewFormats();
			else if (locale.getLanguage().equals("ja")) 
				formats = new JapaneseFormats();
			else if (locale.getLanguage().equals("ko")) 
				formats = new KoreanFormats();
			else if (locale.getLanguage().equals("mk") && locale.getCountry().equals("MK")) 
				formats = new MacedonianFormats();
			else if (locale.getLanguage().equals("nb") && locale.getCountry().equals("NO")) 
				formats = new NorwegianFormats();	
			else if (locale.getLanguage().equals("no") && locale.getCountry().equals("NO")) 
				formats = new NorwegianFormats();
			else if (locale.getLanguage().equals("nl") && locale.getCountry().equals("BE")) 
				formats = new BelgianDutchFormats();
			else if (locale.getLanguage().equals("nl") && locale.getCountry().equals("NL")) 
				formats = new DutchFormats();	
			else if (locale.getLanguage().equals("pl") && locale.getCountry().equals("PL")) 
				formats = new PolishPolandFormats();			
			else if (locale.getLanguage().equals("pl")) 
				formats = new PolishFormats();
			else if (locale.getLanguage().equals("pt") && locale.getCountry().equals("BR")) 
				formats = new BrazilianPortugueseFormats();	
			else if (locale.getLanguage().equals("pt")) 
				formats = new PortugueseFormats();	
			else if (locale.getLanguage().equals("ro") && locale.getCountry().equals("RO")) 
				formats = new RomanianFormats();	
			else if (locale.getLanguage().equals("ru") && locale.getCountry().equals("RU")) 
				formats = new RussianFormats();		
			else if (locale.getLanguage().equals("sk") && locale.getCountry().equals("SK")) 
				formats = new SlovakFormats();
			else if (locale.getLanguage().equals("sv") && locale.getCountry().equals("FI")) 
				formats = new FinlandSwedishFormats();
			else if (locale.getLanguage().equals("sv") && locale.getCountry().equals("SE")) 
				formats = new SwedishFormats();
			else if (locale.getLanguage().equals("tr")) 
				formats = new TurkishFormats();
			else if (locale.getLanguage().equals("zh") && locale.getCountry().equals("CN")) 
				formats = new SimplifiedChineseFormats();	
			else if (locale.getLanguage().equals("zh") && locale.getCountry().equals("TW")) 
				formats = new TraditionalChineseFormats();	
			else if (locale.getLanguage().equals("zh") && locale.getCountry().equals("HK")) 
				formats = new HongKongChineseFormats();			
			else 
				formats = new DefaultFormats();
			
			
			// The replacement below writes into the array held by the chosen FormatTable object.
			String formatstrings[] = formats.formats;
            // replacing a Taiwanese currency symbol(currency indicator)
			if(LocaleUtil.getLocale().equals(new Locale("zh", "TW")) 
			&& LocaleUtil.getSystemLocale().equals(new Locale("zh", "TW"))) {
				// Only these slots of the list have "NT$" replaced by "$", and only when both the
				// format locale and the system locale are zh-TW.
				int[] indices = { 5, 6, 7, 8, 41, 43 };
				for(int i=0; i<indices.length; i++) {
					formatstrings[indices[i]] = replaceAll(formatstrings[indices[i]], "NT$", "$");
				}
			}
            namedformatpattern = new NamedData[formatstrings.length];

            for (int i = 0; i < namedformatpattern.length; i++) {
                namedformatpattern[i] = new NamedData();
                String key = formatstrings[i];
                // Each built-in slot keeps its pattern text as the name, so findOrAdd finds
                // built-ins by text.
                namedformatpattern[i].set(key, pool.compileFormat(key));
            }
        }
		catch (Exception exception) {
            TFLog.error(TFLog.Category.CALC, exception.getMessage(), exception);
            namedformatpattern = null;
        }

		return namedformatpattern;
	}
	
    /**
     * Literal replacement of every occurrence; the search resumes after the inserted text, so text
     * produced by a replacement is not searched again. For example, replaceAll("NT$1 NT$2", "NT$",
     * "$") first gives "$1 NT$2", then searches from index 1, finds the next "NT$" at 3, and
     * returns "$1 $2".
     */
    public static String replaceAll(String fullString, String from, String to) {
        int match = fullString.indexOf(from);
        while(match != -1) {
            String tmp = fullString.substring(0, match) +
                            to +
                            fullString.substring(match + from.length());
            fullString = tmp;
            match = fullString.indexOf(from, match + to.length());
        }
        return fullString;
    }
}
