/*
 * Computes a hash for a serial descriptor from its serial name, its type parameters, and the
 * serial names and kinds of its element descriptors, walking the elements twice. Integer overflow
 * wraps silently, as it does for any Java hash code.
 */
package serialization;

import java.util.Arrays;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorKt;
import kotlinx.serialization.descriptors.SerialKind;
import org.jetbrains.annotations.NotNull;

public abstract class DescriptorHashes {
   // Combines the serial name, the type parameters, the element names and the element kinds.
   public static final int computeHash(@NotNull SerialDescriptor descriptor, @NotNull SerialDescriptor[] typeParams) {
      Intrinsics.checkNotNullParameter(descriptor, "<this>");
      Intrinsics.checkNotNullParameter(typeParams, "typeParams");
      int nameHash = descriptor.getSerialName().hashCode();
      int typeParamsHash = Arrays.hashCode(typeParams);
      int kindsHash = 1;
      Iterable elements = SerialDescriptorKt.getElementDescriptors(descriptor);
      // A null name or kind adds 0, and resetting this to 0 after each element keeps one element's
      // hash from carrying over to the next.
      int elementHash = 0;
      // Both accumulators start at 1, so a descriptor with no elements leaves namesHash and
      // kindsHash at 1.
      int namesHash = kindsHash;
      Iterator nameIterator = elements.iterator();

      while(true) {
         if (!nameIterator.hasNext()) {
            Iterator kindIterator = elements.iterator();

            while(kindIterator.hasNext()) {
               SerialDescriptor element = (SerialDescriptor)kindIterator.next();
               SerialKind kind = element.getKind();
               kindsHash = kindsHash * 31;
               if (kind != null) {
                  elementHash = kind.hashCode();
               }

               kindsHash += elementHash;
               elementHash = 0;
            }

            // This equals ((nameHash*31 + typeParamsHash)*31 + namesHash)*31 + kindsHash; with no
            // elements it is (nameHash*31 + typeParamsHash)*961 + 32.
            return (nameHash * 31 + typeParamsHash) * 31 * 31 + namesHash * 31 + kindsHash;
         }

         SerialDescriptor element = (SerialDescriptor)nameIterator.next();
         namesHash *= 31;
         String elementName = element.getSerialName();
         if (elementName != null) {
            elementHash = elementName.hashCode();
         }

         namesHash += elementHash;
         elementHash = 0;
      }
   }
}
