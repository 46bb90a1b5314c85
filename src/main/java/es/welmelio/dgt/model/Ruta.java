/*
 * Route between two endpoints, holding each end's address text and GeoPoint, a type, two avoidance
 * flags, a distance and a time. The full constructor falls back to formatted coordinates when an
 * address is null or empty, so that constructor never leaves an address blank. Instances travel as
 * Parcelables: writeToParcel flattens fields in a fixed order and the private Parcel constructor
 * reads them back, rebuilding each GeoPoint from its integer latitude and longitude.
 */
package es.welmelio.dgt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import java.util.Locale;

import welmelio.proyect.zero.location.LocationsManager;
import welmelio.proyect.zero.model.IModel;
import welmelio.proyect.zero.model.ParcelableCreator;

public class Ruta implements IModel, Parcelable {
	
	/**
	 * Filled with latitude and longitude using six decimals with a decimal point in every locale.
	 * For example, 40.5, -3.25 gives "(40.500000,-3.250000)".
	 */
	public static final String ADDRESS_DEFAULT = "(%1$f,%2$f)";
	
	private long id;
	
	private String address1;
	
	private String address2;
	
	private String date;
	
	private GeoPoint addressGeo1;
	
	private GeoPoint addressGeo2;
	
	/**
	 * Both avoidance flags default to false; the full constructor does not set them, so they keep
	 * that default unless set or unparceled.
	 */
	private boolean avoidTolls;
	
	private boolean avoidHighways;
	
	private int type;	
	
	private float distance;
	
	private long time;

	/**
	 * date is empty after every constructor, and only setDate changes it.
	 */
	public Ruta() {
		this.address1 = "";
		this.address2 = "";
		this.date = "";
	}

	public Ruta(
			String address1,
			String address2, 
			GeoPoint addressGeo1,	
			GeoPoint addressGeo2, 
			int type,			
			float distance,
			long time) {
		
		this.address1 = "";
		this.address2 = "";
		this.date = "";
		// A null or empty address is replaced by the coordinate text of the matching GeoPoint.
		// That GeoPoint must then be non-null, or getStringFormat throws.
		if ((address1==null) || (address1.equals("")))
			this.setAddress1(getStringFormat(ADDRESS_DEFAULT, addressGeo1));
		else this.setAddress1(address1);
		if ((address2==null) || (address2.equals("")))
			this.setAddress2(getStringFormat(ADDRESS_DEFAULT, addressGeo2));
		else this.setAddress2(address2);
		
		this.setAddressGeo1(addressGeo1);
		this.setAddressGeo2(addressGeo2);
		this.setType(type);
		this.setDistance(distance);
		this.setTime(time);
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public GeoPoint getAddressGeo1() {
		return addressGeo1;
	}

	public void setAddressGeo1(GeoPoint addressGeo1) {
		this.addressGeo1 = addressGeo1;
	}
	
	public GeoPoint getAddressGeo2() {
		return addressGeo2;
	}

	public void setAddressGeo2(GeoPoint addressGeo2) {
		this.addressGeo2 = addressGeo2;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}	

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isAvoidTolls() {
		return avoidTolls;
	}

	public void setAvoidTolls(boolean avoidTolls) {
		this.avoidTolls = avoidTolls;
	}

	public boolean isAvoidHighways() {
		return avoidHighways;
	}

	public void setAvoidHighways(boolean avoidHighways) {
		this.avoidHighways = avoidHighways;
	}

	// The format argument is ignored; the result always uses ADDRESS_DEFAULT
	public static String getStringFormat(String format, GeoPoint geoPoint) {
		double latitud = LocationsManager.fromE6ToDegrees(geoPoint.getLatitudeE6());
		double longitud = LocationsManager.fromE6ToDegrees(geoPoint.getLongitudeE6());
		return String.format(Locale.US, ADDRESS_DEFAULT, latitud, longitud);
	}
	
	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in Ruta(Parcel) exactly. date is not written,
		// so an unparceled Ruta has an empty date. Both GeoPoints must be non-null.
		dest.writeLong(id);
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeInt(addressGeo1.getLatitudeE6());
		dest.writeInt(addressGeo1.getLongitudeE6());
		dest.writeInt(addressGeo2.getLatitudeE6());
		dest.writeInt(addressGeo2.getLongitudeE6());
		dest.writeInt(type);
		// Booleans travel as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(avoidTolls?1:0);
		dest.writeInt(avoidHighways?1:0);
		dest.writeFloat(distance);
		dest.writeLong(time);
	}

	/**
	 * createFromParcel delegates to the private Parcel constructor. newArray returns an array of
	 * nulls of the requested size.
	 */
	public static final ParcelableCreator<Ruta> CREATOR = new ParcelableCreator<Ruta>() {
		@Override
		public Ruta createFromParcel(Parcel in) {
			return new Ruta(in);
		}

		public Ruta[] newArray(int size) {
			return new Ruta[size];
		}
	};

	/**
	 * Reads id, both addresses, two latitude and longitude pairs, type, both flags, distance and
	 * time in that order. Addresses are taken as read, without the public constructor's fallback
	 * for empty addresses.
	 */
	private Ruta(Parcel in) {
		this.address1 = "";
		this.address2 = "";
		this.date = "";
		this.setId(in.readLong());
		this.setAddress1(in.readString());
		this.setAddress2(in.readString());
		// The first pair read becomes addressGeo1 and the second addressGeo2, so swapping these
		// reads would swap the endpoints.
		int latitudeE6 = in.readInt();
		int longitudeE6 = in.readInt();
		this.setAddressGeo1( new GeoPoint(latitudeE6, longitudeE6) );
		latitudeE6 = in.readInt();
		longitudeE6 = in.readInt();
		this.setAddressGeo2( new GeoPoint(latitudeE6, longitudeE6) );
		this.setType(in.readInt());
		this.setAvoidTolls(in.readInt()==1);
		this.setAvoidHighways(in.readInt()==1);
		this.setDistance(in.readFloat());
		this.setTime(in.readLong());
	}

}
