/*
 * Runnable that stores a string and a delay at construction; running it has no effect.
 */
package com.lanvarel.green.spring;

final class NoOpRunnable
    implements Runnable
{

    private final long delay;
    private final String pack;

    NoOpRunnable(String s, long l)
    {
        pack = s;
        delay = l;
    }

    public final void run()
    {
    }
}
