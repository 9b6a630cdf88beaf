/*
 * A timer task that, every ten seconds after a first ten-second delay, calls Y on the cache it was
 * built with, but only while both K0 and J0 on that cache return false. schedule applies the same
 * check before registering, so the task is queued only when both are false.
 */
package net.dralafen;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import t4.l_2;

public class RecordReaper extends CacheReaper {
    static Logger logger = Logger.getLogger(RecordReaper.class.getName());

    public RecordReaper(l_2 cache) {
        super(cache);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String describe() {
        return "RecordReaper(" + (getCache() != null ? getCache().t0() : "") + ")";
    }

    public void schedule(Timer timer) {
        if ((!getCache().K0()) && (!getCache().J0())) {
            // Both the first delay and the period are 1000 * 10 = 10,000 milliseconds.
            timer.schedule(this, 1000 * 10, 1000 * 10);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.TimerTask#run()
     */
    @Override
    public void run() {
        // The check runs again on each tick, so a tick where either call returns true does nothing
        // while the timer keeps firing.
        if ((!getCache().K0()) && (!getCache().J0())) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest(this.describe() + ".run() JmDNS reaping cache");
            }
            getCache().Y();
        }
    }
}
