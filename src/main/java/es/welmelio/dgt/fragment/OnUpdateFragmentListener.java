/*
 * Single refresh callback that each section fragment here implements.
 */
package es.welmelio.dgt.fragment;

public interface OnUpdateFragmentListener {

	public void onUpdate();
	
}
