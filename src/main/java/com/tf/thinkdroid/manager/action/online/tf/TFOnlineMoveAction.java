/*
 * Moves an online file into another online folder on the server by ids, then fetches the moved
 * file's info to build its TFOnlineFile under destDir. Steps run in order: validity check, move
 * request, info request, parse. An error code, a noticed cancellation (code 6) or an unparsable
 * reply (code 0) fires a failed event and returns.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbSessionInfo;
import com.tf.thinkdroid.manager.action.MoveAction;
import com.tf.thinkdroid.manager.action.event.MoveEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineXmlUtil;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;

import org.w3c.dom.Node;

/**
 * Move 관련사항. tf drive to tf drive 에서 동작한다. 즉, 이동만을 의미하며, 서버 측의 정보를 이용.
 *
 */
public class TFOnlineMoveAction  extends MoveAction{

	private SmbLogin login;
	
	public TFOnlineMoveAction(SmbLogin l) {
		login = l;
	}
	
	@Override
	public void doAction() {
		fireMoveStarted(new MoveEvent(srcFile, destDir));
		
		// Both casts assume online files; no catch surrounds them, so a mismatch throws out of
		// doAction.
		TFOnlineFile sTf = (TFOnlineFile) srcFile;
		TFOnlineFile dTf = (TFOnlineFile) destDir;

		String destId = dTf.getId();

		SmbSessionInfo loginInfoSmb = login.loginInfo;
		
		try {
			TFOnlineRequestUtil.checkValidFile(sTf.getPath(), loginInfoSmb);
			TFOnlineRequestUtil.requestMove(sTf.getId(), destId, loginInfoSmb);
		}catch (OnlineException oe) {
			oe.printStackTrace();
			fireMoveFaild(new MoveEvent(srcFile, destDir), oe.errorCode);
			return;
		}
		
		// Cancelling after the move request does not undo it; it only turns the outcome into a
		// failure with code 6.
		if(isCancelled()){
			fireMoveFaild(new MoveEvent(srcFile, destDir), 6);
			return;
		}
		String fileInfoXmlStr = null;
		try {
			// Info is fetched with the same id that was sent to requestMove.
			fileInfoXmlStr = TFOnlineRequestUtil.requestFileInfo(sTf.getId(), loginInfoSmb);
		}catch (OnlineException oe) {
			oe.printStackTrace();
			fireMoveFaild(new MoveEvent(srcFile, destDir), oe.errorCode);
			return;
		}

		if(isCancelled()){
			fireMoveFaild(new MoveEvent(srcFile, destDir), 6);
			return;
		}
		
		Node infoRoot = TFOnlineXmlUtil.getFileListRoot(fileInfoXmlStr);
		if(infoRoot == null){
			fireMoveFaild(new MoveEvent(srcFile, destDir), 0);
			return;
		}

		TFOnlineFile uploadFileTFFile = TFOnlineXmlUtil.generateTFOnlineFile(infoRoot);
		uploadFileTFFile.setParent(dTf);

		MoveEvent te = new MoveEvent(srcFile, destDir);
		te.setDestFile(uploadFileTFFile);

		fireMoveFinished(te);
	}
}
