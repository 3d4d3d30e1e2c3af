/*
 * Reuses the viewer's preferences action for the editor. After the base constructor runs, it
 * replaces the inherited mIntent with one that opens the editor preferences screen.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.Intent;

import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.editor.ui.WriteEditorPreferences;
import com.tf.thinkdroid.write.viewer.action.ShowPreferencesActivity;

public class EditorShowPreferencesActivity extends ShowPreferencesActivity{

    public EditorShowPreferencesActivity(WriteActivity activity, int actionID) {
        super(activity, actionID);
        
        mIntent = new Intent(activity, WriteEditorPreferences.class);
    }

}
