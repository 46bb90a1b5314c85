package es.welmelio.dgt.controller;

/**
 * Contract for controllers that keep an alert mode flag and clear proximity alerts.
 */
public interface INearAlertProximityController {


	public void registerAlertsReceiver();

	public void unRegisterAlertsReceiver();

	/**
	 * Remove all the proximity alerts
	 */
	public void removeProximityAlerts();

	/**
	 * @return the alertMode
	 */
	public boolean isAlertMode();

	/**
	 * @param alertMode the alertMode to set
	 */
	public void setAlertMode(boolean alertMode);

}
