package net.dralafen;

import java.io.IOException;
import java.util.TimerTask;

import t4.f_2;
import t4.g_2;
import t4.h_2;
import t4.l_2;

/**
 * Helpers for appending to an f_2 that retry once: if the append throws IOException, the current
 * f_2 is handed to the cache's a1 and the append is repeated on a fresh f_2. A second IOException
 * propagates to the caller.
 */
public abstract class CacheReaper extends TimerTask {
    private final l_2 cache;

    protected CacheReaper(l_2 cache) {
        super();
        this.cache = cache;
    }

    /**
     * Returns the f_2 that holds question, which is a new instance when the first append failed.
     * Callers must keep using the returned value.
     */
    public f_2 sendOrRetry(f_2 out, t4.c_2 question, h_2 db) throws IOException {
        try {
            out.t(question, db);
        } catch (IOException e) {
            // Message is full: flag it as truncated, send it and continue in a new message
            final int flags = out.e();
            final boolean multicast = out.m();
            final int max = out.z();
            final int id = out.f();
            out.r(flags | 0x200);
            // The sent f_2 keeps its id. The replacement is built without one.
            out.s(id);
            this.getCache().a1(out);
            out = new f_2(flags, multicast, max);
            out.t(question, db);
        }
        return out;
    }

    /**
     * Same retry rule as sendOrRetry, for data with its expire time.
     */
    public f_2 sendOrRetryAt(f_2 out, h_2 data, long expire) throws IOException {
        try {
            out.u(data, expire);
        } catch (IOException e) {
            // Message is full: flag it as truncated, send it and continue in a new message
            final int flags = out.e();
            final boolean multicast = out.m();
            final int max = out.z();
            final int id = out.f();
            out.r(flags | 0x200);
            out.s(id);
            this.getCache().a1(out);
            out = new f_2(flags, multicast, max);
            out.u(data, expire);
        }
        return out;
    }

    /**
     * Same retry rule as sendOrRetry, for answer.
     */
    public f_2 sendOrRetryMessage(f_2 out, h_2 answer) throws IOException {
        try {
            out.v(answer);
        } catch (IOException e) {
            // Message is full: flag it as truncated, send it and continue in a new message
            final int flags = out.e();
            final boolean multicast = out.m();
            final int max = out.z();
            final int id = out.f();
            out.r(flags | 0x200);
            out.s(id);
            this.getCache().a1(out);
            out = new f_2(flags, multicast, max);
            out.v(answer);
        }
        return out;
    }

    /**
     * Same retry rule as sendOrRetry, for record.
     */
    public f_2 sendOrRetryRequest(f_2 out, g_2 record) throws IOException {
        try {
            out.w(record);
        } catch (IOException e) {
            // Message is full: flag it as truncated, send it and continue in a new message
            final int flags = out.e();
            final boolean multicast = out.m();
            final int max = out.z();
            final int id = out.f();
            out.r(flags | 0x200);
            out.s(id);
            this.getCache().a1(out);
            out = new f_2(flags, multicast, max);
            out.w(record);
        }
        return out;
    }

    /**
     * Returns a description of this task.
     */
    public abstract String describe();

    /**
     * Get the cache.
     *
     * @return the cache
     */
    public l_2 getCache() {
        return cache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Uses the subclass's description so timer and log output name the concrete task.
        return this.describe();
    }
}
