package com.tf.spreadsheet.doc;

import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.locale.LocaleResources;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * A named calculation session holding properties and sheets.
 * All sessions are kept in a static list.
 */
public class CalcSession implements PropertyChangeListener {

    /**
     * The known sessions.
     */
    protected static volatile ArrayList sessions = new ArrayList();

    /**
     * Current the active session.
     */
    protected static volatile CalcSession current;

    /**
     * The properties, such as version, state, etc..
     */ 
    public Map properties;

    /**
     * The most recently added sheet.
     */
    public Sheet sheet;

    /**
     * The ArrayList to keep Sheet objects.
     */
    protected ArrayList sheets = new ArrayList();

    /** 
     * Pending task.
     */
    protected Runnable pendingTask = null;
    
    /**
     * The name of this session.
     */
    protected String name;

    public String label = null;

    /**
     * Instantiate a CalcSession object.
     *
     * @param name  the name of session object.
     */
    public CalcSession(String name) {
        properties = new Hashtable();
        this.name = name;
    }

    /**
     * Returns the session named "CMCalc", finding or creating it when
     * the current session is not that one.
     */
    public static CalcSession getInstance() {
        // Double-checked locking over the volatile current field. The second test runs under the
        // class lock, so only one thread replaces current.
        if (current == null || current.name.equals("CMCalc") == false) {
            synchronized (CalcSession.class) {
                if (current == null || current.name.equals("CMCalc") == false) {
                    current = findOrCreate("CMCalc");
                }
            }
        }
        return current;
    }

    /**
     * Makes the given session the current one, adding it to the list if needed.
     * @param session the session.
     */
    public static synchronized void setCurrent(CalcSession session) {
        // Returning early keeps the current session from being added to the list a second time.
        if (session == CalcSession.current) {
            return;
        }

        boolean flag = false;
        for (int i = 0 ; i < sessions.size() ; i++) {
            CalcSession temp = (CalcSession) sessions.get(i);

            // equals is not overridden, so this is a test of identity.
            if (temp.equals(session)) {
                flag = true;
                break;
            }
        }

        if (!flag) {
            sessions.add(session);
        }

    // This runs inside the synchronized method, so the list update and the switch of current
    // happen together.
    CalcSession.current = session;
    }

    private static LocaleResources localeResources;
    
    /**
     * Gets the locale resources, creating them on first use.
     * @return the resources
     */
    public static LocaleResources getLocaleResources() {
        // This lazy creation takes no lock, so two threads can each build an instance, and the
        // last one written wins.
        if (localeResources == null) {
            localeResources = LocaleResources.forLocale(
                    LocaleUtil.getLocale());
        }
        return localeResources;
    }
    
    private static com.tf.spreadsheet.doc.util.CellCollator collator;

    /**
     * The collator text is sorted and filtered with, for the current locale.
     */
    public static synchronized com.tf.spreadsheet.doc.util.CellCollator getCollator() {
        if (collator == null) {
            collator = new com.tf.spreadsheet.doc.util.CellCollator(LocaleUtil.getLocale());
        }
        return collator;
    }

    /**
     * The case-insensitive order of cell values.
     */
    public static java.util.Comparator comparator() {
        return new com.tf.spreadsheet.doc.util.CellCollator(LocaleUtil.getLocale());
    }

    /**
     * Returns the current session.
     */
    public static CalcSession getCurrent() {
        return current;
    }

    /**
     * Returns named session from list.  If it is not found, a new session
     * is created.
     * @param name Session name used for lookups.
     */
    private static synchronized CalcSession findOrCreate(String name) {
        // This is synchronized on the class lock, the same one that setCurrent uses, so the list
        // is not changed during the scan.
        int count = sessions.size();
        for (int i = 0; i < count; i++) {
            CalcSession temp = (CalcSession)sessions.get(i);
            if (temp.name.equals(name)) {
                return temp;
            }
        }

        // A name that is not found creates and stores a new session, so repeated calls return the
        // same object.
        CalcSession temp = new CalcSession(name);
        sessions.add(temp);
        return temp;
    }

    /**
     * Gets the property value based on the key.
     * 
     * @param key  the key.
     * @return the value.
     */
    public final Object getProperty(Object key) {
        return properties.get(key);
    }

    /**
     * Adds the sheet to the session and makes it the latest sheet.
     * @param sheet the sheet.
     */
    public final void addSheet(Sheet sheet) {
        sheets.add(sheet);
        // sheet always tracks the last sheet added, not a selected one.
        this.sheet = sheet;
    }

    /**
     * Returns sheet count of this session.
     * 
     * @return sheet count
     */
    /** The folder that books without a path of their own are taken to be in. */
    public final String getWorkingDirectory() {
        return System.getProperty("user.dir");
    }

    public final int getSheetCount() {
        return sheetProvider != null ? sheetProvider.getSheetCount() : sheets.size();
    }

    /** Where the session's sheets come from once a book is open; null for the added sheets. */
    protected SessionSheetProvider sheetProvider;

    public final void setSheetProvider(SessionSheetProvider provider) {
        sheetProvider = provider;
    }

    /**
     * Returns the sheet at the given index.
     * 
     * @param index index
     * @return the sheet.
     */
    public final Sheet getSheet(int index) {
        return sheetProvider != null ? sheetProvider.getSheet(index) : (Sheet)sheets.get(index);
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
    public String getName()
    {
        return name;
    }

    public double getFontHeight(FontDescriptor fontDesc)
    {
        return 9;
    }

    public double getFontWidth(FontDescriptor fontDesc)
    {
        return 9;
    }
    
    public static Dimension getDefaultSize()
    {
        return new Dimension(800,  600);
    }
}
