/*
 * Drives a paced worker that burns CPU with recursive counting until input arrives on stdin. main
 * starts a TimeThread capped at four loops per second whose condition reads the static flag, then
 * clears the flag after a keypress and joins the worker.
 */
package com.brimelio.threads;

import java.io.IOException;

public class Launch
{
    private static final double SECOND = 1_000_000_000;
    private static boolean condition = true;

    public static void main(String [] args) throws IOException, InterruptedException
    {
        TimeThread thread = new TimeThread("Th", 4,
            () -> {}, //start
            (TimeThread t) -> condition, //condition
            (Float partial) -> { //loop
                factorialCharge(9);
                factorialCharge(9);
            },
            () -> {}); //end
        thread.start();
        System.in.read();
        condition = false;
        thread.join();
    }

    static double chargeUnit = 0;

    public static void quantumCharge(int level)
    {
        for(int i = 1 ; i <= level ; i ++)
        {
            factorialCharge(i);
            exponentialCharge(i);
            powerCharge(i);
            chargeUnit ++;
        }
    }

    /**
     * Adds n*(f(n-1)+1) to chargeUnit, so level 3 adds 3*(4+1)=15, giving factorial growth.
     */
    public static void factorialCharge(int level)
    {
        for(int i = 0 ; i < level; i ++)
        {
            factorialCharge(level - 1);
            chargeUnit ++;
        }
    }


    /**
     * Adds 2^level-1 because each pass adds one plus the total of a lower level, so level 3 adds
     * 1+2+4=7.
     */
    public static void exponentialCharge(int level)
    {
        for(int i = 0 ; i < level; i ++)
        {
            exponentialCharge(i);
            chargeUnit ++;
        }
    }

    /**
     * Adds level squared; level 3 makes three linear passes of 3.
     */
    public static void powerCharge(int level)
    {
        for(int i = 0 ; i < level; i ++)
            linearCharge(level);
    }

    public static void linearCharge(int level)
    {
        for(int i = 0 ; i < level; i ++)
            chargeUnit ++;
    }

    /**
     * Formats nanoseconds as seconds, e.g. 1_500_000_000 becomes "1.5s".
     */
    public static String of(long nanos)
    {
        return (nanos / SECOND) + "s";
    }
}
