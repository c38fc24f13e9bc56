/*
 * Checks KioskLogService, which HomeActivity starts. It posts saveKioskLog with the kiosk id.
 * Repeated start commands leave a single new Timer- thread, and destroy ends it. The service's
 * work runs on a real thread, so the helpers wait in wall-clock time. They count threads named
 * Timer- that were not alive before the test.
 */
package com.dralalio.kioskmasjid;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KioskLogServiceTest extends KioskTestSupport {

    @Test
    public void homeStartsTheHeartbeatWhichReportsTheKioskAtOnce() throws InterruptedException {
        submitSetup("101", "KIOSK1");
        open(HomeActivity.class);
        // Opening home queues a service start. The intent is read back and must name
        // KioskLogService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KioskLogService.class.getName(), started.getComponent().getClassName());

        // The started service is not run by Robolectric on its own, so it is built from that
        // intent and given one start command.
        Robolectric.buildService(KioskLogService.class, started).create().startCommand(0, 1);
        assertEquals("KIOSK1", awaitPost("saveKioskLog").get("kiosk_id"));
    }

    @Test
    public void aRestartedServiceKeepsOneTimerAndStopsItWhenDestroyed() throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<KioskLogService> service = Robolectric.buildService(KioskLogService.class).create();
        // Two start commands, with ids 1 and 2, must leave exactly one new Timer- thread.
        service.startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, newTimers(before, 1));
        service.destroy();
        assertEquals(0, newTimers(before, 0));
    }

    /** Live timer threads that were not there before, given a second to come down to the expected count. */
    private static long newTimers(Set<Thread> before, long expected) throws InterruptedException {
        // Polls every 20 ms for up to one second. It returns as soon as the count is at or below
        // the expected value, otherwise the last count seen.
        for (long end = System.nanoTime() + 1_000_000_000L; ; Thread.sleep(20)) {
            long count = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
            if (count <= expected || System.nanoTime() >= end) return count;
        }
    }

    /** The service's Timer thread queues the task, so wait for it in real time. */
    private Map<String, String> awaitPost(String action) throws InterruptedException {
        List<Map<String, String>> posts = server.posts(action);
        // Waits up to five seconds in 20 ms steps. Each step runs tasks, so a request handed on to
        // an AsyncTask also goes out.
        for (long end = System.nanoTime() + 5_000_000_000L; posts.isEmpty() && System.nanoTime() < end; ) {
            Thread.sleep(20);
            runTasks();
        }
        // Exactly one post must have arrived by the end of the wait.
        assertEquals(1, posts.size());
        return posts.get(0);
    }
}
