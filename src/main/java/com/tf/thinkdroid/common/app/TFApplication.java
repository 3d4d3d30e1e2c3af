/*
 * Runs application-wide startup: onCreate sets process-wide system properties, forces the RTL
 * application flag for right-to-left locales, optionally loads debug property files from external
 * storage, and installs a crash handler that toasts linkage-error details before passing the error
 * on. Trial, device-type and build checks only show warning toasts and never stop startup. After
 * the base onCreate it creates the timeout listener list and the license object. startIdleTimer
 * replaces any listener with the same action and arms an alarm, and TimeoutReceiver later walks
 * the list to call back the listeners whose action matches.
 */
package com.tf.thinkdroid.common.app;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.tf.base.DebugFlags;
import com.tf.base.ProductConfig;
import com.tf.base.TestDebugFlags;
import com.tf.base.measure.TimeChecker;
import com.tf.thinkdroid.common.license.LicenseChecker;
import com.tf.thinkdroid.common.license.LicenseManager;
import com.tf.thinkdroid.common.util.AssetFontCache;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.seltatec.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The base class is Application class that is common for the porducts.
 */
public class TFApplication extends BaseTFApplication {

    /**
     * Set first in onCreate so the static context exists for the toasts and helpers that run
     * later, the crash handler included.
     */
    public static Context applicationContext;
    
    /**
     * The handler installed before this class's own; every uncaught error is still passed to it.
     */
    protected Thread.UncaughtExceptionHandler defaultExceptionHandler;
    
    /** wait time for system */
    private final int delayMillis = 2000;
    
    private final String linkErrorName = "UnsatisfiedLinkError";
    
    private final String abiMismatchMessage = "APK not match with so file. Please check so file.";
    
	@Override
	public void onCreate() {
		TimeChecker.log("INIT_OPEN", "start Application onCreate");
		applicationContext = this;
		
		// {tfo.sysfolder, tfo.io.cache.dirname}
        String packageName = getApplicationContext().getPackageName();
        // Packages with this prefix, or for which ProductUtils.isAmDrive is true, get the
        // alternate system and cache folder names through the two properties below.
        boolean debugBuild = packageName.startsWith("com.lordedor.office.") || ProductUtils.isAmDrive(applicationContext);
        if (debugBuild) {
            if (DebugFlags.isDebug())
                Log.d(TFApplication.class.getSimpleName(), "change sysfolder property to .Hnc from .seltatec");
            System.setProperty("tfo.sysfolder", ".Hnc");
            System.setProperty("tfo.io.cache.dirname", ".Hnc");
        }
        
        
	    try {
            // FLAG_SUPPORTS_RTL is read by reflection; if the field is missing the exception is
            // printed and the RTL step is skipped.
            final Field declaredField = ApplicationInfo.class.getDeclaredField("FLAG_SUPPORTS_RTL");
            final int flagRtl = declaredField.getInt(null);
            final ApplicationInfo applicationInfo = getApplicationInfo();
            
            if ((applicationInfo.flags & flagRtl) != flagRtl) {
                // if application doesn't support rtl and locale is RTL then force RTL mode
                String language = Locale.getDefault().getLanguage();
                // Both current and legacy language codes are checked (he and iw, yi and ji), since
                // older Java Locale versions report the legacy forms.
                boolean rtlLanguage = (language.startsWith("ar") || language.startsWith("fa") || language.startsWith("ur")
                        || language.startsWith("he") || language.startsWith("iw") || language.startsWith("yi")
                        || language.startsWith("ji"));
                if (rtlLanguage == true) {
                    // Sets the flag on the ApplicationInfo object returned to this process.
                    applicationInfo.flags |= flagRtl;
                }
            }
        } catch (final NoSuchFieldException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
		
		final File externStorage = Environment.getExternalStorageDirectory();
		final File mainDebugPropertyPath = new File(externStorage, "tfdebug.prop");
		final File testDebugPropertyPath = new File(externStorage, "tftestdebug.prop");
		
		// Load environment to debug mode (main)
		if (mainDebugPropertyPath.isFile() == true) {
			DebugFlags.setDebug(true);
			loadDebugProperties(mainDebugPropertyPath);
		}
		// Load environment to debug mode (test)
		if (testDebugPropertyPath.isFile() == true) {
			TestDebugFlags.setTestDebug(true);
			loadDebugProperties(testDebugPropertyPath);
			Log.d("Memory", "testDebug");
		}
		
		// set exception handler to catch LinkageError
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		    public void uncaughtException(Thread thread, Throwable error) {
		        // Only linkage errors are reported; the cause's simple class name is matched as
		        // text, so a cause whose name contains UnsatisfiedLinkError triggers the mismatch
		        // toast.
		        if (error instanceof UnsupportedClassVersionError || 
		                error instanceof LinkageError || error instanceof UnsatisfiedLinkError) { // printout the error log
		            
		            if (error.getCause() != null
		                    && error.getCause().getClass().getSimpleName().contains(linkErrorName)) {
		                if (DebugFlags.isDebug())
		                    error.getCause().printStackTrace();
		                showDelayedMessage(abiMismatchMessage, delayMillis);
		            }
		            
		            
		            if (DebugFlags.isDebug()) {
        	            StringBuffer versionDetail = new StringBuffer();
        	            versionDetail.append("ro.product.brand : " + Build.BRAND);
        	            versionDetail.append("\nro.product.model : " + Build.MODEL);
        	            versionDetail.append("\n");
        	            versionDetail.append(abiMismatchMessage);
        	            showDelayedMessage(versionDetail.toString(), delayMillis);
		            }
		        }
		        
		        // Delegating afterwards keeps the previous crash handling; the toasts are posted
		        // before it runs.
		        if (defaultExceptionHandler != null) {
		            defaultExceptionHandler.uncaughtException(thread, error);
		        }
		    }
		});
		
