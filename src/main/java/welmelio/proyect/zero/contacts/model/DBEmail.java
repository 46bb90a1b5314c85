/*
 * Holds one e-mail address of a contact with its primary flag, type and type label, and is passed
 * between components as a Parcelable.
 */
package welmelio.proyect.zero.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One e-mail address of a contact, as the contacts provider gives it.
 */
public class DBEmail implements IDBContactAttribute, Parcelable {

	/**
	 * Android uses this public static CREATOR field to rebuild DBEmail objects from a Parcel;
	 * newArray returns an array filled with nulls.
	 */
	public static final Parcelable.Creator<DBEmail> CREATOR = new Parcelable.Creator<DBEmail>() {
		public DBEmail createFromParcel(Parcel in) {
			return new DBEmail(in);
		}

		public DBEmail[] newArray(int size) {
			return new DBEmail[size];
		}
	};

	/**
	 * Strings start empty instead of null.
	 */
	private String data = "";
	private int isPrimary;
	private int type;
	private String typeName = "";

	public DBEmail() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private DBEmail(Parcel in) {
		data = in.readString();
		isPrimary = in.readInt();
		type = in.readInt();
		typeName = in.readString();
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(int isPrimary) {
		this.isPrimary = isPrimary;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The order and count of writes here must match the reads in the Parcel constructor; otherwise
	 * values land in the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(data);
		dest.writeInt(isPrimary);
		dest.writeInt(type);
		dest.writeString(typeName);
	}
}
