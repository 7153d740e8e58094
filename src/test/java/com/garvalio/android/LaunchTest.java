package com.garvalio.android;

import org.junit.Test;

public class LaunchTest extends AppHarness {

    @Test
    public void freshInstallLaunchesLogin() {
        assertScreen(LoginActivity.class, next(start(LoadingActivity.class)));
    }
}
