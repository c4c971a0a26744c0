/*
 * Runs a caller's loop on its own thread at no more than maxLoops passes per one-second window.
 * run calls start once, then repeats loop while the predicate holds, passing it the elapsed
 * fraction of the current window and waiting between passes to spread them evenly, then calls end.
 * The getters expose the pass count of the last closed window and the latest fraction.
 */
package com.brimelio.threads;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class TimeThread extends Thread
{
    private Runnable start, end;
    private Predicate<TimeThread> loopCondition;
    private Consumer<Float> loop;

    private int maxLoops, loopPerSecond;
    private float partialSecond = 0, speed = 1.0f;

    public TimeThread(String name, int maxLoops, Runnable start, Predicate<TimeThread> loopCondition, Consumer<Float> loop, Runnable end)
    {
        super(name);
        this.start = start;
        this.end = end;
        this.loopCondition = loopCondition;
        this.loop = loop;
        this.maxLoops = maxLoops;
        this.loopPerSecond = 0;
        this.partialSecond = 0;
        this.speed = 1.0f;
    }

    @Override
    public void run()
    {
        try
        {
            this.start.run();
            int loopCount = 0;

            // Spacing between passes: maxLoops 4 gives 250_000_000 ns, aiming passes at 0, 250,
            // 500 and 750 ms of each window.
            final long clockFull = 1_000_000_000 / this.maxLoops;
            long nextSync = clockFull;
            long clock = System.nanoTime();
            // monitor used only for the timed waits between loops
            Object lock = new Object();

            while (loopCondition.test(this))
            {
                long time = System.nanoTime();
                long clockOffset = time - clock;
                this.partialSecond = clockOffset / 1_000_000_000f;
                long usedTime = clockOffset - 1_000_000_000;
                loopCount++;

                if (loopCount == maxLoops || usedTime >= 0)
                {
                    loopPerSecond = loopCount;
                    loopCount = 0;
                    // Since usedTime is clockOffset minus one second, clock always moves exactly
                    // one second forward; when the window closes early by count, that start lies
                    // ahead, and nextSync 0 makes the wait below last until it.
                    clock = System.nanoTime() - usedTime;
                    nextSync = 0;
                }

                this.loop.accept(partialSecond);

                long pastClock = System.nanoTime() - clock;
                if (pastClock < nextSync)
                {
                    synchronized (lock)
                    {
                        try
                        {
                            // Splits the wait into milliseconds and a 0-999999 nanosecond
                            // remainder, the form Object.wait takes.
                            final long wait = nextSync - pastClock;
                            if (wait > 0)
                                lock.wait(wait / 1_000_000, (int) (wait % 1_000_000));
                        }
                        catch (Exception e){}
                    }
                }
                nextSync += clockFull;
            }
        }
        catch (Exception e){e.printStackTrace(System.out);}
        // Placed after the catch, so end still runs when start, the predicate or loop throws an
        // Exception.
        this.end.run();
    }

    public int getRunsPerSecond()
    {
        return loopPerSecond;
    }

    public float getPartialSecond()
    {
        return partialSecond;
    }

    public float getSpeed()
    {
        return speed;
    }
}
