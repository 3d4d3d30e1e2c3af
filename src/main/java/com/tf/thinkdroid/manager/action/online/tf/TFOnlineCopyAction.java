/*
 * Copies an online file into another online folder by streaming its download straight into an
 * upload, then rebuilds the new file from the server's replies. doAction checks the source, calls
 * copy, takes the new file id from the upload reply, fetches that file's info and attaches it to
 * destDir. Each failure or noticed cancellation fires one failed event and returns.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbSessionInfo;
import com.tf.thinkdroid.manager.action.CopyAction;
import com.tf.thinkdroid.manager.action.event.CopyEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineXmlUtil;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.InputStreamEntity;
import org.w3c.dom.Node;

public class TFOnlineCopyAction extends CopyAction {

	private SmbLogin login;

	public TFOnlineCopyAction(SmbLogin l) {
		login = l;
	}

	@Override
	public void doAction() {
		CopyEvent ce = new CopyEvent(srcFile, destDir);
		fireCopyStarted(ce);

		try {
			// A ClassCastException here, or a null node from the XML helpers below, falls to the
			// outer Throwable catch and is reported with code 0.
			TFOnlineFile ofile = (TFOnlineFile) srcFile;

			String xmlStr = null;
			try{
				TFOnlineRequestUtil.checkValidFile(ofile.getPath(), login.loginInfo);
			}catch(OnlineException oe){
				ce = new CopyEvent(srcFile, destDir);
				fireCopyFailed(ce, oe.errorCode);
				return;
			}
			String srcPath = ofile.getPath();
			String destPath = destDir.getPath();
			long size =ofile.getSize();

			
			
			try{
				xmlStr = copy(srcPath, destPath, ofile.getName(), login.loginInfo, size); 
			}catch (OnlineException oe) {
				ce = new CopyEvent(srcFile, destDir);

				fireCopyFailed(ce, oe.errorCode);
				return;
			}
			
			Node root = TFOnlineXmlUtil.getFileListRoot(xmlStr);
			Node fileNode = root.getChildNodes().item(0); // fileNode

			String fid = TFOnlineXmlUtil.getFileId(fileNode); 


			// Cancellation is checked only between server requests, so a copy already uploaded is
			// not removed when code 6 is fired.
			if(isCancelled()){
				fireCopyFailed(new CopyEvent(srcFile, destDir), 6);
				return;
			}
			
			String fileInfoXmlStr = null;
			try{
				fileInfoXmlStr = TFOnlineRequestUtil.requestFileInfo(fid, login.loginInfo);
			}catch(OnlineException oe){
				ce = new CopyEvent(srcFile, destDir);
				fireCopyFailed(ce, oe.errorCode);
				return;
			}
			Node infoRoot = TFOnlineXmlUtil.getFileListRoot(fileInfoXmlStr);
			TFOnlineFile uploadFileTFFile = TFOnlineXmlUtil
					.generateTFOnlineFile(infoRoot);

			// The file built from the info reply gets destDir as its parent, so the finished event
			// carries it already placed in the destination folder.
			uploadFileTFFile.setParent((TFOnlineFile) destDir);

			if(isCancelled()){
				fireCopyFailed(new CopyEvent(srcFile, destDir), 6);
				return;
			}

			// 완료 Event 생성.
			ce = new CopyEvent(srcFile, destDir);
			ce.setDestFile(uploadFileTFFile);
			
		} catch (Throwable e) {
			ce = new CopyEvent(srcFile, destDir);
			fireCopyFailed(ce, 0);
			return;
		}
		
		// This is outside the try, and every failure path returns first, so only a run that got
		// through the whole block reaches it.
		fireCopyFinished(ce);
	}

	/**
	 * Returns the upload reply body as a string. The source stream from requestData becomes the
	 * body of an InputStreamEntity of the given size, so the download is piped into the upload.
	 */
	private String copy(String srcPath, String destPath, String name,
			SmbSessionInfo sessionInfo, long size) throws OnlineException {

		
		InputStream is = null;
		HttpEntity upEntity = null;
		HttpResponse response = null;

		is = TFOnlineRequestUtil.requestData(srcPath, sessionInfo);
		upEntity = new InputStreamEntity(is, size);

		response = TFOnlineRequestUtil.requestUpload(destPath, name, sessionInfo, upEntity);

		String xmlStr = null;

		try {
			upEntity = response.getEntity();
			is = upEntity.getContent();
			xmlStr = TFOnlineRequestUtil.readInputStream(is);
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		}catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			// Closes the stream is refers to at this point, which after the reassignment above is
			// the reply content; an exception from close is thrown in place of the try block's
			// result or exception.
			if (is != null) {
				try {
					is.close();
				} catch (SocketException e) {
					e.printStackTrace();
					throw new OnlineException(1);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					throw new OnlineException(1);
				}catch (IOException e) {
					e.printStackTrace();
					throw new OnlineException(0);
				}
			}
		}

		return xmlStr;
	}

}
