/*
 * Rebuilds a StringTriple from a parcel by scanning tagged fields up to the object's end, keeping
 * ids 1 to 3 and skipping any others; a field that is absent stays null.
 */
package parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringTripleCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      String first = null;
      String second = null;
      String third = null;
      // Reads the object header and returns the parcel position where this object ends.
      int end = SafeParcelReader.validateObjectHeader(parcel);

      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         int fieldId = SafeParcelReader.getFieldId(header);
         // Ids 1, 2 and 3 map to first, second and third; a repeated id overwrites the earlier
         // value.
         if (fieldId != 1) {
            if (fieldId != 2) {
               if (fieldId != 3) {
                  SafeParcelReader.skipUnknownField(parcel, header);
               } else {
                  third = SafeParcelReader.createString(parcel, header);
               }
            } else {
               second = SafeParcelReader.createString(parcel, header);
            }
         } else {
            first = SafeParcelReader.createString(parcel, header);
         }
      }

      // Throws if reading did not stop exactly at the recorded end.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new StringTriple(first, second, third);
   }

   @Override
   public final Object[] newArray(int size) {
      return new StringTriple[size];
   }
}
