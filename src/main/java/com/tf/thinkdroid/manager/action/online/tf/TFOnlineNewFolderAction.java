/*
 * Creates a folder under an online parent, then asks for the new folder's info to build its
 * TFOnlineFile. The create reply is parsed for the id of its first entry, that id goes to
 * requestFileInfo, and the resulting file is attached to parent before the finished event.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.manager.action.NewFolderAction;
import com.tf.thinkdroid.manager.action.event.NewFolderEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineXmlUtil;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TFOnlineNewFolderAction extends NewFolderAction {

	private SmbLogin login;
	
	public TFOnlineNewFolderAction(SmbLogin login) {
		this.login = login;
	}
	
	@Override
	public void doAction() {
		fireNewFolderStarted(new NewFolderEvent(parent, folderName));

		String xmlFileListStr = null;
		String parentFileUrl  = parent.getPath();
		
		try{
			xmlFileListStr = TFOnlineRequestUtil.requestCreateFolder(parentFileUrl, folderName, login.loginInfo);
		}catch(OnlineException oe){
			fireNewFolderFailed(new NewFolderEvent(parent, folderName), oe.errorCode);
			return;
		}
		
		// A cancellation noticed here returns with no failed or finished event, although the
		// create request has already succeeded.
		if(isCancelled())
			return;
		
		Node root = TFOnlineXmlUtil.getFileListRoot(xmlFileListStr);
		// A reply that cannot be parsed into a root is reported with code 0, as is the info reply
		// below.
		if(root == null) {
			NewFolderEvent newFolderEvent = new NewFolderEvent(parent, folderName);
			fireNewFolderFailed(newFolderEvent, 0);
			return;
		}
		
		NodeList list = root.getChildNodes();
		// Only the first child node is read, as the entry for the created folder.
		Node n = list.item(0);
		
		String fid = TFOnlineXmlUtil.getFileId(n);

		if(isCancelled())
			return;

		String newFolderXmlStr = null;
		
		try {
			newFolderXmlStr = TFOnlineRequestUtil.requestFileInfo(fid, login.loginInfo);
		}catch (OnlineException e) {
			NewFolderEvent newFolderEvent = new NewFolderEvent(parent, folderName);
			fireNewFolderFailed(newFolderEvent, e.errorCode);
			return;
		}
		
		root = TFOnlineXmlUtil.getFileListRoot(newFolderXmlStr);
		if(root == null) {
			NewFolderEvent newFolderEvent = new NewFolderEvent(parent, folderName);
			fireNewFolderFailed(newFolderEvent, 0);
			return;
		}

		TFOnlineFile newFolder = TFOnlineXmlUtil.generateTFOnlineFile(root);
		// parent must be a TFOnlineFile for this cast.
		newFolder.setParent((TFOnlineFile)parent);

		if(isCancelled())
			return;

		NewFolderEvent newFolderEvent = new NewFolderEvent(parent, folderName);
		newFolderEvent.setNewFolder(newFolder);
		fireNewFolderFinished(newFolderEvent);
	}

}
