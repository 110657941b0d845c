/*
 * One Parcelable.Creator class serves four parcelable types, chosen by kind: 0 builds
 * ActivityResult, 1 IntentSenderRequest, 2 NavBackStackEntryState, and any other value defers to
 * ParcelImpl.CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.navigation.NavBackStackEntryState;
import androidx.versionedparcelable.ParcelImpl;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int i2) {
        this.kind = i2;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return new ActivityResult(parcel);
            case 1:
                NullChecks.checkNotNullParameter(parcel, "inParcel");
                return new IntentSenderRequest(parcel);
            case 2:
                NullChecks.checkNotNullParameter(parcel, "inParcel");
                return new NavBackStackEntryState(parcel);
            default:
                return ParcelImpl.CREATOR.createFromParcel(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i2) {
        switch (this.kind) {
            case 0:
                return new ActivityResult[i2];
            case 1:
                return new IntentSenderRequest[i2];
            case 2:
                return new NavBackStackEntryState[i2];
            default:
                return new ParcelImpl[i2];
        }
    }
}
