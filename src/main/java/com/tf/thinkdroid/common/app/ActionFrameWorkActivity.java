/*
 * Base activity that routes commands and results by integer id to registered ViewAction objects,
 * and keeps the action bar, full-screen mode and an optional SDK mode in step with the lifecycle.
 * onCreate must run first: it creates the FullScreener, records the UI thread, asks the subclass
 * for its StateUpdater and ActionController, and reads an SDK config from the launch intent. When
 * the config asks for it, the activity binds OfficeSDKInterfaceService. The bound interface then
 * supplies a watermark, which is rebuilt on connect and on each resume. Action results come back
 * through actionPerformed, which may dismiss the action bar.
 */
package com.tf.thinkdroid.common.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tf.base.DebugFlags;
import com.tf.base.FeatureFlags;
import com.tf.base.measure.TimeChecker;
import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.dex.DexSupport;
import com.tf.thinkdroid.common.util.AppInitializer;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.ActionBarHost;
import com.tf.thinkdroid.common.widget.actionbar.ActionBarBase;
import com.tf.thinkdroid.sdk.TFSDKConfig;
import com.tf.thinkdroid.sdk.TFSafer;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;
import com.tf.thinkdroid.sdk.service.OfficeSDKInterfaceService;
import com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface;

public abstract class ActionFrameWorkActivity extends LordedorActivity implements ActionFrameWorkHost, ActionHost, ActionBarHost, com.tf.thinkdroid.common.spopup.ISPopupActivity {
   public FullScreener fullScreener;
   /**
    * Maps action ids to ViewAction objects. putAction fills it, and getAction,
    * getMenuClickListener, changeColor and onActivityResult read it.
    */
   private SparseArray mActionMap;
   public ActionBarController mActionbarManager;
   private com.tf.thinkdroid.common.spopup.SPopupActionHandler mActionPerformer;
   private com.tf.thinkdroid.common.spopup.ISPopupManager mSPopupManager;
   public com.tf.thinkdroid.common.util.ScaleConstants memoryManager;
   public boolean mBackpressed;
   protected com.tf.thinkdroid.common.toolbar.ToolbarController mFormatToolbarManager;
   private Handler mHandler;
   /**
    * On connect, stores the bound remote interface and sets the watermark. On disconnect, clears
    * the reference, so later watermark calls do nothing.
    */
   private final ServiceConnection mSdkConnection;
   public TFSDKConfig mSdkConfig;
   protected OfficeRemoteInterface mSdkRemoteInterface;
   protected boolean mSDKMode;
   protected TFSafer mScreenSafer;
   private Thread mUiThread;
   public ActionController mActionController;
   public boolean isPauseState;
   /**
    * Stays -1 only when the launch intent has no extras. With extras but no such key,
    * Bundle.getInt gives 0.
    */
   protected int mRemainDays;
   /**
    * Supplied by the subclass in onCreate; while it is null, actionPerformed ignores results.
    */
   private StateUpdater stateUpdater;

   public ActionFrameWorkActivity() {
      this.mActionMap = new SparseArray();
      this.memoryManager = null;
      this.mBackpressed = false;
      this.isPauseState = false;
      this.mSdkConfig = null;
      this.mScreenSafer = null;
      this.mSdkRemoteInterface = null;
      this.mSDKMode = false;
      this.mRemainDays = -1;
      this.mSdkConnection = new ServiceConnection() {
         @Override
         public final void onServiceConnected(ComponentName name, IBinder binder) {
            OfficeRemoteInterface remoteInterface = OfficeRemoteInterface.Stub.asInterface(binder);
            ActionFrameWorkActivity.this.mSdkRemoteInterface = remoteInterface;
            ActionFrameWorkActivity.this.setWaterMarkView();
         }

         @Override
         public final void onServiceDisconnected(ComponentName name) {
            ActionFrameWorkActivity.this.mSdkRemoteInterface = null;
         }
      };
   }

