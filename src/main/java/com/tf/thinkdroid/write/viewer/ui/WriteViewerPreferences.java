/*
 * Builds the viewer settings screen in code. initialize creates a view category with the
 * picture-placeholder checkbox, a dictionary category with a custom preference for the
 * popup-dictionary language, and an others category with the scrolling-tools checkbox. The key
 * constants are names in the default SharedPreferences. Clicking the dictionary preference opens a
 * language list; the choice is stored under DICTIONARY_LANGUAGE, and initialize rebuilds the
 * screen so that its summary shows the new language. The action bar's home button closes the
 * activity.
 */
package com.tf.thinkdroid.write.viewer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.widget.ListView;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.common.i18n.TFLocale;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dex.MultiDexSupport;
import com.tf.thinkdroid.common.preference.TFCheckBoxPreference;
import com.tf.thinkdroid.common.preference.TFPreference;
import com.tf.thinkdroid.common.util.DependencyInjector;
import com.tf.thinkdroid.write.widget.popupdictionary.IDicContentHelper.Languages;

/**
 * Write 뷰어 설정 화면입니다.
 *
 */
public class WriteViewerPreferences extends PreferenceActivity implements Fragile {
    
    /**
     * The key constants below name entries in the default SharedPreferences.
     */
    public static final String DISPLAY_MODE = "write_pref_key_display_mode";
    
    public static final String CREATE_BACKUP = "write_pref_key_create_backup";
    
    public static final String BUILD_NUMBER = "write_pref_key_build_number";
    
    public static final String FLOW_VIEW = "write_pref_key_flow_view";

    /** 전체화면 모드 */
    public static final String FULLSCREEN = "write_pref_key_fullscreen";
    
    /** 책갈피들의 표시 여부 */
    public static final String SHOW_BOOK_MARKS = "write_pref_key_show_book_marks";

    /** 그림 자리 표시의 표시 여부 */
    public static final String SHOW_PICTURE_PLACEHOLDERS = "write_pref_key_show_picture_placeholders";

    /** 모든 표시표기의 표시 여부 */
    public static final String SHOW_ALL_MARKS = "write_pref_key_show_all_marks";

    /** 스크롤 도구의 표시 여부 */
    public static final String SHOW_SCROLLING_TOOLS = "write_pref_key_show_scrolling_tools";
    
    /** 스마트 줌의 표시 여부 */
    public static final String SHOW_SMART_ZOOM = "write_pref_key_show_smart_zoom";
    
    /** 팝업 사전의 현재 사전 언어를 나타냅니다. */
    public static final String DICTIONARY_LANGUAGE = "write_pref_key_dictionary_language";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // These setup calls run after super.onCreate and before initialize creates any preference
        // objects.
        TFActivity.initZenrefen(this);
        
        MultiDexSupport.installDex(this);

        DependencyInjector.ensureInit(this);
        
        initialize();

