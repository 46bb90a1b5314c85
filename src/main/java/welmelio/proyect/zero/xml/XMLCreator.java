/*
 * Builds a one-line XML element string from a tag's name and value plus optional name='value'
 * attributes.
 */
package welmelio.proyect.zero.xml;

import java.util.List;

public class XMLCreator {
	
	private static final String MINOR_THAN="<";
	private static final String MAYOR_THAN=">";
	
	private static final String SLASH="/";
	
	public static final String XML_HEADER_1="<?xml version='1.0'?>";
	
	public final String createXMLTag(XMLTag tag, List<XMLAttribute> attributeList){
		StringBuffer buffer = new StringBuffer(1024); 
		buffer.append(" ");
		if(attributeList!=null){
			for(XMLAttribute attribute:attributeList){
				buffer.append(attribute.getName()).append("='").append(attribute.getValue()).append("' ");
			}			
		}
		// Example: tag a with value x and attribute k=v gives <a k='v' >x</a>; a null list gives
		// <a >x</a>.
		return MINOR_THAN+tag.getName()+buffer.toString()+MAYOR_THAN+tag.getValue()+MINOR_THAN+SLASH+tag.getName()+MAYOR_THAN;		
	}
}
