package com.branonia.clientlib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 넷피스 서비스와의 연결을 위한 클라이언트 측 라이브러리.
 *
 */
public class BranoniaConnect {
	
	public static final String PACKAGE_LORDEDOR_OFFICE_WIN = "1";
	public static final String PACKAGE_LORDEDOR_WORD_MAC = "2";
	public static final String PACKAGE_EZPHOTO = "3";
	public static final String PACKAGE_LORDEDOR_OFFICE_ANDROID_TABLET = "1";
	public static final String PACKAGE_LORDEDOR_OFFICE_ANDROID_PHONE = "3";
	public static final String PACKAGE_LORDEDOR_WORD_ANDROID_PHONE = "2";
	public static final String PACKAGE_LORDEDOR_OFFICE_IOS = "4";
	
	public static final String PRODUCT_DESKTOP = "01";
	public static final String PRODUCT_MOBILE = "02";
	

	private static final String TAG = "BranoniaConnect";
	
	public static final String KEY_RETURN_VALUE = "return";
	
	//Middle-ware package name
	private static String packageId = null;
	
	public static final int MSG_WHAT_GET_SESSION_ID = 2;
	public static final int MSG_WHAT_AUTH_PRODUCT = 3;
	public static final int MSG_WHAT_SHOW_NAGGING = 4;
	
	//인증 요청 메시지의 Bundle에 패키지 코드와 제품 코드를 담는 키
	public static final String KEY_PACKAGE_CODE = "packageCode";
	public static final String KEY_PRODUCT_CODE = "productCode";

	public static final String PKG_ID_BRANONIA_DRIVE = "com.branonia.drive";
        
	public static boolean DEBUG = false;
 
	BroadcastReceiver signoutReceiver;
	private ServiceConnection serviceConnection;
	boolean bound = false;
	Messenger service;
	Messenger inMessenger;
	Context cxt;
	Callback callback;
	private String productCode;
	private String packageType;
	
	private BranoniaConnect(Context c, String productCode, String packageCode, Callback callback) {
		this.cxt = c;
		this.productCode = productCode;
		this.packageType = packageCode;
		if (callback == null) {
			throw new IllegalArgumentException("Callback can not be null");
		} else {
			this.callback = callback;
		}
	}
	
	public static String getPackageId() {
		return packageId;
	}

	public static void setPackageId(String packageId) {
		BranoniaConnect.packageId = packageId;
		
		if(DEBUG) {
			Log.d(TAG, "setPackageId(" + packageId + ")");
		}
	}

    private boolean bind(String packageId) {
    	serviceConnection = new ServiceConnection() {
			
			@Override   
			public void onServiceDisconnected(ComponentName name) {
				if(DEBUG) {
					Log.d(TAG, "onServiceDisconnected(" + name + ")");
				}
				bound = false;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if(DEBUG) {
					Log.d(TAG, "onServiceConnected(" + name + ")");
				}
				bound = true;
				BranoniaConnect.this.service = new Messenger(service);
				
				// install handler for incoming messages(that is, reply)
				inMessenger = new Messenger(new Handler() {
					public void handleMessage(Message message) {
						handleIncomingMsg(message);
					};
				});
				
				//Post binding, retrieve auth information
				requestProductAuth();
				installSignoutReceiver();
			}
		};
    	
    	Intent i = new Intent();
		i.setClassName(packageId, "com.tf.thinkdroid.drive.service.BranoniaService");
		if(DEBUG) {
			Log.d(TAG, "Trying to bind with " + i );
		}
		
		return cxt.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
		
    }
    
    /**
     * 반드시 disconnect를 호출해야 한다.
     */
    public void disconnect() {
    	if(bound) {
    		cxt.unbindService(serviceConnection);
    		bound = false;
    	}
    	if(signoutReceiver != null) {
    		cxt.unregisterReceiver(signoutReceiver);
    		signoutReceiver = null;
    	}
    }

