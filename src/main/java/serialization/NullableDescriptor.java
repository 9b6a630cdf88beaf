/*
 * Wraps a serial descriptor so that it reports itself as nullable, while kind, elements,
 * annotations and inline status are delegated to the wrapped descriptor. Only the serial name and
 * toString differ, each gaining a trailing '?'. Equality and hashing depend on the wrapped
 * descriptor alone.
 */
package serialization;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NullableDescriptor implements SerialDescriptor, SerialNamesProvider {
   @NotNull
   private final SerialDescriptor original;
   @NotNull
   private final String nullableName;
   @NotNull
   private final Set serialNames;

   /**
    * The name and the serial-name set are computed once here, so their getters return the stored
    * results.
    */
   public NullableDescriptor(@NotNull SerialDescriptor original) {
      Intrinsics.checkNotNullParameter(original, "original");
      this.original = original;
      // For an original named "kotlin.String", this yields "kotlin.String?".
      this.nullableName = original.getSerialName() + '?';
      this.serialNames = SerialNames.namesOf(this.original);
   }

   @NotNull
   @Override
   public String getSerialName() {
      return this.nullableName;
   }

   @NotNull
   @Override
   public Set getSerialNames() {
      return this.serialNames;
   }

   @Override
   public boolean isNullable() {
      // Always true, even when the original is not nullable.
      return true;
   }

   @Override
   public int getElementIndex(@NotNull String name) {
      Intrinsics.checkNotNullParameter(name, "name");
      return this.original.getElementIndex(name);
   }

   @NotNull
   @Override
   public SerialKind getKind() {
      return this.original.getKind();
   }

   @Override
   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NullableDescriptor)) {
         return false;
      } else {
         // True exactly when both wrap equal originals; the XOR followed by the ternary reduces to
         // the areEqual result.
         return (Intrinsics.areEqual(this.original, ((NullableDescriptor)other).original) ^ true) ? false : true;
      }
   }

   @Override
   public int getElementsCount() {
      return this.original.getElementsCount();
   }

   @NotNull
   @Override
   public String getElementName(int index) {
      return this.original.getElementName(index);
   }

   @NotNull
   @Override
   public List getAnnotations() {
      return this.original.getAnnotations();
   }

   @Override
   public boolean isInline() {
      return this.original.isInline();
   }

   @Override
   public int hashCode() {
      // Depends only on the original, matching equals, so two wrappers of equal originals hash
      // alike.
      return this.original.hashCode() * 31;
   }

   @NotNull
   @Override
   public List getElementAnnotations(int index) {
      return this.original.getElementAnnotations(index);
   }

   @NotNull
   @Override
   public SerialDescriptor getElementDescriptor(int index) {
      return this.original.getElementDescriptor(index);
   }

   @Override
   public boolean isElementOptional(int index) {
      return this.original.isElementOptional(index);
   }

   /**
    * Exposes the wrapped descriptor that equals and hashCode rely on.
    */
   @NotNull
   public final SerialDescriptor getOriginal() {
      return this.original;
   }

   @NotNull
   @Override
   public String toString() {
      // Uses the original's toString rather than its serial name before appending '?'.
      return this.original + "?";
   }
}
