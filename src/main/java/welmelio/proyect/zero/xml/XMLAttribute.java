/*
 * Mutable name and value pair for an XML attribute, one of the IXMLObject kinds alongside XMLTag;
 * both fields can change after construction.
 */
package welmelio.proyect.zero.xml;

public class XMLAttribute implements IXMLObject {

	private String name;
	private String value;

	public XMLAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
