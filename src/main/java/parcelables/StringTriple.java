/*
 * Holds three immutable strings and writes them as a SafeParcelable object: a header, then fields
 * 1, 2 and 3 in that order, which StringTripleCreator reads back.
 */
package parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringTriple extends AbstractSafeParcelable {
   /**
    * Android looks up this static CREATOR to rebuild instances from a parcel.
    */
   public static final Parcelable.Creator<StringTriple> CREATOR = new StringTripleCreator();
   public final String first;
   public final String second;
   public final String third;

   public StringTriple(String first, String second, String third) {
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // finishObjectHeader needs this returned position to record the object's total length once
      // all fields are written.
      int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
      // With false, a null string writes no field at all, so the creator leaves that value null.
      SafeParcelWriter.writeString(parcel, 1, this.first, false);
      SafeParcelWriter.writeString(parcel, 2, this.second, false);
      SafeParcelWriter.writeString(parcel, 3, this.third, false);
      SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
   }
}
