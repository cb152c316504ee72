// Stand-in for the Xiaomi game center SDK (sign-in and exit; not the real SDK): written from the calls that this project makes.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
