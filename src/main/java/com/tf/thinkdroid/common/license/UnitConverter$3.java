/*
 * Runnable that reports an invalid license to the owner's listener when run.
 */
package com.tf.thinkdroid.common.license;

final class UnitConverter$3 implements Runnable
{
    @Override
    public final void run()
    {
        owner.listener.onLicenseChecked(false);
    }

    UnitConverter$3(UnitConverter owner)
    {
        this.owner = owner;
    }

    final UnitConverter owner;
}
