/*
 * Runnable that passes the error code captured at construction to the owner's listener when run.
 */
package com.tf.thinkdroid.common.license;

final class UnitConverter$2 implements Runnable
{

    @Override
    public final void run()
    {
        owner.listener.onLicenseError(value);
    }

    UnitConverter$2(UnitConverter owner, int value)
    {
        this.owner = owner;
        this.value = value;
    }

    final UnitConverter owner;
    final int value;
}
