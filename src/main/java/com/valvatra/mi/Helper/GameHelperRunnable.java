/*
 * A Runnable that InitSDKType posts to the UI thread; it keeps the GameHelper that created it, and
 * its run body is empty.
 */
package com.valvatra.mi.Helper;

final class GameHelperRunnable implements Runnable
{
    private GameHelper helper;
    GameHelperRunnable(GameHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void run()
    {
    }
}
