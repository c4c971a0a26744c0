/*
 * Runs TimeThread instances to completion and checks the lists their callbacks fill. The checks
 * cover the order of start, loop calls and end, and the partial values passed to each loop. They
 * also cover the rate the condition reads, and that end still runs when the condition is false at
 * once or a loop throws.
 */
package com.brimelio.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TimeThreadTest
{
    @Test
    public void runsStartThenLoopsAtItsRateThenEnd() throws InterruptedException
    {
        List<String> events = new ArrayList<>();
        List<Float> partials = new ArrayList<>();
        List<Integer> runsPerSecond = new ArrayList<>();
        TimeThread thread = new TimeThread("test", 5,
            () -> events.add("start"),
            (TimeThread t) -> {
                runsPerSecond.add(t.getRunsPerSecond());
                // The condition allows loops until twelve partials are recorded, which gives
                // start, twelve loops and end.
                return partials.size() < 12;
            },
            (Float partial) -> {
                events.add("loop");
                partials.add(partial);
            },
            () -> events.add("end"));
        long begin = System.nanoTime();
        thread.start();
        // join makes the callbacks' writes to the plain lists visible to this thread.
        thread.join();

        // Twelve loops at five per second span eleven gaps of 0.2 seconds.
        assertTrue(System.nanoTime() - begin >= 2_200_000_000L);
        assertEquals("start", events.get(0));
        assertEquals("end", events.get(13));
        assertEquals(14, events.size());
        for (int i = 1; i < 5; i++)
            assertTrue(partials.get(i) > partials.get(i - 1));
        // The partials climb for five loops while staying below 1, then the sixth starts low
        // again, below 0.2.
        assertTrue(partials.get(4) < 1 && partials.get(5) < 0.2f);
        for (int i = 5; i < runsPerSecond.size(); i++)
            assertEquals(5, (int) runsPerSecond.get(i));
    }

    /**
     * The timeout fails the test if either thread never ends.
     */
    @Test(timeout = 10_000)
    public void endsWithoutLoopingOrAfterAFailingLoop() throws InterruptedException
    {
        List<String> events = new ArrayList<>();
        TimeThread never = new TimeThread("never", 5,
            () -> events.add("start"),
            (TimeThread t) -> false,
            (Float partial) -> events.add("loop"),
            () -> events.add("end"));
        never.start();
        never.join();
        assertEquals(Arrays.asList("start", "end"), events);

        events.clear();
        TimeThread failing = new TimeThread("failing", 5,
            () -> events.add("start"),
            (TimeThread t) -> true,
            (Float partial) -> {
                events.add("loop");
                throw new IllegalStateException("loop failed");
            },
            () -> events.add("end"));
        failing.start();
        failing.join();
        assertEquals(Arrays.asList("start", "loop", "end"), events);
    }
}
