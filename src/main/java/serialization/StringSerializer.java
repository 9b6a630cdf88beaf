/*
 * Serializes Kotlin strings by passing them straight to the encoder or decoder. It uses one shared
 * instance and one primitive descriptor named "kotlin.String" of kind STRING.
 */
package serialization;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import org.jetbrains.annotations.NotNull;

public final class StringSerializer implements KSerializer {
   @NotNull
   public static final StringSerializer instance;
   @NotNull
   private static final SerialDescriptor descriptor;

   /**
    * Private, so the static instance is the only object of this class.
    */
   private StringSerializer() {
   }

   static {
      instance = new StringSerializer();
      descriptor = new PrimitiveDescriptor("kotlin.String", PrimitiveKind.STRING.INSTANCE);
   }

   @NotNull
   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      // The cast throws ClassCastException for a value that is not a String, and writeString
      // rejects null.
      this.writeString(encoder, (String)value);
   }

   @NotNull
   @Override
   public String deserialize(@NotNull Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      // The decoder alone decides how the string is read; no check is made here.
      return decoder.decodeString();
   }

   public void writeString(@NotNull Encoder encoder, @NotNull String value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      encoder.encodeString(value);
   }
}
