package welmelio.proyect.zero.contacts.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

/**
 * The interface IDBContact has the basic information of a contact for android
 * database, is the simply definition of a contact.
 */
public interface IDBContact {

    /**
     * Get id.
     */
    long get_id();

    /**
     * Sets id.
     */
    void set_id(long id);

    /**
     * Gets display name.
     */
    String getDisplayName();

    /**
     * Sets display name.
     */
    void setDisplayName(String displayName);

    /**
     * Gets email.
     */
    List<DBEmail> getEmail();

    /**
     * Sets email.
     *
     * @param email the email
     */
    void setEmail(List<DBEmail> email);

    /**
     * Gets number.
     */
    List<DBNumber> getNumber();

    /**
     * Sets number.
     *
     * @param number the number
     */
    void setNumber(List<DBNumber> number);

    /**
     * Gets photo Uri.
     */
    Uri getPhotoUri();

    /**
     * Sets photo Uri.
     */
    void setPhotoUri(Uri photo);

    /**
     * Gets photo.
     */
    Bitmap getPhoto();

    /**
     * Sets photo.
     */
    void setPhoto(Bitmap photo);

    /**
     * Gets primary number.
     */
    String getPrimaryNumber();

    /**
     * Sets primary number.
     */
    void setPrimaryNumber(String primaryNumber);

    /**
     * Gets primary email.
     */
    String getPrimaryEmail();

    /**
     * Sets primary email.
     */
    void setPrimaryEmail(String primaryEmail);
}
