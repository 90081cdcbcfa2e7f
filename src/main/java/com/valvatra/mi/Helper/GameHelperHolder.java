/*
 * Holds one GameHelperHolder, created when the nested Instance class is first accessed.
 */
package com.valvatra.mi.Helper;

public final class GameHelperHolder
{
    static final class Instance
    {
        public static GameHelperHolder instance = new GameHelperHolder();
    }

}