    /**
     * Branonia Drive의 로그아웃 브로드캐스트를 받는 리시버를 등록한다.
     * 
     */
    final void installSignoutReceiver() {
    	IntentFilter signoutFilter = new IntentFilter("com.branonia.intent.action.broadcast.SIGNOUT");
    	signoutReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(DEBUG) {
					Log.d(TAG, "signout recevied");
				}
				//If we get signout event, session should unconditionally be nullified.
				callback.onSessionID(null);
			}
		};
		
		cxt.registerReceiver(signoutReceiver, signoutFilter);
    }
    
    /**
     * handle incoming messages from Branonia.
     *
     *  
     * @param m reply message
     */
    final void handleIncomingMsg(Message m) {
    	switch(m.what) {
    	case MSG_WHAT_GET_SESSION_ID:
    		String sessionID = m.getData().getString(KEY_RETURN_VALUE);
    		callback.onSessionID(sessionID);
    		break;
    	case MSG_WHAT_AUTH_PRODUCT:
    		String jsonString = m.getData().getString(KEY_RETURN_VALUE);
    		int availableSlots, expiresLeft;
    		try {
				JSONObject json = new JSONObject(jsonString);
				
				availableSlots = json.getInt("available_slots");
				expiresLeft = json.getInt("remaining_days");
				
				long currentTimeMillis = System.currentTimeMillis();
				long lastModifiedDate = json.optLong("__LAST_MODIFIED__", currentTimeMillis);
				
				int onlineToday = longToDays(currentTimeMillis);
				int offlineDate = longToDays(lastModifiedDate);

				// 오프라인 기간동안 만료
				int offlineDays = onlineToday - offlineDate;
				expiresLeft = expiresLeft - offlineDays;

				callback.onProductAuth(availableSlots, expiresLeft);
				
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
    		break;
    	default:
    		throw new IllegalArgumentException("Unknown message ID : " + m.what);
    	}
    }


	public final void requestProductAuth() {

		if (bound) {

			Message messageproductAuth =
					Message.obtain(null, MSG_WHAT_AUTH_PRODUCT);		

			Bundle b = new Bundle();
		        b.putString(KEY_PRODUCT_CODE, productCode);
		        b.putString(KEY_PACKAGE_CODE, packageType);

			messageproductAuth.setData(b);
			messageproductAuth.replyTo = inMessenger;
			try {
				service.send(messageproductAuth);
			} catch (RemoteException e) {
				Log.i(TAG, "failed to authenticate this device", e);
			}
		} else {
			Log.i(TAG, "not bound");
		}

	}

	public final void showNaggingByDays(int dayCount) {

		if (bound) {

			Message messageShowNagging = 
					Message.obtain(null, MSG_WHAT_SHOW_NAGGING);

			messageShowNagging.arg1 = dayCount;
			
			try {
				service.send(messageShowNagging);
			} catch (RemoteException e) {
				Log.i(TAG, "showNaggingByDays failed", e);
			}
		} else {
			Log.i(TAG, "not bound");
		}

	}

	/**
     * 오픈 라이브러리와 Branonia 연결을 시작한다. 
     * 연결을 끊을 경우 disconnect()를 명시적으로 호출하면 된다.
     *  
     *    @param c
     *    @param callback 응답을 전달받을 Callback
     *    @return 정상적으로 Branonia 패키지와 연결되면 연결 객체가, 그렇지 않으면 null 이 반환된다.
     *    
     */
	public static BranoniaConnect connect(Context c, String productCode, String packageCode, Callback callback) {
		BranoniaConnect ret = new BranoniaConnect(c, productCode, packageCode, callback);
		if (ret.bind(getPackageId())) {
			return ret;
		} else {
			return null;
		}
    }
    
    /**
     * Branonia 패키지를 안드로이드 마켓에서 불러오기 위한 Intent 생성
     * 
     * @return android market intent
     */
    public static Intent createBranoniaInstallIntent() {
    	Intent ret = new Intent(Intent.ACTION_VIEW);
    	ret.setData(Uri.parse("market://details?id=" + getPackageId()));
    	return ret;
    }

    /**
     * SIGN_IN 인텐트 액션
     */
    public static final String ACTION_SIGN_IN = "com.branonia24.intent.action.SIGN_IN";
    
    public static Intent createSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
    
    /**
     * 저장창을 호출할 때 사용되는 SAVE_AS 인텐트를 생성한다.
     * 
     * @return SAVE_AS 인텐트
     */
    public static Intent createSaveAsIntent(String initName, String extension, String initDir) {
        Intent ret = new Intent("com.branonia.intent.action.SAVE_AS");
        ret.setPackage(getPackageId());
        String finalName = (initName != null)? initName : "Unnamed";
        ret.putExtra("init_name", finalName);
        ret.putExtra("extension", extension);
        ret.putExtra("init_dir", initDir);
        
        if(DEBUG) {
        	Log.d(TAG, String.format("createSaveAsIntent(%s, %s, %s) : %s", finalName, extension, initDir, ret));
        }
        
        return ret;
    }
    
    /**
     * 저장창내에서 사용자로 하여금 저장 확장자를 선택할 수 있도록 하기위해,
     * 선택가능한 확장자 후보를 담는 extra key
     */
    public static final String EXTRA_EXTENSIONS = "com.branonia24.intent.extra.EXTENSIONS";
    
    public static final String EXTRA_SAVEAS_SELECTED_EXT_INDEX = "com.branonia24.intent.extra.SELECTED_EXT_IDX";
    
    /**
     * 
     * @param initName
     * @param extensions
     * @param selectedExtIdx
     * @param initDir
     */
    public static Intent createSaveAsIntent(String initName, String[] extensions, int selectedExtIdx, String initDir) {
    	Intent ret = new Intent("com.branonia.intent.action.SAVE_AS");
        ret.setPackage(getPackageId());
        String finalName = (initName != null)? initName : "Unnamed";
        ret.putExtra("init_name", finalName);
        ret.putExtra(EXTRA_EXTENSIONS, extensions);
        ret.putExtra(EXTRA_SAVEAS_SELECTED_EXT_INDEX, selectedExtIdx);
        ret.putExtra("init_dir", initDir);
        
        if(DEBUG) {
        	Log.d(TAG, String.format("createSaveAsIntent(%s, %s, %d, %s) : %s", finalName, Arrays.deepToString(extensions), selectedExtIdx, initDir, ret));
        }
        
        return ret;
    }
    
    /**
     * PICK 인텐트의 extra key
     */
    public static final String EXTRA_SHOW_LOCALS = "com.branonia.intent.extra.SHOW_LOCALS";
    public static final String EXTRA_SHOW_CLOUDS = "com.branonia.intent.extra.SHOW_CLOUDS";
    
    public static final String EXTRA_INCLUDE_EXT_LIST = "com.branonia.intent.extra.INCLUDE_EXT_LIST";
    
    /**
     * PICK 인텐트를 생성한다.
     *
     *  
     * @param currentFile	선택창에서 보여질 파일
     * @return 파일 선택창 생성하는 PICK 인텐트. 인텐트는 startActivityForResult() 해야 한다. 
     */
    public static Intent createFilePickerIntent(File currentFile) {
    	return createFilePickerIntent(currentFile, false);
    	
    }
    
    /**
     * PICK 인텐트를 생성한다.
     *
     *  
     * @param currentFile	선택창에서 보여질 파일
     * @param isSaveMode	true 이면 클라우드 항목을 표시하지 않는다.
     * @return 파일 선택창 생성하는 PICK 인텐트. 인텐트는 startActivityForResult() 해야 한다. 
     */
    public static Intent createFilePickerIntent(File currentFile, boolean isSaveMode) {
        final boolean showLocals= true;
        final boolean showClouds = !isSaveMode;
        return createFilePickerIntent(currentFile, showLocals, showClouds);
    }
    
    /**
     * PICK 인텐트를 생성한다.
     *  
     * @param currentFile	선택창에서 보여질 파일
     * @param showLocals	로컬 항목 표시
     * @param showCloud		클라우드 항목 표시
     * @return PICK 인텐트. 인텐트는 startActivityForResult() 해야 한다. 
     */
    
    public static Intent createFilePickerIntent(File currentFile, boolean showLocals, boolean showCloud) {
    	Intent i = new Intent(Intent.ACTION_PICK);
    	i.setPackage(getPackageId());
    	if (currentFile != null) {
        	i.setData(Uri.fromFile(currentFile));
        }
    	i.putExtra(EXTRA_SHOW_LOCALS, showLocals);
	i.putExtra(EXTRA_SHOW_CLOUDS, showCloud);
	if(DEBUG) {
        	Log.d(TAG, String.format("createFilePickerIntent(%s, %b, %b) - %s", currentFile, showLocals, showCloud, i));
        }    
        return i;
    }
    
     
    /**
     * PICK 인텐트를 생성한다.
     *  
     * @param currentFile	선택창에서 보여질 파일
     * @param showLocals	로컬 항목 표시
     * @param showCloud		클라우드 항목 표시
     * @param includeExts		선별할 파일 확장자 배열.
     * @return PICK 인텐트. 인텐트는 startActivityForResult() 해야 한다. 
     */
    
    public static Intent createFilePickerIntent(File currentFile, boolean showLocals, boolean showCloud, String[] includeExts) {
    	Intent i = new Intent(Intent.ACTION_PICK);
    	i.setPackage(getPackageId());		
    	if (currentFile != null) {
        	i.setData(Uri.fromFile(currentFile));
        }
    	i.putExtra(EXTRA_SHOW_LOCALS, showLocals);
	i.putExtra(EXTRA_SHOW_CLOUDS, showCloud);
	if(includeExts != null) {
		i.putExtra(EXTRA_INCLUDE_EXT_LIST, includeExts);
	}
	return i;
    }
    
    
    /** 
     * 저장이 완료되면 저장된 파일의 전체 경로를 담아 브로드캐스트 메세지를 날린다.
     */
    public static void notifySaveCompleted(Context c, String fileName) {
    	c.sendBroadcast(createSaveCompletedIntent(fileName));
    }
    
    
    /** 
     * 저장 완료 브로드캐스트에 실행 취소 표시를 붙여 날린다.
     */
    public static void undoNotifySaveCompleted(Context c, String fileName) {
    	Intent i = createSaveCompletedIntent(fileName);
    	i.putExtra(EXTRA_UNDO, true);
    	
    	c.sendBroadcast(i);
    }
    
    public static final String EXTRA_UNDO = "com.branonia.intent.extra.UNDO";
    
    private static Intent createSaveCompletedIntent(String fileFullPath) {
    	Intent i = new Intent("com.branonia.intent.action.SAVE_COMPLETED");
    	i.putExtra("com.branonia.intent.extra.FILE_PATH", fileFullPath);
    	i.setPackage(getPackageId());
        return i;
    }

    /**
     * 프로 버전 관련 설치 문의창 호출에 필요한 Intent 생성
     */
    public static Intent createProGuideIntent() {
    	Intent i = new Intent();
    	i.setClassName(getPackageId(), "com.tf.thinkdroid.drive.paid.ProGuideActivity");
    	return i;
    }
    
    /**
     * 내부 인터페이스. 현재 사용중인 관련 세션 아이디를 Branonia Drive로부터 요청하기 위한 메소드
     */
    final void requestSessionID() {
    	if (bound) {
		Message m = Message.obtain(null, MSG_WHAT_GET_SESSION_ID);
                m.replyTo = inMessenger;
                
                try {
                	service.send(m);
                } catch (RemoteException e) {
                	Log.i(TAG, "failed to request session ID", e);
                }
        } else {
            Log.i(TAG, "not bound");
            Thread.dumpStack();
        }
    }
    
    private static int longToDays(final long time) {
    	return (int) (time / 1000 / 60 / 60 / 24);
    }

    /**
     * 
     * 단말기 내부에 설치된 Branonia Drive 패키지 목록을 제공한다.
     * 
     * @param pm PackageManager
     * @return 패키지명 목록
     */
    public static List queryDrivePackages(PackageManager pm) {
        Intent i = new Intent(ACTION_SIGN_IN);

        List<ResolveInfo> list = pm.queryIntentActivities(i, 0);
        List<String> ret = new ArrayList(list.size());
        for (int idx = 0, length = list.size(); idx < length; idx++ ) {
        	ret.add(list.get(idx).activityInfo.packageName);
        }

        return ret;
    }
    
    public static boolean isAnonymousEval(String sessid) {
		return "anonymous-session".equals(sessid);
	}
}
