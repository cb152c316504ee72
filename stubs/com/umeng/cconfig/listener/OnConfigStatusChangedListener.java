// Stand-in for the Umeng SDK (analytics and remote config; not the real SDK): written from the calls that this project makes.
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
