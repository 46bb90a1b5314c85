package welmelio.proyect.zero.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import welmelio.proyect.zero.exception.ConnectionException;
import welmelio.proyect.zero.json.JSONParser;
import welmelio.proyect.zero.util.Base64;
import welmelio.proyect.zero.util.Functions;
import welmelio.proyect.zero.xml.AbstractParser;
import welmelio.proyect.zero.xml.Parser;

/**
 * Runs one HTTP request and reports every outcome to the handler as a Message: what is a DID_*
 * value, arg1 is an HTTP status or a STATUS_* error code, arg2 is 0, and obj carries the payload.
 */
public class HttpConnection<T> implements Runnable {

	
	public static final String PARAM_HTTP = "http";
	public static final String PARAM_HTTPS = "https";
	public static final String PARAM_PROTOCOL_EXPECT_CONTINUE = "http.protocol.expect-continue";
	
	public static final int PARAM_HTTP_PORT = 80;
	public static final int PARAM_HTTPS_PORT = 443;

	
	public static final String PARAM_AUTHORIZATION = "Authorization";
	public static final String PARAM_BASIC = "Basic ";
	public static final String PARAM_TWO_DOTS = ":";

	
	public static final String PARAM_CONTENT_TYPE = "Content-Type";
	public static final String PARAM_ANDROID = "Android";
	public static final String PARAM_CONTENT_TYPE_TEXT_XML = "text/xml";	
	public static final String PARAM_CONTENT_TYPE_TEXT_JSON = "text/json";	
	public static final String PARAM_CONTENT_TYPE_JSON = "application/json";	
	public static final String PARAM_CONTENT_TYPE_RSS_XML = "application/rss+xml";
	public static final String PARAM_CONTENT_TYPE_ATOM_XML = "application/atom+xml";
	public static final String PARAM_CONTENT_TYPE_XHTML_XML = "application/xhtml+xml";

	
	/********** Error Codes **********/
	
	public static final int STATUS_NO_CONNECTION = -1000;
	/**
	 * Error codes are negative so they never collide with an HTTP status when both travel in arg1.
	 */
	public static final int STATUS_ERROR = -2000;

	
	/********** Estado de la respuesta **********/
	
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	public static final int DID_RESPONSE = 3;
	public static final int DID_HEADER = 4;

	
	/********** Status Codes **********/
	
	public static final int STATUS_CODE_OK = 200;
	public static final int STATUS_CODE_OK_ACCEPTED = 202;
	public static final int STATUS_CODE_OK_NO_CONTENT = 204;
	public static final int STATUS_CODE_SOLICITUD_INCORRECTA = 400;
	public static final int STATUS_CODE_NO_AUTORIZADO = 401;
	public static final int STATUS_CODE_PROHIBIDO = 403;
	public static final int STATUS_CODE_NO_ENCONTRADO = 404;
	public static final int STATUS_CODE_ERROR_INTERNO_SERVIDOR = 500;
	public static final int STATUS_CODE_SERVICIO_NO_DISPONIBLE = 503;

	
	/********** Metodos **********/
	
	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;
	public static final int DELETE = 3;

	public enum TypeResult { XML, JSON }

	
	/** Tiempo de espera de respuesta */
	private static int TIME_OUT = 7500;

	
	/** Direccion del hosts con los parametros **/
	private String url;

	/** Datos que se enviaran en la conección al hosts */
	private String data;

	/** Metodo a trabajar durante la conección */
	private int method;

	/** Valor que determina si se obtiene el estado de la respuesta */
	private boolean response = false;
	
	/** Valor que determina si se obtiene las cabeceras de la respuesta */
	private boolean header = false;

	/** Handler con el que se comunica la conección */
	private Handler handler;

	/** Arbol de datos que debe traer la respuesta */
	private T tree;

	/** Lista de arboles de datos que debe traer la respuesta */
	private List<T> trees;
	
	/** Mapeador para los arboles que devolvera la respuesta */
	private Map<String, String> keys;

	/** Headers personalizados del request */
	private BasicHeader[] headers;

	/** Parametros de formulario del request */
	private List<? extends NameValuePair> params;

	/** Entidad multipart del request */
	private MultipartEntity multipartEntity;

	/** Entidad del request */
	private HttpEntity entity;

	/** Usuario del servidor para la autorización */
	private String username;

	/** Clave del usuario del servidor para la autorizacion */
	private String password;

	/** Contexto de la aplicación */
	private Context context;

	/** Cliente Http */
	private HttpClient httpClient;
	
	/** Parametros de la cabecera en forma clave y valor */
	private List<String> headerParams;
	