        // getActionBar is checked for null first, and home-as-up is enabled only on SDK levels
        // above 11.
        if ((null != getActionBar()) && (11 < Build.VERSION.SDK_INT)) {
            // 액션바가 있으면 홈 버튼으로 돌아갈수 있도록
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    
    protected void initialize() {
        // Each call builds a brand-new screen and installs it with setPreferenceScreen, so calling
        // initialize again replaces everything shown.
        PreferenceScreen screen = this.getPreferenceManager().createPreferenceScreen(this);
        Resources res = getResources();
        
        {// 보기 옵션
            PreferenceCategory optionCategory = new PreferenceCategory(this);
            optionCategory.setTitle(getString(R.string.view));
            screen.addPreference(optionCategory);
        
            // true, true selects a checkbox and keeps it enabled; Boolean.FALSE is the default
            // used when the key holds no stored value.
            addPreference(optionCategory, SHOW_PICTURE_PLACEHOLDERS, 
                    getString(R.string.write_show_picture_placeholders), 
                    getString(R.string.write_msg_show_picture_placeholders), 
                    true, true, Boolean.FALSE);
        }
        
        ////////////////////////////////////////////////////////////////////////////
        // 팝업 사전
        ////////////////////////////////////////////////////////////////////////////
        addDictionaryPreference(screen, res);
        
        //////////////////////////////////////////////////////////////////////////////////////
        //기타
        //////////////////////////////////////////////////////////////////////////////////////
        PreferenceCategory othersCategory = new PreferenceCategory(this);
        othersCategory.setTitle(R.string.others);
        screen.addPreference(othersCategory);
        
        // Same checkbox setup as the placeholder option, stored under SHOW_SCROLLING_TOOLS.
        addPreference(othersCategory, SHOW_SCROLLING_TOOLS, 
                getString(R.string.write_show_scrolling_icons), 
                getString(R.string.write_msg_show_scrolling_icons), 
                true, true, Boolean.FALSE);
    
        setPreferenceScreen(screen);
    }

    /**
     * isSetChecked chooses a TFCheckBoxPreference over a plain TFPreference. Despite its name,
     * isChecked sets the enabled state, not the checked state. A null defaultValue leaves the
     * preference without a default.
     */
    protected void addPreference(PreferenceGroup group, String key, String title, String summary, 
            boolean isSetChecked, boolean isChecked, Object defaultValue) 
    {
        Preference pref = null;
        if (isSetChecked) {
            pref = new TFCheckBoxPreference(this);
        } else {
            pref = new TFPreference(this);
        }
        
        pref.setKey(key);
        pref.setTitle(title);
        pref.setSummary(summary);
        pref.setEnabled(isChecked);
        if (null != defaultValue) {
            pref.setDefaultValue(defaultValue);
        }
        
        group.addPreference(pref);
    }
    
    /**
     * Variant for a preference the caller has already built, such as DictionaryPreference. Here
     * isSetChecked has no effect.
     */
    protected void addPreference(PreferenceGroup group, Preference pref, String key, String title, String summary, 
            boolean isSetChecked, boolean isChecked, Object defaultValue) 
    {
        pref.setKey(key);
        pref.setTitle(title);
        pref.setSummary(summary);
        pref.setEnabled(isChecked);
        if (null != defaultValue) {
            pref.setDefaultValue(defaultValue);
        }
        
        group.addPreference(pref);
    }
    
    protected void addDictionaryPreference(PreferenceScreen screen, Resources res) {
        // 저장된 사전 언어가 없으면 시스템 로케일에 따라 정합니다.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Languages currentLanguage;
        // With nothing stored, the language comes from the system locale string. Otherwise the
        // stored name is parsed with valueOf, which throws IllegalArgumentException if the value
        // is not a Languages constant name.
        if(sharedPrefs.contains(DICTIONARY_LANGUAGE) == false) {
        	currentLanguage = Languages.getLanguage(TFLocale.getSystemLocaleString());
        } else {
            String tmpStrLang = sharedPrefs.getString(DICTIONARY_LANGUAGE, Languages.ENGLISH.toString());
            currentLanguage = Languages.valueOf(tmpStrLang);
        }
        
        ////////////////////////////////////////////////////////////////////////////
        // 팝업 사전
        ////////////////////////////////////////////////////////////////////////////
        PreferenceCategory pref = new PreferenceCategory(this);
        pref.setTitle(res.getString(R.string.dictionary));
        screen.addPreference(pref);
        
        DictionaryPreference dicPref = new DictionaryPreference(this);
        String title = res.getString(R.string.write_dictionary_select_language);
        // The summary shows the name of the current language, found through
        // convertLangEnumToStringId.
        String summary = res.getString(convertLangEnumToStringId(currentLanguage));
        
        // isSetChecked=false has no effect in this overload; ENGLISH's name is only the default
        // value.
        addPreference(pref, dicPref, DICTIONARY_LANGUAGE, title, summary, 
                false, true, 
                Languages.ENGLISH.toString());
    }
    
    /**
     * 사전 언어 선택 다이얼로그를 만듭니다.
     * @return 언어 선택 다이얼로그
     */
    private final AlertDialog createSelectLanguageDialog() {
        final Resources res = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle(R.string.write_dictionary_select_language);
        
        // Labels follow the order of Languages.values(), and each one is resolved through
        // convertLangEnumToStringId.
        Languages[] langs = Languages.values();
        String[] items = new String[langs.length];
        for(int i = 0; i < langs.length; i++) {
            Languages lang = langs[i];
            int resId = convertLangEnumToStringId(lang);
            items[i] = res.getString(resId);
        }
        
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                AlertDialog d = (AlertDialog)dialog;
                ListView lv = d.getListView();
                // The tapped label is matched back to a language by comparing it with resource
                // strings, not by its index. For example, a constant without its own case is
                // labelled English, so choosing that row stores ENGLISH. A label that matches
                // nothing leaves lang null, and nothing is saved.
                String strLang = lv.getItemAtPosition(item).toString();
                Languages lang = null;
               
                if(strLang.equals(res.getString(R.string.write_dictionary_english))) {
                    lang = Languages.ENGLISH;
                } else if(strLang.equals(res.getString(R.string.write_dictionary_korean))) {
                    lang = Languages.KOREAN;
                } else if(strLang.equals(res.getString(R.string.write_dictionary_japanese))) {
                    lang = Languages.JAPANESE;
                } else if(strLang.equals(res.getString(R.string.write_dictionary_spanish))) {
                    lang = Languages.SPANISH;
                } else if(strLang.equals(res.getString(R.string.write_dictionary_french))) {
                    lang = Languages.FRENCH;
                } else if(strLang.equals(res.getString(R.string.write_dictionary_portuguese))) {
                	lang = Languages.PORTUGUESE;
                } else if(strLang.equals(res.getString(R.string.write_dictionary_chinese))) {
                    lang = Languages.CHINESE;
                }
                
                if(lang != null) {
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString(DICTIONARY_LANGUAGE, lang.toString());
                    // commit writes synchronously, so initialize, called right after, reads the
                    // new value in addDictionaryPreference when it builds the summary.
                    editor.commit();
                    
                    //페이지를 다시 그려줍니다.
                    initialize();
                }
                
                // The dialog is dismissed whether or not a language was recognized.
                dialog.dismiss();
            }
        });
        return builder.create();
    }
    
    /**
     * Every constant without its own case falls back to the English label.
     */
    private int convertLangEnumToStringId(Languages lang) {
        int resId;
        
        switch(lang) {
            case KOREAN:
                resId = R.string.write_dictionary_korean;
                break;
                
            case JAPANESE:
                resId = R.string.write_dictionary_japanese;
                break;
                
            case ENGLISH:
                resId = R.string.write_dictionary_english;
                break;
                
            case SPANISH:
                resId = R.string.write_dictionary_spanish;
                break;
                
            case FRENCH:
                resId = R.string.write_dictionary_french;
                break;
            
            case PORTUGUESE:
            	resId = R.string.write_dictionary_portuguese;
            	break;
            
            case CHINESE:
                resId = R.string.write_dictionary_chinese;
                break;
                
            default:
                resId = R.string.write_dictionary_english;
        }
        
        return resId;
    }
    
    /**
     * A plain TFPreference whose click opens the language dialog instead of doing anything on its
     * own.
     */
    private final class DictionaryPreference extends TFPreference {
        public DictionaryPreference(Context context) {
            super(context);
        }
        
        @Override
        protected void onClick() {
            AlertDialog dialog = createSelectLanguageDialog();
            dialog.show();
        }
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		// 액션바의 Home버튼을 누르면 액티비티가 종료되도록한다.
        if (item.getItemId() == android.R.id.home) {
        	// Finishing returns to the previous screen, and true marks the home item as handled;
        	// all other items go to the superclass.
        	finish();
        	result = true;
        } else {
        	result = super.onOptionsItemSelected(item);
        }
        
        return result;
	}
	
}
