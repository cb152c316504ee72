/*
 * Three process-wide boolean flags; none is final, so any code may change them.
 */
package com.gallavik;

public class Constants {
    public static boolean PREF_CAN_SHOW_AD = true;
    public static boolean PREF_IS_LOGIN_SUCCESS = false;
    public static boolean PREF_IS_GOTO_GAME = false;
}
