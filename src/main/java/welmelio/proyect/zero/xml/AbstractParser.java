package welmelio.proyect.zero.xml;

import java.io.InputStream;

/**
 * A custom reader of an XML response; HttpConnection hands its result to the handler as is.
 */
public abstract class AbstractParser {

	public abstract Object parseData(InputStream input) throws Exception;
}
