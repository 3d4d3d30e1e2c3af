/*
 * Copies a dex archive from the app's assets into a private "dex" directory under a build-tagged
 * name, and records its location in the system property "tfm.dex.path". getDexClassLoader then
 * adds that file to the application class loader through MultiDexLoader and caches the loader for
 * newInstanceOf. The property and the cached loader form process-wide state, and the static
 * methods are synchronized on the class. installSecondaryDex has to run before the first loader
 * lookup; otherwise the default loader is cached and returned from then on.
 */
package com.tf.thinkdroid.common.dex;

import android.content.Context;
import android.util.Log;

import com.tf.base.TFLog;
import com.tf.base.measure.TimeChecker;
import com.tf.thinkdroid.multidex.MultiDexLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DexSupport
{
    /**
     * Once set, this is never cleared, so the first lookup decides the loader for the life of the
     * process.
     */
    static ClassLoader classLoader;
    /**
     * This copy buffer is shared, and it is used only inside the synchronized installDex.
     */
    static byte buf[] = new byte[8192];
    static String TAG = "DexSupport";
    
    private synchronized static void installDex(Context context, String dexPath)
    {
        TimeChecker.log("INIT_OPEN", "MultiDexSupport.installDex - start");
        
        // A non-null property means a dex was already installed in this process, so the copy is
        // skipped.
        if(System.getProperty("tfm.dex.path")==null)
        {
            long start = System.currentTimeMillis();
            
            //dir
            File dexDir = context.getDir("dex", Context.MODE_PRIVATE);

            //build version별로 별도의 dex를 가지도록.
            String apkVersion, apkBuilder, dexName, dexExt;
            int pos = -1;
            int openParen = -1;
            int closeParen = -1;
            apkVersion = apkBuilder = dexName = dexExt = null;
            
            // "secondary.jar" splits into the name "secondary" and the extension ".jar". A path
            // with no dot becomes the whole name, with no extension.
            if((pos = dexPath.lastIndexOf('.')) < 0)
            {
                dexName = dexPath;
            }
            else
            {
                dexName = dexPath.substring(0, pos);
                dexExt = dexPath.substring(pos);
            }
            
            apkVersion = "170125(R334240)";
            if(apkVersion.indexOf('$') < 0)
            {
                // With the value below, the text between the parentheses is appended, so
                // "secondary.jar" becomes "secondary_R334240.jar".
                openParen = apkVersion.indexOf('(');
                if(openParen >= 0) 
                {
                    closeParen = apkVersion.indexOf(')');
                    if(closeParen >= 0)
                    {
                        apkBuilder = apkVersion.substring(openParen+1, closeParen);
                        dexName += "_" + apkBuilder;//remove ()
                    }
                    else
                    {
                        // If there is no closing parenthesis, everything after "(" is used as the
                        // tag.
                        apkBuilder = apkVersion.substring(openParen+1);
                        dexName += "_" + apkBuilder;//remove (
                    }
                }
                else 
                {
                    dexName += "_" + apkVersion;
                }
            }
            
            if (dexExt != null)
                dexName += dexExt;
            
            String path = new File(dexDir, dexName).getAbsolutePath();
            File dexPool = new File(path);
            
            TimeChecker.log("INIT_OPEN", "MultiDexSupport.installDex - dexPath : " + path);
            
            // An existing file is reused without copying again. A different tag gives a different
            // file name, so a new build gets its own copy.
            if (!dexPool.exists()) 
            {
                Log.d(TAG, "install new dex: " + path);
                InputStream in = null;
                OutputStream out = null;
                try 
                {
                    in = new BufferedInputStream(context.getAssets().open(dexPath));
                    out = new BufferedOutputStream(new FileOutputStream(dexPool));
                    int bytes;
                    // The loop stops when read returns zero or end of stream.
                    while((bytes = in.read(buf, 0, buf.length)) > 0) 
                        out.write(buf, 0, bytes);
                    out.flush();
                    // The property is set only after the whole copy succeeds. A failed copy leaves
                    // it unset and removes the partly written file, so the next call retries.
                    System.setProperty("tfm.dex.path", dexPool.getAbsolutePath());
                } catch (Exception e) {
                    Log.w(TAG, "installDex", e);
                    dexPool.delete();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            else 
            {
                Log.d(TAG, "install dex skip: " + path);
                System.setProperty("tfm.dex.path", path);
            }
            
            long elapsed = System.currentTimeMillis() - start;
            Log.d(TAG, "MultiDexSupport.installDex() in ms. " + elapsed);
            TimeChecker.log("INIT_OPEN", "MultiDexSupport.installDex - end");
        }
        else
        {
            TimeChecker.log("INIT_OPEN", "MultiDexSupport.installDex - already installed");
        }
    }
    
    public static void installSecondaryDex(Context c)
    {
        installDex(c, "secondary.jar");
    }
    
    public synchronized static ClassLoader getDexClassLoader(Context c)
    {
        c = c.getApplicationContext();
        // This directory is handed to MultiDexLoader along with the dex file.
        File dexDir = c.getDir("dexdex", Context.MODE_PRIVATE);
        Log.d(TAG, "dexDir :" + dexDir.getAbsoluteFile().toString());
        Log.d(TAG, "getDexClassLoader");

        if (classLoader == null)
        {
            // The path comes only from the property that installDex sets, so a missing install
            // leads to the default loader.
            String dexPath = System.getProperty("tfm.dex.path");
            Log.d(TAG, "getDexClassLoader:" + dexPath);
            if (dexPath != null)
            {
                File dexFile = new File(dexPath);
                if (dexFile.exists())
                {
                    long start = System.currentTimeMillis();
                    List dexFiles = new ArrayList();

                    dexFiles.add(dexFile);
                    
                    // The dex is added to the application context's own loader, and that same
                    // loader is then cached and returned.
                    MultiDexLoader.installSecondaryDexes(c.getClassLoader(), dexDir, dexFiles);
                    classLoader = c.getClassLoader();
                    
                    long elapsed = System.currentTimeMillis() - start;
                    Log.d(TAG, "loading dexloader:" + elapsed + "ms elapsed!");
                }
                else
                {
                    Log.d(TAG, "DexClassLoader not found. Using default classloader!");
                    classLoader = DexSupport.class.getClassLoader();
                }
            }
            else
            {
                Log.d(TAG, "DexClassLoader not found. Using default classloader!");
                classLoader = DexSupport.class.getClassLoader();
            }
        }
        
        return classLoader;
    }
    
    /**
     * Unlike getDexClassLoader, this never installs a dex. If it runs first, it caches this
     * class's loader, and getDexClassLoader will return that loader afterwards.
     */
    private synchronized static ClassLoader getCurrentClassLoader()
    {
        
        Log.d(TAG, "getDexClassLoader");
        if (classLoader == null)
        {
            classLoader = DexSupport.class.getClassLoader();
            Log.d(TAG, "DexClassLoader not found. Using default classloader!");
            classLoader = DexSupport.class.getClassLoader();
        }
        
        return classLoader;
    }
    
    public static Object newInstanceOf(String className) throws ClassNotFoundException
    {
        ClassLoader cl = getCurrentClassLoader();
        if (cl == null)
        {
            TFLog.e(TFLog.Category.COMMON, "ClassLoader not found. install first!");
            throw new ClassNotFoundException(className);
        }
        try
        {
            // This needs an accessible no-argument constructor. Every failure, including a missing
            // class or a failed instantiation, is rethrown as ClassNotFoundException with the
            // cause attached.
            return cl.loadClass(className).newInstance();
        }
        catch (Exception e)
        {
            throw new ClassNotFoundException(className, e);
        }
    }
}
