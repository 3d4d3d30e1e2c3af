/*
 * Runnable that reports a valid license to the owner's listener when run.
 */
package com.tf.thinkdroid.common.license;

final class UnitConverter$1 implements Runnable
{
    @Override
    public final void run()
    {
        owner.listener.onLicenseChecked(true);
    }

    UnitConverter$1(UnitConverter owner)
    {
        this.owner = owner;
    }

    final UnitConverter owner;
}
