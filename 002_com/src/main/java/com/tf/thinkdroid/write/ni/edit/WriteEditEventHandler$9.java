package com.tf.thinkdroid.write.ni.edit;

class WriteEditEventHandler$9 implements Runnable {


    final  WriteEditEventHandler eventHandler;

    @SuppressWarnings("synthetic-access")
    WriteEditEventHandler$9(WriteEditEventHandler writeEditEventHandler) {
        eventHandler=writeEditEventHandler;
    }

    public void run() {
        // A dialog of a finishing or destroyed activity is left untouched.
        if(eventHandler.context == null  || eventHandler.context.isFinishing() || eventHandler.context.getAPILevel().isDestroyed()) {
            return;
        }
        if(eventHandler.progressDialog != null ) {
            eventHandler.progressDialog.cancel();
            eventHandler.progressDialog.hide();
            // Clearing the field makes a second run a no-op.
            eventHandler.progressDialog = null;
        }
    }
}
