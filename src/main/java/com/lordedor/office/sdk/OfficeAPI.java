/*
 * Opens documents through an office SDK reached by reflection. Class loading resolves the SDK
 * class, creates one instance and keeps it only if its reported version is at least 12. The public
 * static methods forward to that instance through the two shared static fields and return a
 * fallback value whenever either field is null or the reflective call fails. Encrypted input is
 * first decrypted into an app-private file and then opened by path.
 */
package com.lordedor.office.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lordedor.office.sdk.common.SdkInterface;
import com.seltatec.sdk.serial.TFSerial;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.crypto.CipherInputStream;

/**
 * 리플렉션을 사용하는 OfficeAPI 크래스.
 **/
public class OfficeAPI{
    private static final String TAG = "OfficeAPI";
    private static final String HNC_API_CLASS_NAME = "com.lordedor.office.sdk.OfficeSDKAPI";
    private static final String TFM_API_CLASS_NAME = "com.tf.thinkdroid.sdk.OfficeSDKAPI";
    /**
     * Copy chunk size for fwriteToSandBox: 1024 * 100 = 102400 bytes.
     */
    private static final int BUFF_SIZE = 1024 * 100;

    /**
     * Minimum SDK version accepted by isVersionVaildCheck; a reported 11 clears the SDK, while 12
     * or higher keeps it.
     */
    private static int Version = 12;
    private static Class mOfficeSDKClass = null;
    private static Object mOfficeAPIObject = null;

    static{

        // The class name under TFM_API_CLASS_NAME is tried first, and HNC_API_CLASS_NAME only if
        // that class is missing, so the first one found wins.
        if(mOfficeSDKClass == null) {
            try {
                mOfficeSDKClass = Class.forName(TFM_API_CLASS_NAME);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();

                try {
                    mOfficeSDKClass = Class.forName(HNC_API_CLASS_NAME);
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            if(mOfficeSDKClass != null) {
                try {
                    // The SDK class must have a public no-argument constructor. If it throws, the
                    // class stays set but the object stays null, so every forwarding method falls
                    // back.
                    mOfficeAPIObject = mOfficeSDKClass.getConstructor().newInstance();
                    // Both fields are set at this point, so getVersion can really call the SDK; a
                    // result of -1 (failed call) also clears them.
                    if(!isVersionVaildCheck()) {
                        mOfficeSDKClass = null;
                        mOfficeAPIObject = null;
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Decrypts the stream into the app's files directory under fileName and returns the absolute
     * path, or null when fileName is null or any read or write throws.
     */
    private static String fwriteToSandBox(Context context, CipherInputStream cipherIs, String fileName){
        String res = null;

        if(fileName != null){
            File file = new File(context.getFilesDir().getPath() , fileName);

            // A stale file of the same name is removed first so the new content fully replaces it.
            if(file.exists()) file.delete();

            BufferedOutputStream os = null;
            try {

                FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

                os = new BufferedOutputStream(fos);
                byte[] buffer = new byte[BUFF_SIZE];
                int len = 0;

                // read returns -1 at end of stream; each chunk writes only the len bytes actually
                // read.
                while(-1 != (len = cipherIs.read(buffer))){
                    os.write(buffer, 0, len);
                }

                os.close();
                fos.close();

                res = file.getAbsolutePath();
            }catch (Exception e){
                res = null;
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Returns the SDK's version, or -1 when the SDK is unavailable or the reflective call fails.
     */
    public static int getVersion(){
        if(mOfficeAPIObject != null && mOfficeSDKClass != null) {
            try {
                return (int) mOfficeSDKClass.getMethod("getVersion").invoke(mOfficeAPIObject);
            } catch (NoSuchMethodException e) {
                // When getVersion is absent, the SDK's declared methods are logged to show which
                // signatures it actually has.
                printReflectionFunction();
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }

        return -1;
    }

    private static boolean isSupportedHWP(){
        boolean res = true;
        return res;
    }

    private static boolean isVersionVaildCheck() {
        int version = getVersion();
        if(version != -1 && version >= Version)
            return true;
        return false;
    }

    public static int newDocument(Context context, String filePath, int viewMode){
        if(mOfficeAPIObject != null && mOfficeSDKClass != null) {
            try {
                // The lookup matches an SDK method whose third parameter is declared as Integer,
                // not int; viewMode is boxed by invoke. Returns 0 when the SDK is unavailable or
                // the call fails.
                return (int) mOfficeSDKClass.getMethod("newDocument", Context.class, String.class, Integer.class).invoke(mOfficeAPIObject, context, filePath, viewMode);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public static int openDocument(Context context, String filePath, int viewMode){
        if(mOfficeAPIObject != null && mOfficeSDKClass != null) {
            try {
                // Same reflective pattern as newDocument, with the same Integer signature and the
                // same 0 fallback.
                return (int) mOfficeSDKClass.getMethod("openDocument", Context.class, String.class, Integer.class).invoke(mOfficeAPIObject, context, filePath, viewMode);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Returns -3 when the decrypted copy could not be written; otherwise returns the result of
     * opening the written path.
     */
    public static int openDocument(Context context, String fileName, CipherInputStream cipherIs, int viewMode) {

        String filePath = fwriteToSandBox(context, cipherIs, fileName);

        if(filePath != null) {
            return openDocument(context, filePath, viewMode);
        }
        else return -3;
    }

    /**
     * Logs one line per declared method, giving its name and then each parameter type followed by
     * ", ".
     */
    private static void printReflectionFunction() {
        Method methods[] = mOfficeSDKClass.getDeclaredMethods();

        StringBuilder builder = new StringBuilder();
        for (Method method : methods) {
            Class<?>[] type = method.getParameterTypes();
            builder.append("name = " + method.getName() + "   ");
            for (Class<?> aType : type) {
                builder.append(aType.getName() + "");
                builder.append(", ");
            }
            builder.append("\n");
        }
        Log.e(TAG, builder.toString());
    }

    /**
     * object must not be null. An invalid CID is replaced with null before the interface is passed
     * on, so the SDK still gets the interface, only without a key.
     */
    public static void registerSdkInterface(SdkInterface object){
        if(object.mUserConfig.strCID != null) {
            if(TFSerial.validate(object.mUserConfig.strCID).isValid()){
                Log.w(TAG, "key is valid!!");
            }else {
                Log.w(TAG, "key is invalid!!");
                object.mUserConfig.strCID = null;
            }
        }

        if(mOfficeAPIObject != null && mOfficeSDKClass != null) {
            try {
                mOfficeSDKClass.getMethod("registerSdkInterface", SdkInterface.class).invoke(mOfficeAPIObject, object);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return;
    }


    @Override
    protected void finalize() throws Throwable {
        Log.e(TAG, "finalize()");
        // These fields are static, so finalizing any instance disables the SDK for every later
        // static call.
        mOfficeSDKClass = null;
        mOfficeAPIObject = null;
        super.finalize();
    }
}