   final void setWaterMarkView() {
      // Does nothing until the service is bound; it is called both on connect and on resume, and
      // each call replaces the watermark view added before.
      if(this.mSdkRemoteInterface != null && this.mSdkConfig.mUserConfigWaterMark) {
         try {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            boolean landscape;
            // The width and height are swapped in portrait so they are always passed as the long
            // side then the short side.
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
               landscape = true;
            } else {
               landscape = false;
            }

            // For a 1080 x 1920 portrait screen, width becomes 1920 and height becomes 1080.
            int width;
            if(landscape) {
               width = metrics.widthPixels;
            } else {
               width = metrics.heightPixels;
            }

            int height;
            if(landscape) {
               height = metrics.heightPixels;
            } else {
               height = metrics.widthPixels;
            }

            ViewGroup content = (ViewGroup)this.getWindow().getDecorView().findViewById(android.R.id.content);
            // Walks backwards so that removing a child does not shift the indices still to be
            // visited.
            for(int i = content.getChildCount() - 1; i >= 0; i--) {
               if(content.getChildAt(i) instanceof WatermarkView) {
                  content.removeViewAt(i);
               }
            }
            WatermarkView watermarkView = new WatermarkView(this, this);
            watermarkView.showWatermark = false;
            Bitmap waterMarkBitmap = this.mSdkRemoteInterface.getWaterMarkBitmap(width, height);
            int alpha = this.mSdkRemoteInterface.getAlpha();
            Drawable drawable = null;
            // A null bitmap leaves drawable null, which clears the view's background. The alpha
            // from the service applies only when there is a bitmap.
            if(waterMarkBitmap != null) {
               drawable = new BitmapDrawable(waterMarkBitmap);
               drawable.setAlpha(alpha);
            }

            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
               watermarkView.setBackground(drawable);
            } else {
               watermarkView.setBackgroundDrawable(drawable);
            }

            content.addView(watermarkView);
         } catch (Exception e) {
            // Any failure, including an error in a remote call, is printed and otherwise ignored.
            e.printStackTrace();
         }
      }

   }

   @Override
   public final void actionPerformed(ResultInfo result) {
      // Results that carry a message go to updateForMessage, and all others go to updateForAction.
      // When the updater reports a change, the action bar is dismissed.
      if(this.stateUpdater != null) {
         boolean changed;
         if(result.message != null) {
            StateUpdater updater = this.stateUpdater;
            this.getActionbarManager();
            changed = updater.updateForMessage(result);
         } else {
            StateUpdater updater = this.stateUpdater;
            this.getActionbarManager();
            changed = updater.updateForAction(result);
         }

         if(changed) {
            this.getActionbarManager().dismiss();
         }
      }

   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      if(this.fullScreener != null) {
         FullScreener screener = this.fullScreener;
         // ACTION_DOWN cancels a pending hide when FullScreener accepts the touch, and ACTION_UP
         // schedules the hide again. The event always continues to super.
         switch(event.getActionMasked()) {
         case 0:
            if(screener.handleTouchDown(event)) {
               screener.handler.removeCallbacks(screener.hideRunnable);
            }
            break;
         case 1:
            screener.scheduleHide();
            break;
         }
      }

      return super.dispatchTouchEvent(event);
   }

   /**
    * Returns true at once if the interface is already bound. Otherwise it returns whether
    * bindService succeeded, and false if the call throws. Flag 1 is Context.BIND_AUTO_CREATE, so
    * the service is created if needed. Binding is asynchronous: mSdkRemoteInterface is set later,
    * in onServiceConnected.
    */
   private boolean prepareSdkInterface() {
      boolean bound = true;
      if(this.mSdkRemoteInterface == null) {
         bound = false;
         Intent intent = new Intent();
         intent.setClassName(this.getApplicationContext().getPackageName(), OfficeSDKInterfaceService.class.getName());
         try {
            bound = this.bindService(intent, this.mSdkConnection, 1);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return bound;
   }

   public void changeColor(int requestCode, int resultCode, Intent data) {
      // Handles a result the same way as onActivityResult. The action registered under requestCode
      // receives params holding the returned intent and result code; unknown codes are ignored.
      ViewAction action = this.getAction(requestCode);
      if(action != null) {
         ActionParams params = new ActionParams(2);
         ViewAction.setExtraIntent(params, data);
         ViewAction.setExtraResultCode(params, resultCode);
         action.action(params);
      }
   }

   protected boolean isDroidDebugSupported() {
      return true;
   }

   public boolean isFullScreenMode() {
      return this.fullScreener.isFullScreen();
   }

   @Override
   protected boolean isNotResumeable() {
      return true;
   }

   public final boolean isSDKMode() {
      return this.mSDKMode;
   }

   @Override
   public boolean isUiThread() {
      boolean onUiThread;
      // mUiThread is recorded in onCreate, so this returns false on every thread before that.
      if(this.mUiThread == Thread.currentThread()) {
         onUiThread = true;
      } else {
         onUiThread = false;
      }

      return onUiThread;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request codes double as action ids. The action registered under requestCode, if any,
      // receives the returned intent and result code.
      ViewAction action = this.getAction(requestCode);
      if(action != null) {
         ActionParams params = new ActionParams(2);
         ViewAction.setExtraIntent(params, data);
         ViewAction.setExtraResultCode(params, resultCode);
         action.action(params);
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      if(DebugFlags.isDebug()) {
         TimeChecker.addRecord("INIT_OPEN", getClass().getName() + ".onConfigurationChanged");
      }

      ActionBarController actionbarManager = this.getActionbarManager();
      if(actionbarManager != null) {
         // On extra-high-density screens the action bar stays enabled whatever the orientation. On
         // other screens the controller adapts to the new orientation.
         if(DeviceUtils.isXHighDpi(this)) {
            actionbarManager.setEnabled2(true);
         } else {
            actionbarManager.onOrientationChanged(this.getResources().getConfiguration().orientation);
         }
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      if(this.isDroidDebugSupported()) {
         DebugTraceHelper.waitForDebuggerIfRequested();
         DebugTraceHelper.handleAutostartMethodTrace(this);
      }

      if(DebugFlags.isDebug()) {
         TimeChecker.addRecord("INIT_OPEN", ActionFrameWorkActivity.class.getName() + ".onCreate-start");
      }

      // Created before super.onCreate, so it is non-null in any callback that super.onCreate
      // triggers.
      this.fullScreener = new FullScreener(this, this);
      super.onCreate(savedInstanceState);
      DexSupport.installSecondaryDex(this);
      this.mHandler = new Handler();
      // onCreate runs on the UI thread, and isUiThread and getUiThread depend on this value.
      this.mUiThread = Thread.currentThread();
      this.stateUpdater = this.createStateUpdater();
      if(DebugFlags.isDebug()) {
         TimeChecker.addRecord("INIT_OPEN", ActionFrameWorkActivity.class.getName() + ".onCreate-end");
      }

      Intent intent = this.getIntent();
      if(intent != null) {
         Bundle extras = intent.getExtras();
         if(extras != null) {
            this.mSdkConfig = (TFSDKConfig)extras.getParcelable("sdk-config");
            this.mRemainDays = extras.getInt("branonia.remaindays");
         }
      }

      // SDK mode is on exactly when the intent carried an sdk-config parcel. Otherwise a default
      // config is used, so later code reads mSdkConfig without null checks.
      if(this.mSdkConfig == null) {
         this.mSDKMode = false;
         this.mSdkConfig = new TFSDKConfig();
      } else {
         this.mSDKMode = true;
      }

      // Broadcast handling, the screen-capture guard and service binding depend on isSDKInterface,
      // which is checked on the default config too.
      if(this.mSdkConfig.isSDKInterface) {
         OfficeSDKBroadCastUtil.onCreate(this);
         if(this.mSdkConfig.bPreventScreenCapture) {
            this.mScreenSafer = new TFSafer(this);
         }

         this.prepareSdkInterface();
      }

      // FeatureFlags is set through static calls, and this class never sets either flag back.
      if(this.mSDKMode && this.mSdkConfig.bReadOnly) {
         FeatureFlags.setEditable(false);
      }

      // The action bar manager is created before the ActionController, and onPostCreate configures
      // that controller later.
      this.createActionbarManager();
      this.mActionController = this.createActionController();
      AppInitializer.initialize(this);
      DisplayMetricsConfig.updateDisplayMetrics(this);
      if(this.mSDKMode) {
         FeatureFlags.setSdkMode(true);
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      boolean result;
      // Without an action bar manager the menu is left unpopulated, and true is returned without
      // calling super.
      if(this.mActionbarManager == null) {
         result = true;
      } else {
         this.mActionbarManager.populateMenu(menu);
         result = super.onCreateOptionsMenu(menu);
      }

      return result;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if(this.isDroidDebugSupported()) {
         DebugTraceHelper.stopAutostartTrace();
      }

      // unbindService throws IllegalArgumentException when the service is not bound, for example
      // after a failed bind, so the exception is caught.
      if(this.mSdkConfig.isSDKInterface) {
         try {
            this.unbindService(this.mSdkConnection);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public void onFinishHideSPopup() {}

   @Override
   public void onModeChanged(boolean changed) {}

   @Override
   public void onPause() {
      super.onPause();
      // Set before the SDK pause steps and cleared again in onResume.
      this.isPauseState = true;
      if(this.mSdkConfig.isSDKInterface) {
         OfficeSDKBroadCastUtil.onPause(this);
         if(this.mSdkConfig.bPreventScreenCapture && this.mScreenSafer != null) {
            this.mScreenSafer.onPause(this);
         }
      }

   }

   @Override
   public void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      // Passes each SDK permission flag to the controller, then calls actionStateRebuild once all
      // flags are set.
      if(this.mSDKMode && this.mActionController != null) {
         this.mActionController.setReadOnlyMode(this.mSdkConfig.bReadOnly);
         this.mActionController.setShareVisible(this.mSdkConfig.bShare);
         this.mActionController.setPdfExportVisible(this.mSdkConfig.bExportToPdf);
         this.mActionController.setSaveAsVisible(this.mSdkConfig.bSaveAs);
         this.mActionController.setSaveVisible(this.mSdkConfig.bSave);
         this.mActionController.setCopyPastVisible(this.mSdkConfig.bCopyPaste);
         this.mActionController.actionStateRebuild();
      }

   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      boolean result;
      if(this.mActionbarManager == null) {
         result = true;
      } else {
         this.mActionbarManager.onPrepareMenu(menu);
         result = super.onPrepareOptionsMenu(menu);
      }

      return result;
   }

   @Override
   public void onResume() {
      super.onResume();
      Window window = this.getWindow();
      // Everything below, including clearing isPauseState, runs only when the window and its decor
      // view exist.
      if(window != null) {
         View decorView = window.getDecorView();
         if(decorView != null) {
            // Zero clears all system UI visibility flags, which shows the system bars again.
            decorView.setSystemUiVisibility(0);
            this.isPauseState = false;
            if(this.mSdkConfig.isSDKInterface) {
               OfficeSDKBroadCastUtil.onResume(this);
               if(this.mSdkConfig.bPreventScreenCapture && this.mScreenSafer != null) {
                  this.mScreenSafer.onResume(this);
               }

               // Rebuilt on each resume so the watermark uses the current orientation; it does
               // nothing until the service is bound.
               if(this.mSdkConfig.mUserConfigWaterMark) {
                  this.setWaterMarkView();
               }
            }

         }
      }
   }

   /**
    * Called once in onCreate, and the result is stored in mActionController.
    */
   public abstract ActionController createActionController();

   public void createActionbarManager() {
      this.setActionbarManager(ActionBarBase.create(this));
   }

   /**
    * Called in onCreate, before the SDK config is read.
    */
   public abstract StateUpdater createStateUpdater();

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      boolean backPressed;
      // The flag reflects only the most recent key event, whether it was a press or a release.
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         backPressed = true;
      } else {
         backPressed = false;
      }

      this.mBackpressed = backPressed;
      return super.dispatchKeyEvent(event);
   }

   public void foldedSPopupActionbar() {}

   public ViewAction getAction(int id) {
      return (ViewAction)this.mActionMap.get(id);
   }

   public ActionController getActionController() {
      return this.mActionController;
   }

   @Override
   public com.tf.thinkdroid.common.spopup.SPopupActionHandler getActionPerformer() {
      return this.mActionPerformer;
   }

   @Override
   public com.tf.thinkdroid.common.spopup.ISPopupManager getSPopupManager() {
      return this.mSPopupManager;
   }

   public void setSPopupManager(com.tf.thinkdroid.common.spopup.ISPopupManager sPopupManager) {
      this.mSPopupManager = sPopupManager;
   }

   /** The popup look (see SPopupUIStateUtils); the editors that theme it return their own. */
   @Override
   public int getSPopupUIType() {
      return 0x00011111;
   }

   public Object getActionbarContainer() {
      return this;
   }

   @Override
   public ActionBarController getActionbarManager() {
      return this.mActionbarManager;
   }

   public com.tf.thinkdroid.common.toolbar.ToolbarController getFormatToolbarManager() {
      return this.mFormatToolbarManager;
   }

   @Override
   public Handler getHandler() {
      // Created lazily in case this is called before onCreate.
      if(this.mHandler == null) {
         this.mHandler = new Handler();
      }

      return this.mHandler;
   }

   public int getLayoutID() {
      return 0;
   }

   public MenuItem.OnMenuItemClickListener getMenuClickListener(int id) {
      // Reads the same map as getAction and casts the stored object to a menu click listener.
      return (MenuItem.OnMenuItemClickListener)this.mActionMap.get(id);
   }

   public final int getRemainDays() {
      return this.mRemainDays;
   }

   public Thread getUiThread() {
      return this.mUiThread;
   }

   public void hanldeSoftKeyboard(boolean show) {}

   public void initializeSPopupContentsView(int id) {}

   public void onPrepareShowSPopup() {}

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if(this.fullScreener != null) {
         this.fullScreener.onWindowFocusChanged(hasFocus);
      }

   }

   public void performAction(int id, Object extra) {}

   /**
    * Replaces any action already stored under id and makes this activity its listener.
    */
   public void putAction(int id, ViewAction action) {
      this.mActionMap.put(id, action);
      action.setActionListener(this);
   }

   public void setActionPerformer(com.tf.thinkdroid.common.spopup.SPopupActionHandler actionPerformer) {
      this.mActionPerformer = actionPerformer;
   }

   public void setActionbarManager(ActionBarController actionbarManager) {
      this.mActionbarManager = actionbarManager;
   }

   public void setFormatToolbarManager(com.tf.thinkdroid.common.toolbar.ToolbarController formatToolbarManager) {
      this.mFormatToolbarManager = formatToolbarManager;
   }

   public void setFullScreenMode(boolean fullScreen) {
      if(this.fullScreener != null) {
         this.fullScreener.setFullScreen(fullScreen);
      }

   }

   @Override
   public ActionMode startActionMode(ActionMode.Callback callback) {
      // Starting an action mode first leaves full-screen mode.
      if(this.fullScreener.isFullScreen()) {
         this.fullScreener.setFullScreen(false);
      }

      return super.startActionMode(callback);
   }

   public void toggleFullScreenMode() {
      boolean fullScreen;
      // Flips the mode that FullScreener currently reports.
      if(!this.isFullScreenMode()) {
         fullScreen = true;
      } else {
         fullScreen = false;
      }

      this.setFullScreenMode(fullScreen);
   }

   public void unFoldedSPopupActionbar() {}

   public void updateSPopup() {}
}
