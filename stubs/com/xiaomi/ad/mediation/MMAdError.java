// Stand-in for the Xiaomi MiMo ad SDK (not the real SDK): written from the calls that this project makes.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int ERROR_NO_FILL = -300;

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode) {
        this(errorCode, "ad error " + errorCode);
    }

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
