/*
 * Starts splash under Robolectric, waits for its work and launches whichever activity it started.
 * The test checks that a start with no stored account lands on LoginActivity and that splash
 * finishes itself. The printed description gives the screen's class and its visible texts.
 */
package com.dorvemex.english.pronunciation;

import android.app.Activity;

import com.dorvemex.english.pronunciation.base.splash;
import com.dorvemex.english.pronunciation.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The README's start command: launches splash as the device would and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void newUserReachesSignIn() throws Exception {
        Activity start = Robolectric.buildActivity(splash.class).setup().get();
        Screens.settle();
        Activity next = Screens.follow(start);
        System.out.println(Screens.describe(next));
        assertEquals(LoginActivity.class, next.getClass());
        // splash must have closed itself after handing over to the sign-in screen.
        assertTrue(start.isFinishing());
    }
}
