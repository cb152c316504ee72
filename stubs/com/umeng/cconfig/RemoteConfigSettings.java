// Stand-in for the Umeng SDK (analytics and remote config; not the real SDK): written from the calls that this project makes.
package com.umeng.cconfig;

public class RemoteConfigSettings {

    public static class Builder {
        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings();
        }
    }
}
