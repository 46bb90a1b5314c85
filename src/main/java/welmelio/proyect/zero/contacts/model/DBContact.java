package welmelio.proyect.zero.contacts.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.model.IModel;
import welmelio.proyect.zero.model.ParcelableCreator;

/**
 * The type DBContact has a databases contact, this contact has the structure of
 * the table in the database and implements IModel to use IDao
 */
public class DBContact implements IDBContact, IModel, Parcelable {
    /**
     * The constant CREATOR needed to unparcel object
     */
    public static final ParcelableCreator<DBContact> CREATOR = new ParcelableCreator<DBContact>() {
        public DBContact createFromParcel(Parcel in) {
            return new DBContact(in);
        }

        public DBContact[] newArray(int size) {
            return new DBContact[size];
        }
    };
    /**
     * Stays -1 until set_id or setId assigns an id.
     */
    public long _id = -1;
    public String displayName = "";
    public List<DBEmail> email = new ArrayList<>();
    public List<DBNumber> number = new ArrayList<>();
    public Uri photoUri = null;
    public Bitmap photo = null;
    public String primaryNumber = "";
    public String primaryEmail = "";

    /**
     * Instantiates a new DBContact.
     */
    public DBContact() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other misreads every later field. photoUri and photo are not in the parcel, so they
     * keep their initial null.
     */
    private DBContact(Parcel in) {
        _id = in.readLong();
        displayName = in.readString();
        primaryNumber = in.readString();
        primaryEmail = in.readString();

        // A fresh list is assigned before reading because readTypedList fills the list it is
        // given.
        this.email = new ArrayList<>();
        in.readTypedList(email, DBEmail.CREATOR);

        this.number = new ArrayList<>();
        in.readTypedList(number, DBNumber.CREATOR);
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<DBEmail> getEmail() {
        return email;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up in this
     * contact.
     */
    public void setEmail(List<DBEmail> email) {
        this.email = email;
    }

    public List<DBNumber> getNumber() {
        return number;
    }

    public void setNumber(List<DBNumber> number) {
        this.number = number;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photo) {
        this.photoUri = photo;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    /**
     * Gets primary number.
     *
     * @return the primary number
     */
    public String getPrimaryNumber() {
        return primaryNumber;
    }

    /**
     * Sets primary number.
     *
     * @param primaryNumber the primary number
     */
    public void setPrimaryNumber(String primaryNumber) {
        this.primaryNumber = primaryNumber;
    }

    /**
     * Gets primary email.
     *
     * @return the primary email
     */
    public String getPrimaryEmail() {
        return primaryEmail;
    }

    /**
     * Sets primary email.
     *
     * @param primaryEmail the primary email
     */
    public void setPrimaryEmail(String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    /**
     * getId and setId read and write the same _id field as get_id and set_id.
     */
    public long getId() {
        return get_id();
    }

    public void setId(long id) {
        this._id = id;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel format the private constructor reads back: id, display name,
     * primary number, primary email, emails, numbers.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(displayName);
        dest.writeString(primaryNumber);
        dest.writeString(primaryEmail);
        dest.writeTypedList(email);
        dest.writeTypedList(number);

    }
}
