package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

/**
 * One creator serves several parcelable classes, chosen by kind. createFromParcel and newArray
 * must map each kind to the same class, or arrays will not match the objects read.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int i2) {
        this.kind = i2;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return new ParcelableState(parcel);
            case 1:
                NullChecks.checkNotNullParameter(parcel, "inParcel");
                return new ParcelableSession(parcel);
            case 2:
                NullChecks.checkNotNullParameter(parcel, "inParcel");
                return new ParcelableItem(parcel);
            // Any kind other than 0, 1 or 2 reads a ParcelImpl.
            default:
                return new ParcelImpl(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i2) {
        switch (this.kind) {
            case 0:
                return new ParcelableState[i2];
            case 1:
                return new ParcelableSession[i2];
            case 2:
                return new ParcelableItem[i2];
            default:
                return new ParcelImpl[i2];
        }
    }
}
