/*
 * Converts between strings and objects under a fixed configuration and serializers module. a()
 * builds a reader over the input, decodes with the given deserializer starting in D_2.OBJ mode,
 * then calls t() on the reader before returning the result. b() encodes into a fresh v_2 buffer
 * and calls g() on it in a finally block, even when encoding throws. The nested a_2 is the shared
 * instance d, built from a d_2 with fixed arguments and o5.c_2.a().
 */
package m5;

import M4.n_2;

import n5.A_2;
import n5.D_2;
import n5.k_2;
import n5.u_2;
import n5.v_2;
import n5.x_2;

public abstract class b_2 {
    public static final a_2 d = new a_2(null);
    private final d_2 a;
    private final o5.b_2 b;
    private final k_2 c;

    public static final class a_2 extends b_2 {
        public a_2(M4.h_2 marker) {
            this();
        }

        private a_2() {
            super(new d_2(
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    null,
                    false,
                    false,
                    null,
                    false,
                    false,
                    null,
                    false,
                    false,
                    false,
                    null,
                    131071,
                    null), o5.c_2.a(), null);
        }

    }

    /**
     * The marker argument is ignored; the call only forwards to the private constructor.
     */
    public /* synthetic */ b_2(d_2 configuration, o5.b_2 serializersModule, M4.h_2 marker) {
        this(configuration, serializersModule);
    }

    public final Object a(h5.a_2 deserializer, String string) {
    	n_2.e(deserializer, "deserializer");
        n_2.e(string, "string");
        n5.a_2 reader = A_2.a(this, string);
        Object result = new x_2(this, D_2.OBJ, reader, deserializer.a(), null).g(deserializer);
        reader.t();
        return result;
    }

    public final String b(h5.e_2 serializer, Object value) {
    	 n_2.e(serializer, "serializer");
         v_2 writer = new v_2();
         try {
             u_2.a(this, writer, serializer, value);
             return writer.toString();
         } finally {
             writer.g();
         }
    }

    public final d_2 c() {
        return this.a;
    }

    public o5.b_2 d() {
        return this.b;
    }

    public final k_2 e() {
        return this.c;
    }

    /**
     * Each instance creates its own k_2, which e() and h_2.a return.
     */
    private b_2(d_2 configuration, o5.b_2 serializersModule) {
        this.a = configuration;
        this.b = serializersModule;
        this.c = new k_2();
    }
}
