package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;

/**
 * The action class for a properties menu item action.
 * 
 */
public class PropertiesAction extends ShowAction {
    
    /**
     * The constructor.
     * 
     * @param activity The controlled parent Activity.
     * @param actionID An ID for the Action.
     */
    public PropertiesAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
    }

    /**
     * @see com.tf.thinkdroid.show.action.ShowAction#getInvokingIntent()
     */
    protected Intent getInvokingIntent() {
        // start action at Activity
        ShowActivity activity = getActivity();
        
        Show core = activity.getCore();
        String filePath = core.getFilePath();
        File file = new File(filePath);
        // When the file is missing, the whole path is used as the name.
        String fileName = !file.exists() ? filePath : file.getName();
        Uri data = Uri.fromFile(file);

        Context mApplicationContext = getActivity().getApplicationContext();
        Intent propertyIntent = IntentUtils.createForPropertiesViewer(data,
                fileName, mApplicationContext);
        
        return propertyIntent;
    }
    
}
