/*
 * Adds a long id getter and setter to the base model interface.
 */
package com.ralvirex.library.model;

public interface IModel extends welmelio.proyect.zero.model.IModel {

	public abstract long getId();

	public abstract void setId(long id);

}