		TimeChecker.log("INIT_OPEN", TFApplication.class.getName() + ".onCreate-start");
		
		if(ProductConfig.trialEndDate != null){
			Date date;
			try {
				// Parsed in the default time zone; an end date already passed only shows a toast
				// and startup continues.
				date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(ProductConfig.trialEndDate);
				Date currentDate = new Date(System.currentTimeMillis());
				int compare = date.compareTo(currentDate);
				if(compare < 0){
					showDelayedMessage("The trial period for this product has expired.", 4000);
				}
			} catch (final ParseException e) {
				e.printStackTrace();
			}
		}
		
		if(ProductConfig.targetDevice != null){
			// A mismatch between ProductConfig.targetDevice and the DeviceUtils.isTablet result
			// shows a toast; startup continues either way.
			final int deviceType = DeviceUtils.isTablet();
			if(ProductConfig.targetDevice.contains("phone")){
				if(deviceType == 1){
					showDelayedMessage("Sorry. This product dose not work on tablet.", 2000);
				}
			}else if(ProductConfig.targetDevice.contains("tablet")){
				if(deviceType == 2){
					showDelayedMessage("Sorry. This product dose not work on phone.", 2000);
				}
			}
		}
		try {
			// An InvalidParameterException from the build check becomes a toast, not a failure.
			verifyBuild();
		} catch (InvalidParameterException e) {
			showDelayedMessage("Not supported Hardward - ensureValidPlatformBuild.", 2000);
		}
		
		AssetFontCache.prepareAssetsFont(getApplicationContext());
		
		final String accountName = DeviceUtils.getAccountName(this);
		System.setProperty("tfo.user.name", accountName);
		
		// listeners and license are set only after super.onCreate returns, so addListener,
		// startIdleTimer and iterateListeners must not be called before that.
		super.onCreate();
        
        listeners = new ArrayList();
    	license = createLicense();
	}
	
	@Override
	public void onTerminate() {
	    super.onTerminate();
	    TimeChecker.log("APP_CLOSE", "TFApplication : end onTerminate");
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper and must be created on a thread that has
	 * one; the toast runnable is posted at once, and the second post after delay has an empty
	 * body.
	 */
	private void showDelayedMessage(final String message, final long delay) {
	    Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
            }
        });
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, delay);
	}
	
	/**
	 * Copies every key from the file into the JVM system properties, replacing existing values;
	 * any failure, a malformed file included, is rethrown unchecked and ends onCreate.
	 */
	private static void loadDebugProperties(final File path) {
		try  {
			DebugFlags.log("Debug mode enabled. trying to load " + path);
			// Load the variables from our debug environment file.
			final Properties props = new Properties();
			
			final FileInputStream     fis = new FileInputStream(path);
			props.load(fis);
			IoUtil.closeQuietly(fis);
			
			// Put our loaded properties on the system properties
			System.getProperties().putAll(props);
			
			DebugFlags.log("Loaded 'tfdebug.prop'");
			// print the loaded properties
			props.list(System.err);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Returns an iterator over the live list, not over a copy.
	 */
	public final Iterator iterateListeners() {
	    return listeners.iterator();
	}
	
	BroadcastReceiver timeoutReceiver = null;
	protected List listeners;
	protected LicenseChecker license;
	
	public final LicenseChecker getLicense() {
	    return license;
	}
	
	/**
	 * Duplicate actions are allowed here; only startIdleTimer removes earlier listeners with the
	 * same action.
	 */
	public final synchronized boolean addListener(final ActionTimeoutListener listener) {
		return listeners.add(listener);
	}
	
	/**
	 * Takes the handler in place of a listener with the same action and sets its alarm to go off
	 * after its idle timeout.
	 */
	public final synchronized void startIdleTimer(final IdleHandler handler) {
		// Removes every listener whose action equals the handler's, then adds the handler, leaving
		// one entry for that action. Example: an idle timeout of 300000 ms arms the alarm five
		// minutes from now, and an alarm set with an equal PendingIntent replaces the earlier one.
		for (final Iterator it = listeners.iterator(); it.hasNext();) {
			if (((ActionTimeoutListener) it.next()).getAction().equals(handler.getAction())) {
				it.remove();
			}
		}
		addListener(handler);
		final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + handler.getIdleTimeout(),
				handler.getPendingIntent());
	}
	
	/**
	 * The market licence gate: the store's licence server.
	 */
	@Override
	public LicenseManager createLicenseManager() {
		return new LicenseManager(this);
	}
	
	/**
	 * Returns null in this class, so getLicense returns null unless a subclass overrides this.
	 */
	public LicenseChecker createLicense() {
	    return null;
	}
	
	public Object lock = new Object();
	
    /**
     * With a non-empty params string, entries such as MODEL=X:BRAND=Y are split on ':' and '=',
     * and each named static Build field must equal its value as text; a mismatch, an unknown field
     * or an entry without '=' ends in InvalidParameterException.
     */
    private void verifyBuild() {
        String params = "";
        if (null != params && params.length() > 0) {
            final String[] parameters = params.split(":");

            try {
                for (String addrOfParam : parameters) {
                    int separatorIndex = addrOfParam.indexOf('=');
                    
                    final String buildName = addrOfParam.substring(0, separatorIndex);
                    final String buildValue = addrOfParam.substring(separatorIndex + 1);
                    
                    final Field field = Build.class.getDeclaredField(buildName);
                    final String valueFromBuild = field.get(null).toString();
                    
                    if (!valueFromBuild.equals(buildValue)) {
                        throw new InvalidParameterException("Invalid OS build");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new InvalidParameterException("Falid to verify hardware");
            }
        }
    }
}
