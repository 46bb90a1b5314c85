/*
 * Contract for models identified by a long id that can be read and reassigned.
 */
package welmelio.proyect.zero.model;

public interface IModel {
	long getId();

	void setId(long id);
}
