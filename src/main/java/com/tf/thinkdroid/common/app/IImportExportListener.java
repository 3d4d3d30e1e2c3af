package com.tf.thinkdroid.common.app;

import com.tf.common.api.IDocument;
import com.tf.common.framework.context.DocumentContext;

public interface IImportExportListener {

	/**
	 * Export point codes passed to onExported.
	 */
	public final static int TYPE_SAVE = 11;
	public final static int TYPE_SAVE_AS = 12;
	
	/**
	 * 문서를 임포트하기 이전에 발생한다.
	 * 
	 * @param doc 문서
	 */
	void onBeforeImport(IDocument doc);
	
	/**
	 * 문서 임포트 오류 발생시 호출한다.
	 * @param uri 임포트 오류가 발생된 uri
	 * @param method 사용자가 요청한 임포트 타입
	 * @param error 
	 */
	void onImportError(IDocument doc, String uri, int method, Throwable error);
	
	/**
	 * 문서의 preview 렌더링이 완료됬음을 알린다.
	 * 
	 * @param doc 문서
	 */
	void onPreviewShown(IDocument doc);
	
	/**
	 * 문서의 first 리니더링이 완료됬음을 알린다.
	 * View의 기본 크기가 인식되지 않았다면 호출되지 않을 수 있다.
	 * 
	 * @param doc 문서
	 */
	void onFirstShown(IDocument doc);
	
	/**
	 * 문서의 model load가 완료됬음을 알린다.
	 * 
	 * @param doc 문서
	 */
	void onModelLoadCompleted(IDocument doc);
	
	/**
	 * 문서의 편집 가능상태임을 알린다.
	 * 
	 * @param doc 문서
	 */
	void onEditable(IDocument doc);
	
	/**
	 * 파일 저장시 호출된다.
	 * 
	 * @param doc 문서
	 * @param uri 저장 경로
	 */
	void onBeforeExport(IDocument doc, String uri);
	
	/**
	 * Call-back indicating failure of exporting the document.
	 * You can get the information about the failure(reason, export format and uri) using parameters.
	 * 
	 * @param doc The document
	 * @param uri The uri user specified at the time of export
	 * @param exportType This value informs you of the document export type that user intended.
	 * @param e The cause of the exception (failure)
	 */
	void onExportError(IDocument doc, String uri, int exportType, Throwable e);
	
	/**
	 * 문서를 export했음을 알린다.
	 * 
	 * @param docCtx	문서 context
	 * @param druid		저장된 파일 경로
	 * @param exportPoint	export point(저장/다른이름으로 등)
	 * @param saveOverWrited
	 */
	void onExported(DocumentContext docCtx, String druid, int exportPoint, boolean saveOverWrited);
}
