/*
 * Carries a notice type code, a message and a list of contacts between Android components as a
 * Parcel. writeToParcel writes the int, the string and the typed contact list in that order. The
 * private Parcel constructor, reached through CREATOR, reads them back in the same order, so the
 * two must change together. The id methods satisfy IModel but store nothing.
 */
package es.welmelio.dgt.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.contacts.model.DBContact;
import welmelio.proyect.zero.model.IModel;
import welmelio.proyect.zero.model.ParcelableCreator;

public class AvisoYaLlegadoObject implements IModel, Parcelable {

	/**
	 * Android calls this to rebuild objects from a Parcel and to size arrays of them.
	 */
	public static final ParcelableCreator<AvisoYaLlegadoObject> CREATOR = new ParcelableCreator<AvisoYaLlegadoObject>() {

		@Override
		public AvisoYaLlegadoObject createFromParcel(Parcel source) {

			return new AvisoYaLlegadoObject(source);
		}

		@Override
		public AvisoYaLlegadoObject[] newArray(int size) {

			return new AvisoYaLlegadoObject[size];
		}

	};
    protected int     				  avisoLlegadoType;
    protected String				  message;
    protected List<DBContact>   	  listContacts;

    /**
     * Only the type is set; message and listContacts stay null until assigned.
     */
    public AvisoYaLlegadoObject() {
        super();
        this.avisoLlegadoType = 0;
    }
    
    public AvisoYaLlegadoObject(int avisoLlegadoType, String message, List<DBContact> listContacts) {
        super();
        this.avisoLlegadoType = avisoLlegadoType;
        this.message          = message;
        this.listContacts     = listContacts;
    }

    private AvisoYaLlegadoObject(Parcel source) {
		this.avisoLlegadoType = source.readInt();
		this.message          = source.readString();
		// readTypedList fills the list it is given, so an empty list must exist first; each
		// element is rebuilt with DBContact.CREATOR.
		this.listContacts     = new ArrayList<DBContact>();
		source.readTypedList(listContacts, DBContact.CREATOR);
	}

	public int getAvisoLlegadoType() {
        return this.avisoLlegadoType;
    }

    public void setAvisoLlegadoType(int avisoLlegadoType) {
        this.avisoLlegadoType = avisoLlegadoType;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DBContact> getListContacts() {
        return this.listContacts;
    }

    public void setListContacts(List<DBContact> listContacts) {
        this.listContacts = listContacts;
    }

    /**
     * Always 0, and setId below discards its argument, so these objects carry no stored id.
     */
    public long getId() {
        return 0;
    }

    public void setId(long id) {

    }
    
    @Override
	public int describeContents() {

		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(avisoLlegadoType);
		dest.writeString(message);
		dest.writeTypedList(listContacts);
	}

}