	/** Valores de los parametros de la cabecera en forma clave y valor */
	private List<String> headerParamsValues;
	
	private AbstractParser parser;
	
	private String encoding = "UTF-8";
	
	private String typeResult = "XML";
	
	/**
	 * Constructor de la clase
	 * 
	 * @param method
	 *            - Metodo de trabajo (Get, Post, Put, Delete)
	 * @param url
	 *            - Dirección del Hosts con los parametros
	 * @param handler
	 *            - Handler con el que se comunica la conección
	 */
	public HttpConnection(Context context, int method, String url,
			Handler handler) {
		this.context = context;
		this.method = method;
		this.url = url;
		this.handler = handler;
	}

	/**
	 * Constructor de la clase
	 * 
	 * @param method
	 *            - Metodo de trabajo (Get, Post, Put, Delete)
	 * @param url
	 *            - Dirección del Hosts con los parametros
	 * @param handler
	 *            - Handler con el que se comunica la conección
	 * @param tree
	 *            - Arbol de datos que debe devolver la respuesta de la conección
	 * @param keys
	 *            - Mapeador para el arbol que devolvera la respuesta
	 */
	@Deprecated
	public HttpConnection(Context context, int method, String url,
			Handler handler, T tree, Map<String, String> keys) {
		this(context, method, url, handler);
		this.tree = tree;
		this.keys = keys;
	}
	
