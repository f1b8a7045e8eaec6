/*
 * After Harness.launch and after each event passed to Utility.jsToJava, settle drains the main
 * looper until the log stops growing, so an event's replies print before the next event is sent;
 * Harness.finish runs even if reading or parsing fails.
 */
package com.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): launches the game and plays the game JS's part, sending each event of
 * the file named by -Devents (a line an event: its number, then its JSON params, if any) and
 * printing what comes back. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        // Prints every Log call, including the replies. It is set before launch so that launch's
        // own logging is shown too.
        ShadowLog.stream = System.out;
        Harness.launch();
        settle();
        try {
            for (String line : Files.readAllLines(new File(System.getProperty("events")).toPath(), StandardCharsets.UTF_8)) {
                // Splits at the first whitespace only, so params containing spaces stay whole: "5
                // {\"a\": 1}" gives "5" and "{\"a\": 1}". A blank line gives one empty part, which
                // is skipped.
                String[] event = line.trim().split("\\s+", 2);
                if (!event[0].isEmpty()) {
                    Utility.jsToJava(Integer.parseInt(event[0]), event.length > 1 ? event[1] : "");
                    settle();
                }
            }
        } finally {
            Harness.finish();
        }
    }

    /** Runs the main looper until nothing more is logged for half a second. */
    private static void settle() throws InterruptedException {
        int logged = -1;
        // quiet grows by 50 for each pass that adds no log entry and resets to 0 for any pass that
        // does, so the loop ends after ten quiet passes in a row (at least 500 ms). It never ends
        // if something keeps logging.
        for (long quiet = 0; quiet < 500; quiet = logged == ShadowLog.getLogs().size() ? quiet + 50 : 0) {
            logged = ShadowLog.getLogs().size();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
