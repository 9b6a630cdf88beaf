/*
 * Builds outgoing DNS messages for one service-info object. The constructor registers this
 * resolver with that object and with the object from e(), passing a TYPE_ANY, CLASS_IN question
 * for the name from q(). h adds SRV and TXT questions for that name, plus A and AAAA questions for
 * the name from r() when it is non-empty, and g adds the matching cached entries through b. Both
 * skip all work once y() on the service info is true.
 */
package app.mdns;

import java.io.IOException;

import t4.f_2;
import t4.g_2;
import t4.h_2;
import t4.l_2;
import t4.p_2;

import u4.d_2;
import u4.e_2;

import app.mdns.a_2;

/**
 * ServiceInfo Querier
 *
 */
public class ServiceInfoResolver extends a_2 {

    private final p_2 serviceInfo;

    public ServiceInfoResolver(l_2 dns, p_2 serviceInfo) {
        super(dns);
        this.serviceInfo = serviceInfo;
        this.serviceInfo.c0(this.e());

        this.e().Q(serviceInfo, g_2.A(serviceInfo.q(), e_2.TYPE_ANY, d_2.CLASS_IN, false));
    }

    @Override
    public boolean cancel() {
        boolean result = super.cancel();

        // Remove listener
        if (!this.serviceInfo.z()) {
            // The listener is removed only while z() is false, and the result of super.cancel() is
            // returned either way.
            this.e().U0(this.serviceInfo);
        }

        return result;
    }

    @Override
    public String f() {
        return "ServiceInfoResolver(" + (this.e() != null ? this.e().t0() : "") + ")";
    }

    @Override
    protected f_2 g(f_2 out) throws IOException {
        if (!this.serviceInfo.y()) {
            long now = System.currentTimeMillis();

            // One timestamp taken before the lookups is passed to every call, so all four entries
            // share the same moment.
            out = this.b(out, (h_2) this.e().m0().d(this.serviceInfo.q(), e_2.TYPE_SRV, d_2.CLASS_IN), now);
            out = this.b(out, (h_2) this.e().m0().d(this.serviceInfo.q(), e_2.TYPE_TXT, d_2.CLASS_IN), now);

            // Address entries are keyed by the name from r(), not by q(); when that name is empty,
            // only the SRV and TXT entries are added.
            if (this.serviceInfo.r().length() > 0) {
                out = this.b(out, (h_2) this.e().m0().d(this.serviceInfo.r(), e_2.TYPE_A, d_2.CLASS_IN), now);
                out = this.b(out, (h_2) this.e().m0().d(this.serviceInfo.r(), e_2.TYPE_AAAA, d_2.CLASS_IN), now);
            }
        }

        return out;
    }

    @Override
    protected f_2 h(f_2 out) throws IOException {
        if (!this.serviceInfo.y()) {
            out = this.d(out, g_2.A(this.serviceInfo.q(), e_2.TYPE_SRV, d_2.CLASS_IN, false));
            out = this.d(out, g_2.A(this.serviceInfo.q(), e_2.TYPE_TXT, d_2.CLASS_IN, false));
            if (this.serviceInfo.r().length() > 0) {
                out = this.d(out, g_2.A(this.serviceInfo.r(), e_2.TYPE_A, d_2.CLASS_IN, false));
                out = this.d(out, g_2.A(this.serviceInfo.r(), e_2.TYPE_AAAA, d_2.CLASS_IN, false));
            }
        }

        return out;
    }

    @Override
    protected String i() {
        return "querying service info: " + (this.serviceInfo != null ? this.serviceInfo.q() : "null");
    }
}