	/**
	 * Constructor de la clase
	 * 
	 * @param method - Metodo de trabajo (Get, Post, Put, Delete)
	 * @param url - Dirección del Hosts con los parametros
	 * @param handler - Handler con el que se comunica la conección
	 * @param parser - Parseador personalizable que devolvera la respuesta de la conección
	 */
	@Deprecated
	public HttpConnection(Context context, int method, String url,
			Handler handler, AbstractParser parser) {
		this(context, method, url, handler);
		this.parser = parser;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEncoding() {
		return encoding;
	}
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public AbstractParser getParser() {
		return parser;
	}

	public void setParser(AbstractParser parser) {
		this.parser = parser;
	}

	public T getTree() {
		return tree;
	}

	public void setTree(T tree) {
		this.tree = tree;
	}

	public List<T> getTrees() {
		return trees;
	}

	public void setTrees(List<T> trees) {
		this.trees = trees;
	}

	public Map<String, String> getKeys() {
		return keys;
	}

	public void setKeys(Map<String, String> keys) {
		this.keys = keys;
	}

	/**
	 * @return the headers
	 */
	public BasicHeader[] getHeaders() {
		return headers;
	}

	/**
	 * @param headers
	 *            the headers to set
	 */
	public void setHeaders(BasicHeader[] headers) {
		this.headers = headers;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	/**
	 * Setea una bandera para indicar que se respondera con el Status Response.
	 * @see org.apache.http.HttpResponse
	 */
	public void setResponse(boolean response) {
		this.response = response;
	}

	public boolean getResponse() {
		return response;
	}
	
	public String getTypeResult() {
		return typeResult;
	}

	public void setTypeResult(String typeResult) {
		this.typeResult = typeResult;
	}

	public void setTypeResult(TypeResult typeResult) {
		this.typeResult = typeResult.name();
	}

	/**
	 * Asigna tiempo de espera para la repuesta.
	 * 
	 * @param timeOut
	 *            - Milisegundos que esperara por la respuesta.
	 */
	public void setTimeOut(int timeOut) {
		// TIME_OUT is static, so this changes the timeout for every HttpConnection whose client is
		// built afterwards, not only this one.
		TIME_OUT = timeOut;
	}

	/**
	 * @return Tiempo de espera para la repuesta
	 */
	public int getTimeOut() {
		return TIME_OUT;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * Datos tipo String que se enviaran al hosts.
	 * 
	 * @param data
	 *            - Datos tipo String.
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * @return the params
	 */
	public List<? extends NameValuePair> getParams() {
		return params;
	}

	/**
	 * @param params
	 *            the params to set
	 */
	public void setParams(List<? extends NameValuePair> params) {
		this.params = params;
	}

	/**
	 * @return the multipartEntity
	 */
	public MultipartEntity getMultipartEntity() {
		return multipartEntity;
	}

	/**
	 * @param multipartEntity
	 *            the multipartEntity to set
	 */
	public void setMultipartEntity(MultipartEntity multipartEntity) {
		this.multipartEntity = multipartEntity;
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the headerParams
	 */
	public List<String> getHeaderParams() {
		return headerParams;
	}

	/**
	 * @param headerParams the headerParams to set
	 */
	public void setHeaderParams(List<String> headerParams) {
		this.headerParams = headerParams;
	}

	/**
	 * @return the headerParamsValues
	 */
	public List<String> getHeaderParamsValues() {
		return headerParamsValues;
	}

	/**
	 * @param headerParamsValues the headerParamsValues to set
	 */
	public void setHeaderParamsValues(List<String> headerParamsValues) {
		this.headerParamsValues = headerParamsValues;
	}

	/**
	 * Hands this instance to ConnectionManager; run() reports back through didComplete when the
	 * request ends.
	 */
	private void create() {
		ConnectionManager.getInstance().push(this);
	}

	/**
	 * Overwrites all six fields before queuing, so a null argument clears anything set earlier
	 * through the setters.
	 */
	private void create(String data, List<? extends NameValuePair> params,
			String username, String password,List<String> headerParams, List<String> headerParamsValues) {
		this.data = data;
		this.params = params;
		this.username = username;
		this.password = password;
		this.headerParams = headerParams;
		this.headerParamsValues = headerParamsValues;
		ConnectionManager.getInstance().push(this);
	}

	/**
	 * Metodo para realizar la petición
	 */
	public void request() {
		create();
	}

	/**
	 * Metodo para realizar la petición
	 * 
	 * @param data
	 *            - Datos tipo String
	 * @param params
	 *            - Lista de parametros
	 * @param username
	 *            - Usuario
	 * @param password
	 *            - Clave
	 */
	@Deprecated
	public void request(String data, List<? extends NameValuePair> params,String username, String password,List<String> headerParams, List<String> headerParamsValues) {
		create(data, params, username, password,headerParams,headerParamsValues);
	}

	@Override
	public void run() {
		// DID_START is sent only when connectivity is present; without it the handler gets a
		// single DID_ERROR carrying STATUS_NO_CONNECTION.
		if (Functions.checkInternetConnection(context)) {
			handler.sendMessage(Message.obtain(handler, DID_START));
			// A new client and connection manager are built for each run, so the current encoding
			// and TIME_OUT apply.
			httpClient = getClient();
			try {
				switch (method) {
				case GET:

					HttpGet httpGet = new HttpGet(url);

					// Basic auth is added only when both username and password are non-empty; user
					// "ana" with password "x" encodes "ana:x" in the current encoding.
					if (username != null && !username.equals("")
							&& password != null && !password.equals("")) {
						String basicAuth = Base64.encodeToString((username + PARAM_TWO_DOTS
								+ password).getBytes(encoding), android.util.Base64.NO_WRAP);
						httpGet.addHeader(PARAM_AUTHORIZATION, PARAM_BASIC
								+ basicAuth);
					}

					// setHeaders replaces every header already on the request, including the
					// Authorization header added just above; headerParams are used only when
					// headers is null.
					if (headers != null) {
						httpGet.setHeaders(headers);
					}else if (headerParams != null) {
						// headerParams and headerParamsValues are read in parallel by index, so
						// the values list must be at least as long as the names list.
						for(int i = 0; i < headerParams.size(); i++) {
							httpGet.setHeader(headerParams.get(i), headerParamsValues.get(i));
						}
					}

					HttpResponse getResponse = httpClient.execute(httpGet);
					processResponse(getResponse);

					break;
				case POST:

					HttpPost httpPost = new HttpPost(url);

					if (username != null && !username.equals("")
							&& password != null && !password.equals("")) {
						String basicAuth = Base64.encodeToString((username + PARAM_TWO_DOTS
								+ password).getBytes(encoding), android.util.Base64.NO_WRAP);
						httpPost.addHeader(PARAM_AUTHORIZATION, PARAM_BASIC
								+ basicAuth);
					}

					if (headers != null) {
						httpPost.setHeaders(headers);
					}else if (headerParams != null) {
						for(int i = 0; i < headerParams.size(); i++) {
							httpPost.setHeader(headerParams.get(i), headerParamsValues.get(i));
						}
					}

					// Only one body is sent, with precedence params, then data, then
					// multipartEntity, then entity.
					if (params != null) {
						httpPost.setEntity(new UrlEncodedFormEntity(params,encoding));
					} else if (data != null) {
						httpPost.setEntity(new StringEntity(data,encoding));
					} else if (multipartEntity != null) {
						httpPost.setEntity(multipartEntity);
					} else if (entity != null) {
						httpPost.setEntity(entity);
					}

					HttpResponse postResponse = httpClient.execute(httpPost);
					processResponse(postResponse);

					break;
				case PUT:

					HttpPut httpPut = new HttpPut(url);

					if (username != null && !username.equals("")
							&& password != null && !password.equals("")) {
						String basicAuth = Base64.encodeToString((username + PARAM_TWO_DOTS
								+ password).getBytes(encoding), android.util.Base64.NO_WRAP);
						httpPut.addHeader(PARAM_AUTHORIZATION, PARAM_BASIC
								+ basicAuth);
					}

					if (headers != null) {
						httpPut.setHeaders(headers);
					}else if (headerParams != null) {
						for(int i = 0; i < headerParams.size(); i++) {
							httpPut.setHeader(headerParams.get(i), headerParamsValues.get(i));
						}
					}

					if (params != null) {
						httpPut.setEntity(new UrlEncodedFormEntity(params,encoding));
					} else if (data != null) {
						httpPut.setEntity(new StringEntity(data,encoding));
					} else if (multipartEntity != null) {
						httpPut.setEntity(multipartEntity);
					} else if (entity != null) {
						httpPut.setEntity(entity);
					}

					HttpResponse putResponse = httpClient.execute(httpPut);
					processResponse(putResponse);

					break;
				case DELETE:

					HttpDelete httpDelete = new HttpDelete(url);

					if (username != null && !username.equals("")
							&& password != null && !password.equals("")) {
						String basicAuth = Base64.encodeToString((username + PARAM_TWO_DOTS
								+ password).getBytes(encoding), android.util.Base64.NO_WRAP);
						httpDelete.addHeader(PARAM_AUTHORIZATION, PARAM_BASIC
								+ basicAuth);
					}

					if (headers != null) {
						httpDelete.setHeaders(headers);
					}else if (headerParams != null) {
						for(int i = 0; i < headerParams.size(); i++) {
							httpDelete.setHeader(headerParams.get(i), headerParamsValues.get(i));
						}
					}

					// GET and DELETE never attach a body, even when params, data or
					// multipartEntity are set.
					HttpResponse deleteResponse = httpClient.execute(httpDelete);
					processResponse(deleteResponse);

					break;
				// An unknown method sends no request and no result message, yet DID_START has
				// already gone out and didComplete still runs.
				default:

					break;
				}
			} catch (Exception e) {
				Functions.log(e);
				handler.sendMessage(Message.obtain(
						handler,
						DID_ERROR,
						STATUS_ERROR,
						0,
						new ConnectionException(url, e, tree, null)));
			}
		} else {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, STATUS_NO_CONNECTION,
					0, new ConnectionException(url, null, tree, null)));
		}
		// Reached after the success, error and no-connection paths, so ConnectionManager is told
		// this request finished.
		ConnectionManager.getInstance().didComplete(this);
	}

	/**
	 * Converts the response into exactly one DID_RESPONSE, DID_SUCCEED or DID_ERROR message,
	 * optionally preceded by DID_HEADER.
	 */
	private void processResponse(HttpResponse httpResponse)
			throws IllegalStateException, IOException {
		int statusCode = 0;
		try {			
			// With the response flag set, the whole HttpResponse goes to the handler and the body
			// is neither read nor parsed, and no DID_HEADER is sent.
			if(response) {
				statusCode = httpResponse.getStatusLine().getStatusCode();
				sendMessage(handler, DID_RESPONSE, statusCode, httpResponse);
			} else {			
				if(header) {
					// Sent before the status is read, so arg1 is always 0 on DID_HEADER.
					sendMessage(handler, DID_HEADER, statusCode, httpResponse.getAllHeaders());
				} 
				statusCode = httpResponse.getStatusLine().getStatusCode();
				String contentResponse = null;
				// Only 200, 202 and 204 count as success; any other code, including other 2xx and
				// 3xx, becomes DID_ERROR with the body text.
				switch (statusCode) {
				case STATUS_CODE_OK:
				case STATUS_CODE_OK_ACCEPTED:
				case STATUS_CODE_OK_NO_CONTENT:
					// typeResult is compared ignoring case; any value other than XML or JSON
					// yields the raw body string.
					if(typeResult.equalsIgnoreCase("XML")) {
						// For XML, a custom parser takes precedence over tree; keys is only used
						// by the tree-based parser.
						if(httpResponse.getEntity() != null && parser != null) {
							Object result = parser.parseData(httpResponse.getEntity().getContent());
							sendMessage(handler, DID_SUCCEED, statusCode, result);
						} else if (httpResponse.getEntity() != null && tree != null) {
							Parser xmlParser = new Parser(keys);
							// tree is replaced by the parsed result, so getTree() afterwards
							// returns what was delivered to the handler.
							tree = (T) xmlParser.parseData(httpResponse.getEntity().getContent(), tree);
							sendMessage(handler, DID_SUCCEED, statusCode, tree);
						 } else {
							// Without a usable parser or tree the raw body is delivered, or ""
							// when the response has no entity.
							contentResponse = "";
							if(httpResponse.getEntity() != null) {
								contentResponse = readBody(httpResponse.getEntity().getContent());
							}
							sendMessage(handler, DID_SUCCEED, statusCode, contentResponse);
						}
					} else if(typeResult.equalsIgnoreCase("JSON")) {
						// For JSON, tree takes precedence over trees, and parser is ignored.
						if (httpResponse.getEntity() != null && tree != null) {						
							contentResponse = readBody(httpResponse.getEntity().getContent());
							JSONParser<T> jsonParser = new JSONParser<T>();
							tree = jsonParser.parse(contentResponse, tree);
							sendMessage(handler, DID_SUCCEED, statusCode, tree);
						}  else if (httpResponse.getEntity() != null && trees != null) {						
							contentResponse = readBody(httpResponse.getEntity().getContent());
							JSONParser<T> jsonParser = new JSONParser<T>();
							// trees is replaced with the list parsed from the body.
							trees = jsonParser.parse(contentResponse);
							sendMessage(handler, DID_SUCCEED, statusCode, trees);
						} else {
							contentResponse = "";
							if(httpResponse.getEntity() != null) {
								contentResponse = readBody(httpResponse.getEntity().getContent());
							}
							sendMessage(handler, DID_SUCCEED, statusCode, contentResponse);
						}
					} else {
						contentResponse = "";
						if(httpResponse.getEntity() != null) {
							contentResponse = readBody(httpResponse.getEntity().getContent());
						}
						sendMessage(handler, DID_SUCCEED, statusCode, contentResponse);	
					}
					
					break;
				default:
					contentResponse = "";
					if(httpResponse.getEntity() != null) {
						contentResponse = readContent(httpResponse.getEntity().getContent());
					}
					Functions.log(HttpConnection.class.toString(), contentResponse);
					sendMessage(handler, DID_ERROR, statusCode, new ConnectionException(url, null, tree, contentResponse));
					break;
				}
			}
		} catch (Exception e) {
			// statusCode stays 0 here if the failure happened before the status line was read;
			// otherwise it holds the real code.
			Functions.log(e);
			sendMessage(handler, DID_ERROR, statusCode,
					new ConnectionException(url, e, tree, null));
		}
	}

	public void sendMessage(Handler handler, int what, int status, Object message) {
		handler.sendMessage(Message.obtain(handler, what, status, 0, message));
	}
	
	/**
	 * Joins the lines of the stream with no separator, so "a\nb" becomes "ab"; the stream is
	 * decoded with the platform default charset, not encoding.
	 */
	public static String readContent(InputStream content) {
		String contentResponse = null;
		StringBuilder builder = null;
		BufferedReader buffered;
		try {
			buffered = new BufferedReader(new InputStreamReader(content));
			builder = new StringBuilder();
			String row = "";
			while ((row = buffered.readLine()) != null) {				
				builder.append(row);				
			}
		} catch (Exception e) {
			Functions.log(e);
		}
		// Text read before an exception is still returned; null is returned only when the reader
		// could not be created.
		contentResponse = builder != null ? builder.toString() : null;
		return contentResponse;
	}

	private static String readBody(InputStream content) throws IOException {
		BufferedReader buffered = new BufferedReader(new InputStreamReader(content));
		StringBuilder builder = new StringBuilder();
		String row;
		while ((row = buffered.readLine()) != null) {
			builder.append(row);
		}
		return builder.toString();
	}

	/**
	 * Client for a single request: HTTP/1.1, body charset from encoding, and TIME_OUT used for
	 * both connect and read.
	 */
	public DefaultHttpClient getClient() {

		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, encoding);

		// Disabling expect-continue sends request bodies at once instead of waiting for a 100
		// Continue reply first.
		params.setBooleanParameter(PARAM_PROTOCOL_EXPECT_CONTINUE, false);

		// With the default 7500 this allows 7.5 s to connect and up to 7.5 s between received
		// packets.
		HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, TIME_OUT);

		// registers schemes for both http and https
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme(PARAM_HTTP, PlainSocketFactory
				.getSocketFactory(), PARAM_HTTP_PORT));
		registry.register(new Scheme(PARAM_HTTPS, SSLSocketFactory
				.getSocketFactory(), PARAM_HTTPS_PORT));

		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
				params, registry);

		DefaultHttpClient client = new DefaultHttpClient(manager, params);

		return client;
	}

}
