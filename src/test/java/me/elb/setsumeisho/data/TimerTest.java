/*
 * Timer takes time text such as 01:02:03 and shows that full time right after start; it is not
 * running before start. A zero timer is finished at once yet stays running until stop, which
 * clears both flags.
 */
package me.elb.setsumeisho.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimerTest {

    @Test
    void countsDownFromTheFullTimeAndStaysRunningUntilStopped() {
        Timer timer = new Timer("01:02:03");
        assertFalse(timer.isRunning());
        timer.start();
        assertEquals("01:02:03", timer.getFormattedTime());
        assertFalse(timer.isFinished());

        Timer up = new Timer("00:00:00");
        up.start();
        assertTrue(up.isRunning(), "a finished timer still runs, so the overlay sees it finish");
        assertTrue(up.isFinished());
        assertEquals("00:00:00", up.getFormattedTime());
        up.stop();
        assertFalse(up.isRunning());
        assertFalse(up.isFinished());
    }
}
