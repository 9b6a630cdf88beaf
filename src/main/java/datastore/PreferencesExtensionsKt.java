/*
 * Looks up a preferences entry by key in an f_2 store and returns the caller's fallback whenever
 * the lookup gives null.
 */
package datastore;

import M4.n_2;

import S.f_2;

public abstract class PreferencesExtensionsKt
{
    public static final <T> T getOrDefault(f_2 $this$getOrDefault, f_2.a_2<T> key, T value)
    {
        // Only the receiver and the key go through n_2.e, so a null fallback is accepted and
        // returned as given.
        n_2.e($this$getOrDefault, "<this>");
        n_2.e(key, "key");
        // The cast to T is unchecked, so a stored value of another type fails only where the
        // caller uses the result as T.
        T t = (T) $this$getOrDefault.b(key);
        // Any null from b, whatever its cause, gives back value.
        if(t == null)
            return value;
        return t;
    }
}
