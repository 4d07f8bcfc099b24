package com.bridevo.fourkplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every screen picks its tablet or phone layout by R.bool.isTablet. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayoutTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phoneIsNotTablet() {
        assertFalse(RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.isTablet));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h600dp")
    public void sw600dpIsTablet() {
        assertTrue(RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.isTablet));
    }
}
