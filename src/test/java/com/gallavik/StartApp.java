package com.gallavik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/** The app's start under Robolectric: the launcher activity with the manifest's application, then what the player sees. */
@RunWith(AppHost.FreshProcess.class)
public class StartApp {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        AppHost.launch();
        // The run.millis system property sets the run length; 5000 when unset or not a number.
        AppHost.run(Long.getLong("run.millis", 5000));
        System.out.println(AppHost.screen());
    }
}
