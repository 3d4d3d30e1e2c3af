/*
 * Builds the write viewer's preference screen and stores its choices in the default
 * SharedPreferences under the key constants below. onCreate calls initialize, which installs a
 * freshly created PreferenceScreen. The language dialog writes the chosen dictionary language and
 * calls initialize again, which replaces the displayed screen. addDictionaryPreference reads the
 * same key back with Languages.valueOf, falling back to the device locale when the key is absent.
 * The two addPreference helpers set the key, title, summary, enabled state and optional default on
 * a preference and attach it to a group.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import com.tf.common.i18n.LocaleUtil;
import com.tf.thinkdroid.common.widget.wiktionary.IDicContentHelper.Languages;

@SuppressWarnings("deprecation")
public class WriteViewerPreferences extends PreferenceActivity {
    /**
     * These strings are SharedPreferences keys, so renaming one orphans values already saved under
     * the old name.
     */
    public static final String AUTO_SAVE = "write_pref_key_auto_save";
    public static final String IDLETIME_AUTO_SAVE = "write_pref_key_idle_time_auto_save";
    public static final String ALWAYS_AUTO_SAVE = "write_pref_key_always_auto_save";
    public static final String CREATE_BACKUP = "write_pref_key_create_backup";
    
    public static final String SHOW_SCROLLING_TOOLS = "write_pref_key_show_scrolling_tools";
    public static final String SHOW_PICTURE_PLACEHOLDERS = "write_pref_key_show_picture_placeholders";
    public static final String SHOW_SMART_ZOOM = "write_pref_key_show_smart_zoom";  
    public static final String SHOW_BOOK_MARKS = "write_pref_key_show_book_marks"; 
    public static final String SHOW_COMMENT = "write_pref_key_show_comment";    
    public static final String SHOW_ALL_MARKS = "write_pref_key_show_all_marks"; 
    public static final String SHOW_DETECT_SHAPES = "write_pref_show_detect_shapes"; 
    
    public static final String DISPLAY_MODE = "write_pref_key_display_mode";
    public static final String FLOW_VIEW = "write_pref_key_flow_view";
    public static final String FULLSCREEN = "write_pref_key_fullscreen";

    public static final String BUILD_NUMBER =  "write_pref_key_build_number";

    public static final String DICTIONARY_LANGUAGE = "write_pref_key_dictionary_language";

    /**
     * Maps a dictionary language to the string resource used as its label. ENGLISH, and any
     * constant not matched below, gets the English label.
     */
    private int convertLangEnumToStringId(Languages lang){
        int rid = R.string.word_english;
        switch(lang){
        case KOREAN:
            rid = R.string.word_korean;
            break;
        case JAPANESE:
            rid = R.string.word_japanese;
            break;
        case SPANISH:
            rid = R.string.word_spanish;
            break;
        case FRENCH:
            rid = R.string.word_french;
            break;
        case PORTUGUESE:
            rid = R.string.word_portuguese;
            break;
        case CHINESE:
            rid = R.string.word_chinese_simplified;
            break;
        }
        return rid;
    }

    /**
     * Lists one label for each Languages constant, in enum order, and maps a tapped label back to
     * its constant by comparing strings.
     */
    final AlertDialog createSelectLanguageDialog() {
        final Resources resource = getResources();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.setting_dictionary_language);

        Languages[] langs = Languages.values();

        String[] items = new String[langs.length];
        for (int i = 0; i < langs.length; i++) {
            Languages lang = langs[i];
            items[i] = resource.getString(convertLangEnumToStringId(lang));
        }

        alert.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The handler does not use the position directly. It reads the label at that
                // position and matches it against each resource string, so any entry shown with
                // the English label resolves to ENGLISH.
                AlertDialog alert = (AlertDialog) dialog;
                ListView list = alert.getListView();
                String selectItem = list.getItemAtPosition(id).toString();
                Languages select = null;

                if (selectItem.equals(resource.getString(R.string.word_english))) {
                    select = Languages.ENGLISH;
                } else if (selectItem.equals(resource.getString(R.string.word_korean))) {
                    select = Languages.KOREAN;
                } else if (selectItem.equals(resource.getString(R.string.word_japanese))) {
                    select = Languages.JAPANESE;
                } else if (selectItem.equals(resource.getString(R.string.word_spanish))) {
                    select = Languages.SPANISH;
                } else if (selectItem.equals(resource.getString(R.string.word_french))) {
                    select = Languages.FRENCH;
                } else if (selectItem.equals(resource.getString(R.string.word_portuguese))) {
                    select = Languages.PORTUGUESE;
                } else if (selectItem.equals(resource.getString(R.string.word_chinese_simplified))) {
                    select = Languages.CHINESE;
                }

                // The value is saved only when a label matched. It is stored as select.toString(),
                // the same form addDictionaryPreference passes to Languages.valueOf.
                if (select != null) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(WriteViewerPreferences.this.getApplicationContext());
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString(DICTIONARY_LANGUAGE, select.toString());
                    // commit writes synchronously, so initialize below already sees the new value.
                    ed.commit();

                    initialize();
                }

                // The dialog is dismissed whether or not a language was saved.
                dialog.dismiss();
            }
        });

        return alert.create();
    }


    /**
     * Adds a category holding the dictionary language entry, with the currently effective language
     * as its summary.
     */
    protected void addDictionaryPreference(PreferenceScreen root, Resources resource){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        Languages dicLang;

        // A stored value takes priority. Without one, the language comes from the default locale,
        // and ENGLISH is only the fallback passed to getString.
        if( sp.contains(DICTIONARY_LANGUAGE))
            dicLang = Languages.valueOf(sp.getString(DICTIONARY_LANGUAGE, Languages.ENGLISH.toString()));
        else dicLang = Languages.fromLocale(LocaleUtil.getDefaultLocale());

        PreferenceCategory pc = new PreferenceCategory(this);
        pc.setTitle( resource.getString(R.string.dictionary_options_group_title));
        root.addPreference( pc );

        // The activity is passed as both constructor arguments.
        DictionaryPreference dp = new DictionaryPreference(this, this);
        String sumText = resource.getString(convertLangEnumToStringId(dicLang));
        addPreference(pc, dp, DICTIONARY_LANGUAGE, resource.getString(R.string.setting_dictionary_language), sumText, false, true, Languages.ENGLISH.toString());
    }

    /**
     * Configures a caller-supplied preference. The default value is applied only when it is
     * non-null, and the preference is added to the group last.
     */
    protected void addPreference(PreferenceGroup group, Preference preference, String key, String title, String summary, boolean checked, boolean enabled, Object defaultValue)
    {
        preference.setKey( key );
        preference.setTitle( title );
        preference.setSummary( summary );
        preference.setEnabled(enabled);
        if (defaultValue != null) {
            preference.setDefaultValue(defaultValue);
        }
        group.addPreference( preference );        
    }
    
    /**
     * customUi true creates a CheckBoxPreference and false creates a plain Preference, which is
     * then configured exactly as in the overload above.
     */
    protected void addPreference(PreferenceGroup group, String key, String title, String summary, boolean customUi, boolean enabled, Object defaultValue)
    {
        Preference preference = null;
        if (customUi) {
            preference = new CheckBoxPreference(this);
        }
        else {
            preference = new Preference(this);
        }

        preference.setKey( key );
        preference.setTitle( title );
        preference.setSummary( summary );
        preference.setEnabled(enabled);
        if (defaultValue != null) {
            preference.setDefaultValue(defaultValue);
        }
        group.addPreference( preference );        
    }

    /**
     * The group is attached to the screen before the show-all-marks checkbox is added to it, and
     * that checkbox defaults to unchecked.
     */
    protected void addShowEditMark(PreferenceScreen preferenceScreen, PreferenceCategory markGroup, Resources resource) {
        preferenceScreen.addPreference(markGroup);
        addPreference(markGroup, SHOW_ALL_MARKS, resource.getString(R.string.setting_show_all_marks),
                resource.getString(R.string.setting_show_all_marks_summary), true, true, false);        
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        initialize();
                
        // The action bar's up navigation is enabled only above API level 11 and when an action bar
        // exists. onOptionsItemSelected handles the resulting home item.
        if(getActionBar() != null && 11 < Build.VERSION.SDK_INT){
            getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(true);
        }
        
        getListView().setSelector(R.drawable.table_list_selector);
        // Forces fullscreen and clears FLAG_LAYOUT_IN_SCREEN for this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /**
     * Creates a new PreferenceScreen on every call and sets it, so calling it again discards the
     * previously shown hierarchy.
     */
    protected void initialize() {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        Resources resource = getResources();

        PreferenceCategory lastGroup = new PreferenceCategory(this);
        lastGroup.setTitle( resource.getString(R.string.more_information) );
        setPreferenceScreen( screen );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = false;
    	int itemId = item.getItemId();
        if(itemId == android.R.id.home) {
        	finish();
        	result = true;
        }else{
        	result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
}
