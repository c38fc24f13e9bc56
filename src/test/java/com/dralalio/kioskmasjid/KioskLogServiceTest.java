package com.dralalio.kioskmasjid;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KioskLogServiceTest extends KioskTestSupport {

    @Test
    public void homeStartsTheHeartbeatWhichReportsTheKioskAtOnce() throws InterruptedException {
        submitSetup("101", "KIOSK1");
        open(HomeActivity.class);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KioskLogService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(KioskLogService.class, started).create().startCommand(0, 1);
        assertEquals("KIOSK1", awaitPost("saveKioskLog").get("kiosk_id"));
    }

    /** The service's Timer thread queues the task, so wait for it in real time. */
    private Map<String, String> awaitPost(String action) throws InterruptedException {
        List<Map<String, String>> posts = server.posts(action);
        for (long end = System.nanoTime() + 5_000_000_000L; posts.isEmpty() && System.nanoTime() < end; ) {
            Thread.sleep(20);
            runTasks();
        }
        assertEquals(1, posts.size());
        return posts.get(0);
    }
}
