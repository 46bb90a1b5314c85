/*
 * Converts between great-circle distance and the cosine of the central angle, using 6371 km as
 * Earth's radius.
 */
package welmelio.proyect.zero.util;

public class DistanceFunctions {

	public enum EARTH_DIAMETER {
		EARTH_METER, EARTH_KM
	};

	public static double distanceMeters(double acos, EARTH_DIAMETER earth_diameterInMetersses) {
		double mult = 0;
		if (earth_diameterInMetersses == EARTH_DIAMETER.EARTH_KM) {
			mult = 6371;
			return Math.acos(acos) * mult;
		}
		if (earth_diameterInMetersses == EARTH_DIAMETER.EARTH_METER) {
			mult = 6371000;
			return Math.acos(acos) * mult;
		}
		// Any other selection, including null, falls back to metres. For example, acos 0 gives π/2
		// × 6371000 ≈ 10007543.
		return Math.acos(acos)
				* 6371000;
	}

	public static double distanceAcos(double distanceKM) {
		return Math.cos(distanceKM / 6371);
	}

}
