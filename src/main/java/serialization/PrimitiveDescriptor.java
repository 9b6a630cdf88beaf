/*
 * Describes a primitive value with a fixed serial name and kind and no elements. getElementsCount
 * returns 0, and each element accessor throws IllegalStateException through one shared helper.
 * Nullability, annotations and inline status come from the interface defaults. Two instances are
 * equal when both name and kind match, and hashCode combines those same two values.
 */
package serialization;

import java.util.List;

import kotlin.KotlinNothingValueException;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PrimitiveDescriptor implements SerialDescriptor {
   @NotNull
   private final String serialName;
   @NotNull
   private final PrimitiveKind kind;

   public PrimitiveDescriptor(@NotNull String serialName, @NotNull PrimitiveKind kind) {
      Intrinsics.checkNotNullParameter(serialName, "serialName");
      Intrinsics.checkNotNullParameter(kind, "kind");
      this.serialName = serialName;
      this.kind = kind;
   }

   /**
    * Declared to return Void but never returns; each caller throws again after calling it so that
    * the caller's own method can end.
    */
   private final Void throwNoElements() {
      throw new IllegalStateException("Primitive descriptor does not have elements");
   }

   @NotNull
   @Override
   public String getSerialName() {
      return this.serialName;
   }

   @Override
   public boolean isNullable() {
      return SerialDescriptor.DefaultImpls.isNullable(this);
   }

   @Override
   public int getElementIndex(@NotNull String name) {
      Intrinsics.checkNotNullParameter(name, "name");
      // Throws IllegalStateException for any name, so the line after it is never reached.
      this.throwNoElements();
      throw new KotlinNothingValueException();
   }

   @Override
   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PrimitiveDescriptor)) {
         return false;
      } else {
         String name = this.getSerialName();
         PrimitiveDescriptor otherDescriptor = (PrimitiveDescriptor)other;
         // The kind is compared only when the names are equal, so two descriptors named
         // "kotlin.String" with different kinds are not equal.
         return (Intrinsics.areEqual(name, otherDescriptor.getSerialName()) ^ true) ? false : Intrinsics.areEqual(this.getKind(), otherDescriptor.getKind());
      }
   }

   @Override
   public int getElementsCount() {
      // With zero elements, any loop bounded by this count never calls the throwing accessors.
      return 0;
   }

   @NotNull
   @Override
   public String getElementName(int index) {
      this.throwNoElements();
      throw new KotlinNothingValueException();
   }

   @NotNull
   @Override
   public List getAnnotations() {
      return SerialDescriptor.DefaultImpls.getAnnotations(this);
   }

   @Override
   public boolean isInline() {
      return SerialDescriptor.DefaultImpls.isInline(this);
   }

   @Override
   public int hashCode() {
      // The name hash plus 31 times the kind hash, so equal name and kind give equal hashes, as
      // equals requires.
      return this.getSerialName().hashCode() + this.getKind().hashCode() * 31;
   }

   @NotNull
   @Override
   public List getElementAnnotations(int index) {
      this.throwNoElements();
      throw new KotlinNothingValueException();
   }

   @NotNull
   @Override
   public SerialDescriptor getElementDescriptor(int index) {
      this.throwNoElements();
      throw new KotlinNothingValueException();
   }

   @Override
   public boolean isElementOptional(int index) {
      this.throwNoElements();
      throw new KotlinNothingValueException();
   }

   @NotNull
   @Override
   public PrimitiveKind getKind() {
      return this.kind;
   }

   @NotNull
   @Override
   public String toString() {
      // Prints only the serial name, for example PrimitiveDescriptor(kotlin.String).
      return "PrimitiveDescriptor(" + this.getSerialName() + ")";
   }
}
