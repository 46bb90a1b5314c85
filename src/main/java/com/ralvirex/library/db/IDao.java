package com.ralvirex.library.db;

import com.ralvirex.library.model.IModel;

/**
 * The zero IDao plus a row count.
 */
public interface IDao<Type extends IModel> extends welmelio.proyect.zero.db.IDao<Type> {

	long count();
}
