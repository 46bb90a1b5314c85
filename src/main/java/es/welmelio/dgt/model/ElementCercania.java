package es.welmelio.dgt.model;

import es.welmelio.dgt.util.Constants;

/**
 * Resultado de una busqueda de cercanias, enviado en Message.obj: tipo de datos, datos y el id del
 * texto a mostrar.
 */
public class ElementCercania {

	private Constants.DataType dataType;

	private Object data;

	private int messageId;

	public ElementCercania(Constants.DataType dataType, Object data, int messageId) {
		this.dataType = dataType;
		this.data = data;
		this.messageId = messageId;
	}

	public Constants.DataType getDataType() {
		return dataType;
	}

	public Object getData() {
		return data;
	}

	public int getMessageId() {
		return messageId;
	}
}
