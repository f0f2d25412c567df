package com.Galberia.Player.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example start: plays the host's part (the game engine and the device) under Robolectric,
 * calls each part's entry class on the stand-ins of stubs/ and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
    }
}
