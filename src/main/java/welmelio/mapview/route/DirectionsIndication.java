/*
 * Groups one instruction description with its distance and duration, set through the constructor
 * and replaceable through setters; references are stored as given, with no copying or null checks.
 */
package welmelio.mapview.route;

public class DirectionsIndication {
	    
    private String mDescription;
    private DirectionsDistance mDistance;
    private DirectionsDuration mDuration;
    
    
    /**
     * Any argument may be null, and the matching getter then returns null rather than a default
     * value.
     */
    public DirectionsIndication(String _description,
    		DirectionsDistance _distance,
    		DirectionsDuration _duration){
        this.mDescription = _description;
        this.mDistance = _distance;
        this.mDuration = _duration;
    }
    
    public String getDescription() {
        return mDescription;
    }
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }
    public DirectionsDistance getDistance() {
        return mDistance;
    }
    public void setDistance(DirectionsDistance mDistance) {
        this.mDistance = mDistance;
    }
    public DirectionsDuration getDuration() {
        return mDuration;
    }
    public void setDuration(DirectionsDuration mDuration) {
        this.mDuration = mDuration;
    }
}
