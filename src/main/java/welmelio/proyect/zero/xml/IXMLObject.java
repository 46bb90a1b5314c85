/*
 * Contract for a named XML item carrying a string value.
 */
package welmelio.proyect.zero.xml;

public interface IXMLObject {
	public String getName();
	public void setName(String name);
	public String getValue();
	public void setValue(String name);
}
