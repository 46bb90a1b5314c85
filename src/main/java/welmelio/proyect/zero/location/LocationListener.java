/*
 * Declares callbacks an implementer receives for a new location, a status change with accuracy and
 * extras, and a provider being disabled or enabled.
 */
package welmelio.proyect.zero.location;

import android.location.Location;
import android.os.Bundle;

public interface LocationListener {
    public void onLocationChanged(Location location);
    public void onLocationStatusChanged(int status, int accuracy, Bundle extra);
    public void onLocationProviderDisabled(String provider);
    public void onLocationProviderEnabled(String provider);
}
