// Stand-in for the Xiaomi game center SDK (sign-in and exit; not the real SDK): written from the calls that this project makes.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> list, int code);

    void onMiSplashEnd();
}
