/*
 * Reads calc options from the settings context that ContextManager returns for id 1: the custom
 * lists, the user name, and the memo and default-save options, which are read with a default of 1.
 */
package com.tf.calc.doc;

import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DefaultSettingsContext;
import com.tf.common.framework.context.SettingsContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CalcSettings {

    private static final String[] functionNames
                    = { "SUM", "AVERAGE", "IF", "COUNT", "MAX",
                        "MIN", "SIN", "SUMIF", "PMT", "STDEV"};
    public static String[] customLists = new String[9];
    public static String[] recentFileNames = new String[10];
    private static String recentFilesCountKey = "EnableRecentFilesCnt";

    /**
     * @return Custom lists as String []
     */
    public static final String[] getCustomLists() {
        String[] customLists = null;
        
        SettingsContext c = ContextManager.getInstance().getContext( 1 );
        int count = c.getInt("CustomList.CustomListCount");
        // A stored count of -1 yields an empty array without scanning any keys.
        if( count == -1 ) {
            customLists = new String[ 0 ];
        } else {
            // The array is sized from the stored count, not from how many keys match below.
            customLists = new String[ count ];
            
            // find target keys
            Iterator itr = c.keyIterator();
            String target = "CustomList";
            List keys = new ArrayList();
            while( itr.hasNext() ) {
                String key = (String) itr.next();
                // Every key that starts with CustomList is kept except the count key itself, so
                // values are filled in the context's key iteration order.
                if( key.startsWith( target ) && ! key.startsWith( "CustomList.CustomListCount" ) )
                    keys.add( key );
            }
            
            // retrieve values
            itr = keys.iterator();
            int index = 0;
            while( itr.hasNext() )
                customLists[ index++ ] = ((DefaultSettingsContext)c).getString( (String) itr.next() );
        }
        
        return customLists;
    }

    public static String getUserName() {
        // The context is cast to DefaultSettingsContext because getString is called on that type,
        // not on SettingsContext.
        return ((DefaultSettingsContext)ContextManager.getInstance().getContext( 1 )).getString("OptionTab.UserName");
    }

    public static int getMemoOption() {
        return ContextManager.getInstance().getContext( 1 ).getIntOrDefault("OptionTab.Memo", 1);
    }
    
    public static int getDefaultSaveOption() {
        return ContextManager.getInstance().getContext( 1 ).getIntOrDefault("OptionTab.DefaultSave", 1);
    }
}
