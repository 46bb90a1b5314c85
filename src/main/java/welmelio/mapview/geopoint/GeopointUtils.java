/*
 * Converts between place names, street addresses and map points with the Android Geocoder, and
 * between degrees, radians and the integer microdegree (E6) units that GeoPoint uses. Geocoder
 * calls run only when Functions.checkInternetConnection reports a connection. When a lookup can't
 * produce a result, it returns null or an empty string. The only shared state is the list of
 * matches kept by reverseGeocoding, which the no-argument getAddress reads, so reverseGeocoding
 * must run first and find at least one match.
 */
package welmelio.mapview.geopoint;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import welmelio.mapview.util.Functions;

public class GeopointUtils {

	private List<Address> addresses;

	public GeoPoint reverseGeocoding(Context context, String place){
		GeoPoint gp = null;
		if(Functions.checkInternetConnection(context)){
			// A null place throws here, while an empty one returns null without querying the
			// Geocoder.
			if(!place.equals("")){
				Geocoder gCoder = new Geocoder(context, Locale.getDefault());
				try {
					addresses = gCoder.getFromLocationName(place, 5);
					if(addresses.size() > 0){
						// Only the first of up to five matches is used, with degrees scaled by one
						// million and truncated, so 12.5 becomes 12500000.
						gp = new GeoPoint((int)(addresses.get(0).getLatitude() * 1E6), (int)(addresses.get(0).getLongitude() * 1E6));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return gp;
	}
	
	public String getAddress(Context context, GeoPoint geo){
		return getAddress(context, geo, "\n");
	}

	public String getAddress(Context context, GeoPoint geo, String glue) {
		String address = "";
		try {
			if(Functions.checkInternetConnection(context)){
				Geocoder gCoder = new Geocoder(context, Locale.getDefault());
				List<Address> addr = gCoder.getFromLocation(
						geo.getLatitudeE6() / 1E6,
						geo.getLongitudeE6() / 1E6, 1);
				StringBuilder sb = new StringBuilder();
				if (addr.size() > 0) {
					// Joins the lines of the first match with glue between them but not after the
					// last, so lines "A" and "B" with "\n" give "A\nB".
					for (int i = 0; i <= addr.get(0).getMaxAddressLineIndex(); i++) {
						if (i < addr.get(0).getMaxAddressLineIndex()) {
							sb.append(addr.get(0).getAddressLine(i) + glue);
						} else {
							sb.append(addr.get(0).getAddressLine(i));
						}
					}
				}
				address = sb.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return address;
	}
	
	public String getAddress(){
		return addresses.get(0).getAddressLine(0) + " (" + addresses.get(0).getLocality() + ")"; 
	}

	public static double fromDegreesToRadians(double degrees) {
		return Math.PI * degrees / 180;
	}

	public static int fromDegreesToE6(double degrees) {
		return (int) (degrees * 1E6);
	}

	public static double fromE6ToDegrees(int degrees) {
		return degrees / 1E6;
	}

	/**
	 * Goes through degrees, so 180000000 becomes 180.0 and then pi; any exception leaves the
	 * result at 0.
	 */
	public static double fromE6ToRadians(int degrees) {
		double result = 0;
		try {
			result = fromDegreesToRadians(fromE6ToDegrees(degrees));
		} catch (Exception ex) {
		}
		return result;
	}

	public static double fromRadiansToDegrees(double radians) {
		return radians / Math.PI * 180;
	}

	public static double fromRadiansToE6(double radians) {
		return fromDegreesToE6(fromRadiansToDegrees(radians));
	}
}
