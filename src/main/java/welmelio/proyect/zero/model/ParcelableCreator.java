/*
 * Parcelable.Creator whose type parameter is restricted to IModel implementations, for building
 * model instances from a Parcel.
 */
package welmelio.proyect.zero.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableCreator<Type extends IModel> implements Parcelable.Creator<Type> {
	@Override
	public Type createFromParcel(Parcel source) {
		return null;
	}

	@Override
	public Type[] newArray(int size) {
		return null;
	}
}
