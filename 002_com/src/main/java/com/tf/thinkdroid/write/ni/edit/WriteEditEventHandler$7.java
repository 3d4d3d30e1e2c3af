package com.tf.thinkdroid.write.ni.edit;

class WriteEditEventHandler$7 implements Runnable {

    final  WriteEditEventHandler eventHandler;
    
    @SuppressWarnings("synthetic-access")
    WriteEditEventHandler$7(WriteEditEventHandler writeEditEventHandler) {
        eventHandler =writeEditEventHandler;
    }

    public void run() {
        // Posted work can arrive after the activity is closing or destroyed; touching the caret or
        // menu then is skipped.
        if(eventHandler.context == null  || eventHandler.context.isFinishing() || eventHandler.context.getAPILevel().isDestroyed()) {
            return;
        }
        eventHandler.writeInterface.moveToDotOrMark(eventHandler.context.getDocId(), true);
        eventHandler.mContextMenuHandler.dismissContextMenu();
        eventHandler.view.getCaret().start();
    }

}
