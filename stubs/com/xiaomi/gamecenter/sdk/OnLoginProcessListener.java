// Stand-in for the Xiaomi game center SDK (sign-in and exit; not the real SDK): written from the calls that this project makes.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
