/*
 * Asks for and answers a listing of one service type. h adds a single PTR, CLASS_IN question for
 * the type given to the constructor, while g adds one entry for every value in the map from x0()
 * on the object from e(), all sharing one timestamp.
 */
package app.mdns;

import java.io.IOException;
import java.util.Collection;

import s4.d_2;

import t4.f_2;
import t4.g_2;
import t4.h_2;
import t4.l_2;

import u4.e_2;

import app.mdns.a_2;

/**
 * Service Querier
 *
 */
public class ServiceResolver extends a_2 {

    private final String serviceType;

    public ServiceResolver(l_2 dns, String serviceType) {
        super(dns);
        this.serviceType = serviceType;
    }

    @Override
    public String f() {
        return "ServiceResolver(" + (this.e() != null ? this.e().t0() : "") + ")";
    }

    @Override
    protected f_2 g(f_2 out) throws IOException {
        long now = System.currentTimeMillis();

        // Answer with a record for each known service
        for (d_2 service : (Collection<d_2>) this.e().x0().values()) {
            // The loop covers every service in the map, not only those of serviceType; an empty
            // map leaves out unchanged.
            out = this.b(out, new h_2.e_2(service.w(), u4.d_2.CLASS_IN, false, 3600, service.q()), now);
        }

        return out;
    }

    @Override
    protected f_2 h(f_2 out) throws IOException {
        out = this.d(out, g_2.A(this.serviceType, e_2.TYPE_PTR, u4.d_2.CLASS_IN, false));
        return out;
    }

    @Override
    protected String i() {
        return "querying service";
    }
}
