/*
 * Builds a chooser for mailing the open presentation as a file URI, titled with the file name
 * followed by " - " and the app name. If the core's path does not exist on disk, the document
 * session's backing file is copied to a file named by that path inside the backing file's
 * directory, and that copy is attached.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.io.IOException;

public class SendAction extends ShowAction {

    public SendAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected Intent getInvokingIntent() {
        ShowActivity activity = getActivity();
        Show core = activity.getCore();
        
        String fileName  = core.getFilePath();
        File file = new File(fileName);
        
        // The core path may not name a real file, so the session binary, which must be a
        // FileRoBinary, supplies the data instead.
        if (file.exists() == false) {
            FileRoBinary binary = (FileRoBinary)getActivity().getDocumentContext().getDocumentSession().getBinary();
            file = new File(binary.getFilePath());
            File tempFile = new File(file.getParentFile(), fileName);
            // An existing copy is reused; a failed copy is ignored, and the URI still points at
            // tempFile.
            if (tempFile.exists() == false) {
                try {
                    FileUtils.copy(file, tempFile);
                } catch (IOException e) {
                    
                }
            }
            file = tempFile;
        }
        
        Uri data = Uri.fromFile(file);        
        String title = file.getName() + " - " + activity.getString(R.string.app_tfshow);
        
        Intent sendIntent = IntentUtils.createForMailSender(data, title);
        // A null chooser title leaves the title to the platform default.
        Intent target = Intent.createChooser(sendIntent, null);
        
        return target;
    }
}
