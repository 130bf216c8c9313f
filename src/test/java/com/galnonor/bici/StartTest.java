/*
 * Starts the app from its launcher intent and follows the way from splash to home. It checks the
 * application class and the splash image, and that the splash calls /start/. After about two
 * seconds the splash must finish and open MainActivity. The home screen must start StepService,
 * show 0 steps today, and hold its target and history views.
 */
package com.galnonor.bici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.activity.SplashActivity;
import com.galnonor.bici.service.StepService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensSplashThenMainWithItsViews() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BiCiApplication);
        Activity splash = start(launcherIntent());
        assertTrue(splash instanceof SplashActivity);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_iv).getVisibility());
        waitFor(() -> server.requests("/start/") > 0);

        // 2100 ms of idling lets the splash hand over to the home screen.
        idleFor(2100);
        MainActivity main = next(splash);
        assertTrue(splash.isFinishing());
        assertEquals(StepService.class.getName(),
                Shadows.shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals("0", ((TextView) main.findViewById(R.id.today_step_tv)).getText().toString());
        assertNotNull(main.findViewById(R.id.target_step_tv));
        assertNotNull(main.findViewById(R.id.history_viewpager));
    }
}
