/*
 * Tests Launch through its static chargeUnit total. Each test reads the total before and after a
 * call and checks the difference. The main test feeds standard input one line a second and expects
 * a positive whole multiple of FACTORIAL_NINE. The other tests check what each charge method adds
 * and how of formats nanoseconds.
 */
package com.brimelio.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

public class LaunchTest
{
    private static final double FACTORIAL_NINE = 986409;

    // Launch's condition stays false once main returns: no other test may call main.
    @Test
    public void mainLoadsUntilALineComesOnStandardInput() throws Exception
    {
        InputStream in = System.in;
        // Each read waits a second and then returns a newline, so main gets a line after about a
        // second and the stream never ends.
        System.setIn(new InputStream()
        {
            @Override
            public int read()
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
                return '\n';
            }
        });
        double before = Launch.chargeUnit;
        try
        {
            Launch.main(new String[0]);
        }
        finally
        {
            // The real standard input is restored in finally, so later tests see it even if main
            // throws.
            System.setIn(in);
        }
        double loads = (Launch.chargeUnit - before) / FACTORIAL_NINE;
        assertTrue(loads > 0);
        // This passes only when loads is a whole number.
        assertEquals(Math.rint(loads), loads, 0);
        // Only live threads are listed, so this checks that no thread named Th outlives main.
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Th")));
    }

    @Test
    public void loadCallsAddTheirCounts()
    {
        assertEquals(64, added(() -> Launch.factorialCharge(4)), 0);
        assertEquals(31, added(() -> Launch.exponentialCharge(5)), 0);
        assertEquals(9, added(() -> Launch.powerCharge(3)), 0);
        assertEquals(7, added(() -> Launch.linearCharge(7)), 0);
        assertEquals(48, added(() -> Launch.quantumCharge(3)), 0);
        // Zero arguments must leave chargeUnit unchanged.
        assertEquals(0, added(() -> {
            Launch.factorialCharge(0);
            Launch.exponentialCharge(0);
            Launch.powerCharge(0);
            Launch.linearCharge(0);
            Launch.quantumCharge(0);
        }), 0);
    }

    @Test
    public void ofWritesNanosecondsAsSeconds()
    {
        assertEquals("1.5s", Launch.of(1_500_000_000L));
    }

    private static double added(Runnable load)
    {
        double before = Launch.chargeUnit;
        load.run();
        return Launch.chargeUnit - before;
    }
}
