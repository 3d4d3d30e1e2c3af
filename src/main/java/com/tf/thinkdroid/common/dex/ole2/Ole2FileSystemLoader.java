package com.tf.thinkdroid.common.dex.ole2;

import com.tf.common.ClassLoaderHolder;
import com.seltatec.ole.IWritableOleFileSystemFactory;
import com.seltatec.ole.WritableOleFileSystem;

/**
 * Creates new, empty OLE2 compound files through the POIFS factory, loaded by name with the loader
 * from ClassLoaderHolder.
 */
public final class Ole2FileSystemLoader
{
    private Ole2FileSystemLoader()
    {
    }

    /**
     * Any failure to load or make the factory is rethrown unchecked.
     */
    public static WritableOleFileSystem createFileSystem()
    {
        try
        {
            ClassLoader classLoader = ClassLoaderHolder.getClassLoader();
            Class factoryClass = classLoader.loadClass("com.tf.ole2.PoiFileSystemFactory");
            IWritableOleFileSystemFactory factory = (IWritableOleFileSystemFactory) factoryClass.newInstance();
            return factory.createWritableOleFileSystem();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
