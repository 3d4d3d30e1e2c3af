/*
 * Client-side license check against an installed app store package, plus helpers for user-facing
 * result messages, detecting the store and opening its install page. A single shared instance
 * comes from getInstance. checkLicense lazily creates a LicenseChecker and hands it the listener.
 * requestNaverLogin registers a broadcast receiver on the application context and broadcasts a
 * login request, and the reply reaches the same listener through AppStoreEventReceiver. finish
 * unregisters a pending receiver and drops the checker.
 */
package com.nhn.android.lclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class LicClient {
	
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ASYNCRONOUS = 1;
    /**
     * Result codes shared by check results and login callbacks; the two login codes are produced
     * here only by AppStoreEventReceiver.
     */
    public static final int RESULT_NEED_TO_LOGIN = 0x3e1d;
    public static final int RESULT_AGENT_NOT_FOUNT = 0x3b66;
    public static final int RESULT_NAVER_LOGIN_SUCCESS = 0x04000001;
    public static final int RESULT_NAVER_LOGIN_FAILURE = 0x04000002;

    /**
     * Broadcast actions for the login round trip: the request goes out with loginRequestAction and
     * the reply is expected with loginResultAction.
     */
    private static String loginResultAction = "com.nhn.android.appstore.LOGIN_RESULT";
    private static String loginRequestAction = "com.nhn.android.appstore.REQUEST_LOGIN";
    
    /**
     * Lazily created singleton; the listener, receiver and checker below are its state shared
     * across calls.
     */
    static LicClient instance = null;
	private LicenseCheckListener listener = null;
	private AppStoreEventReceiver eventReceiver = null;
	private LicenseChecker checker = null;
    
    /**
     * Reads the global airplane-mode setting, treating a missing value as off through the default
     * 0.
     */
    private static boolean isAirplaneModeOn(Context context){
		   return Settings.System.getInt(context.getContentResolver(),
		      Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
	  
	public static LicClient getInstance() {
           if (instance != null) {
        	   return instance;
           }
           instance = new LicClient();
           return instance;
    }
    
	/**
	 * Maps a result code to a Korean message; unknown codes fall to a generic failure text with
	 * the code in hex, e.g. 15001 gives (0x3a99).
	 */
	public static String getResultMessage(Context context, int result){
		String message;
		
		switch (result) {
		case LicClient.RESULT_SUCCESS:
			message = "라이선스 확인 성공";
			break;
		case 15002:
			message = "앱 이용기한이 만료 되었습니다. 이용하려면 재구매 해주세요.";
			break;
		case 15203:
			message = "앱 실행에 오류가 발생하였습니다. 앱을 종료하고 다시 실행해주세요.";
			break;
		case 15205:
			message = "앱 실행을 위해서는 네이버 앱스토어 업데이트가 필요합니다.";
			break;
		case 536870916:
			message = "이용권한 발급 횟수가 초과되었습니다. 다른 기기에서 이용해주세요.";
			break;
		// This group checks airplane mode first, so 15612 with airplane mode on gets the airplane
		// message, not its own one; the other codes otherwise get a message ending with the code
		// in hex.
		case 15601:
		case 15605:
		case 15609:
		case 15612:
		case 805306368:
             if (isAirplaneModeOn(context)) {
                message = "비행기모드 해제 후 이용해 주세요.";
             } else if (15612 == result) {
                message = "앱 실행을 위해서 네트워크 연결을 확인해주세요.";
             } else {
        		message = "네트워크 연결이 원활하지 않습니다. 잠시 후 이용해주세요." +
        				"(" + String.format("0x%x", result) + ")";}
			break;
		case 268435459:
			message = "이용권한이 인식되지 않습니다. 앱을 삭제하고 재설치해주세요.";
			break;
		case 805306369:
			message = "잘못된 요청입니다. 다시 시도해 주세요.";
			break;
		case 805306370:
			message = "구매내역을 조회할 수 없습니다. 잠시 후 이용해주세요.";
			break;
		case 268435458:
			message = "컨텐츠 내용에 문제가 있어 앱 이용이 종료되었습니다. 문의사항은 고객센터로 연락주세요.";
			break;
		case LicClient.RESULT_AGENT_NOT_FOUNT:
			message = "앱 실행을 위해서는 네이버 앱스토어설치가 필요합니다.";
			break;
		case LicClient.RESULT_NEED_TO_LOGIN:
			message = "네이버 앱스토어에서 구매시 사용한 아이디로 로그인해주세요.";
			break;
		case 268435457:
			message = "구매내역이 조회되지 않습니다.네이버 앱스토어에서  로그인 아이디를 확인하세요.";
			break;
		case LicClient.RESULT_NAVER_LOGIN_SUCCESS:
			message = "네이버 로그인 완료";
			break;
		case LicClient.RESULT_NAVER_LOGIN_FAILURE:
			message = "네이버 로그인 실패";
			break;
		case 536870913:
			message = "이용할 수 없는 기기입니다. 이용을 원하시면 고객센터(0000-0000)로 문의해주세요.";
			break;
		case 536870914:
			message = "이용권한 재발급 횟수가 초과되었습니다. 다른 기기에서 이용해주세요.";
			break;
		case 536870915:
			message = "이미 5대의 기기에 설치되었습니다. 다른 기기에 설치된 앱을 삭제하면 이 기기에서 실행 가능합니다.";
			break;
		default:
			message = "라이선스 확인 실패" + "(" + String.format("0x%x", result) + ")";
			break;
		}
		
		return message;
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent; it is caught and
	 * logged, so the method returns false.
	 */
	public static boolean isAppStoreInstalled(Context context) {
		boolean isAppStoreInstalled = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo("com.nhn.android.appstore", 0);
			
			if (packageInfo != null) {
				isAppStoreInstalled = true;
			}
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		
		return isAppStoreInstalled;
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; failures such as no app
	 * to handle the link are only logged.
	 */
	public static void openAppStoreInstallPage(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			intent.setData(Uri.parse("http://m.nstore.naver.com/appstore/downloadNaverAppStore.nhn"));
			
			context.startActivity(intent);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}		
	}

	/**
	 * The checker is built once with the first context and key; later calls reuse it and ignore
	 * new context and key values, only replacing the listener before running check.
	 */
	public int checkLicense(Context context, String key, LicenseCheckListener listener) {
		int result;
		
		this.listener = listener;
		
	    if (checker == null) {
		    checker = new LicenseChecker(context, key);
	    }
	    checker.setListener(this.listener);
	    result = checker.check();
		return result;
	}
	
	/**
	 * Only when a login receiver is pending does this drop the checker and unregister the
	 * receiver; otherwise the checker is kept.
	 */
	public void finish(Context context){
		if(eventReceiver != null){
			checker = null;
			// the receiver was registered on the application context
			context.getApplicationContext().unregisterReceiver(eventReceiver);
			eventReceiver = null;
		}
	}
	
	/**
	 * Registers the receiver before broadcasting so the reply is not missed; a receiver kept from
	 * an earlier unanswered request is reused.
	 */
	public void requestNaverLogin(Context context) {

	    if (eventReceiver == null) {
	        eventReceiver = new AppStoreEventReceiver();
	    }
	    context.getApplicationContext().registerReceiver(eventReceiver, new IntentFilter(loginResultAction));
		Intent intent = new Intent(loginRequestAction);
		context.getApplicationContext().sendBroadcast(intent);
	}      	

	public class AppStoreEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		    
		    // Success needs the expected action, a true LOGIN_RESULT extra, and both a checker and
		    // a listener; anything else is reported as failure. Either way the receiver
		    // unregisters itself and clears the field so the next request creates a new one.
		    if(intent.getAction().equals(loginResultAction) && intent.getBooleanExtra("LOGIN_RESULT", false)
		    		&& checker != null && listener != null) {
		    	listener.onLicenseCheckCompleted(LicClient.RESULT_NAVER_LOGIN_SUCCESS);
		    	context.unregisterReceiver(this);
		    	eventReceiver = null;
		    }else {
		    	listener.onLicenseCheckCompleted(LicClient.RESULT_NAVER_LOGIN_FAILURE);
		    	context.unregisterReceiver(this);
		    	eventReceiver = null;
		    }
	    }  
	}
}
