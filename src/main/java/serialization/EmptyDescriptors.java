/*
 * Provides one shared zero-length KSerializer array for reuse by callers.
 */
package serialization;

import kotlinx.serialization.KSerializer;

public abstract class EmptyDescriptors {
   public static final KSerializer[] emptyArray = new KSerializer[0];
}
