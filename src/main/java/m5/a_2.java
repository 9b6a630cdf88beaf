/*
 * Declares three constants and keeps a static F4.a_2 built from values().
 */
package m5;

public enum a_2 {
    NONE, ALL_JSON_OBJECTS, POLYMORPHIC;

    private static final F4.a_2 e = F4.b_2.a(values());
}
