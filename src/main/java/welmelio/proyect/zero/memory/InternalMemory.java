package welmelio.proyect.zero.memory;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

import org.apache.http.HttpEntity;

/**
 * Es la clase se encarga de el manejo de los archivos en memoria interna
 * 
 */
public class InternalMemory {
	/**
	 * Status codes returned by the save methods: OK on success, IO_EXCEPTION when an IOException
	 * is caught, EXCEPTION for any other exception.
	 */
	public static final int OK = 0;
	public static final int IO_EXCEPTION = -1;
	public static final int EXCEPTION = -2;

	private InternalMemory() {
	}

	/**
	 * The holder class creates the instance on the first call, and the JVM's class initialisation
	 * makes that thread-safe.
	 */
	public static InternalMemory getInstance() {
		return SingletonHelper.fInstance;
	}

	private static class SingletonHelper {
		static final InternalMemory fInstance = new InternalMemory();
	}

	/**
	 * Devuelve el archivo con ese nombre dentro del directorio interno de la
	 * aplicación
	 * 
	 * @param Context
	 *            c contexto de la aplicación
	 * @param String
	 *            name nombre del archivo
	 * @return File del archivo. En caso de algún error, devuelve null
	 */
	public File getFile(Context c, String name) {
		File cacheFile = null;
		try {

			// Only builds the path inside getFilesDir(); the file does not have to exist.
			cacheFile = new File(c.getFilesDir(), name);

		} catch (Exception e) {

		}
		return cacheFile;
	}

	/**
	 * Devuelve el contenido del archivo en formato String
	 * 
	 * @param Context
	 *            c contexto de la aplicación
	 * @param String
	 *            name nombre del archivo
	 * @return String del contenido del mismo. En caso de que no exista o de
	 *         algún error, devuelve null
	 */
	public String getContent(Context c, String name) {
		String json = null;
		try {

			StringBuilder buf = new StringBuilder();
			FileInputStream fis = c.openFileInput(name);
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			try {
				String line = null;
				while ((line = in.readLine()) != null) {
					// readLine drops line terminators and none are added back, so a file holding
					// "a\nb" returns "ab".
					buf.append(line);
				}
			} finally {
				in.close();
			}

			json = buf.toString();

		} catch (IOException e) {

		} catch (Exception e) {

		}
		return json;
	}

	/**
	 * Devuelve el contenido del archivo en formato String
	 * 
	 * @param Context
	 *            c contexto de la aplicación
	 * @param String
	 *            name nombre del archivo
	 * @return String del contenido del mismo. En caso de que no exista o de
	 *         algún error, devuelve null
	 */
	public String getContentReal(Context c, String name) {
		String json = null;
		try {

			StringBuilder buf = new StringBuilder();
			FileInputStream fis = c.openFileInput(name);
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			try {
				String line = null;
				while ((line = in.readLine()) != null) {
					// Every line gets "\n" appended, so "a\r\nb" returns "a\nb\n", with a trailing
					// newline even if the file had none.
					buf.append(line + "\n");
				}
			} finally {
				in.close();
			}

			json = buf.toString();

		} catch (IOException e) {

		} catch (Exception e) {

		}
		return json;
	}

	/**
	 * Guarda el String como contenido de un archivo creado en la memoria
	 * interna
	 * 
	 * @param Context
	 *            c contexto de la aplicación
	 * @param String
	 *            name nombre del archivo
	 * @param String
	 *            content String con el contenido del archivo
	 * @return InternalMemory.OK si puedo crear y escribir el archivo
	 */
	public int save(Context c, String name, String content, int Mode) {
		// Stays IO_EXCEPTION when an IOException is caught; any other failure, such as a null
		// content, sets EXCEPTION.
		int result = InternalMemory.IO_EXCEPTION;
		try {
			// -1 selects MODE_PRIVATE, which replaces any existing file with the same name.
			if (Mode == -1) {
				Mode = c.MODE_PRIVATE;
			}
			FileOutputStream fos = c.openFileOutput(name, Mode);
			// Encoded with the platform default charset, the same one InputStreamReader uses when
			// getContent reads it back.
			try {
				fos.write(content.getBytes());
			} finally {
				fos.close();
			}

			result = InternalMemory.OK;
		} catch (IOException e) {

		} catch (Exception e) {
			result = InternalMemory.EXCEPTION;
		}
		return result;
	}

	/**
	 * Guarda el contenido de la entity en un archivo creado en la memoria
	 * interna
	 * 
	 * @param Context
	 *            c contexto de la aplicación
	 * @param String
	 *            name nombre del archivo
	 * @param HttpEntity
	 *            content entity con el contenido del archivo
	 * @param Mode
	 *            modo de apertura del archivo; -1 se toma como c.MODE_PRIVATE.
	 * @return InternalMemory.OK si puedo crear y escribir el archivo
	 */
	public int save(Context c, String name, HttpEntity content, int Mode) {
		int result = InternalMemory.IO_EXCEPTION;
		try {
			if (Mode == -1) {
				Mode = c.MODE_PRIVATE;
			}
			FileOutputStream fos = c.openFileOutput(name, Mode);
			// Streams the entity body straight into the file; a body that can only be read once is
			// consumed here.
			try {
				content.writeTo(fos);
			} finally {
				fos.close();
			}

			result = InternalMemory.OK;
		} catch (IOException e) {

		} catch (Exception e) {
			result = InternalMemory.EXCEPTION;
		}
		return result;
	}

	/**
	 * Returns null if the file is missing, unreadable or holds an unknown class. A stored null
	 * also returns null, so the two cases look the same.
	 */
	public Object getObject(Context c, String name) {
		FileInputStream fis;
		ObjectInputStream is;
		Object objeto = null;

		try {

			fis = c.openFileInput(name);
			try {
				is = new ObjectInputStream(fis);
				objeto = is.readObject();
				is.close();
			} finally {
				fis.close();
			}

		} catch (StreamCorruptedException e) {
			objeto = null;
		} catch (OptionalDataException e) {
			objeto = null;
		} catch (FileNotFoundException e) {
			objeto = null;
		} catch (IOException e) {
			objeto = null;
		} catch (ClassNotFoundException e) {
			objeto = null;
		}
		return objeto;

	}

	/**
	 * The object must be Serializable. Otherwise NotSerializableException, which is an
	 * IOException, makes this return IO_EXCEPTION.
	 */
	public int saveObject(Context c, String name, Object object, int Mode) {
		int result = InternalMemory.IO_EXCEPTION;
		try {
			if (Mode == -1) {
				Mode = c.MODE_PRIVATE;
			}
			FileOutputStream stream = c.openFileOutput(name, Mode);
			try {
				ObjectOutputStream out = new ObjectOutputStream(stream);
				out.writeObject(object);
				out.close();
			} finally {
				stream.close();
			}

			result = InternalMemory.OK;
		} catch (IOException e) {

		} catch (Exception e) {
			result = InternalMemory.EXCEPTION;
		}
		return result;

	}

}
