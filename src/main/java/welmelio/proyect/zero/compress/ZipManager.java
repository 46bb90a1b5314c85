package welmelio.proyect.zero.compress;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import welmelio.proyect.zero.util.Functions;

/**
 * This class provides basic lw methods for zipping to and unzipping from SD card
 * and for zipping and unzipping internal, private application files.
 */
public class ZipManager {
	
	/**
	 * Size (in bytes) of the buffer used to copy the file contents.
	 */
	private static final int BUFFER_SIZE = 2048;

	/** 
	 * Zips the files in the given file names array
	 * and stores the compressed content into the given zip file. 
	 * The unzipped files must be in the SD card.
	 * @param _files Array of the names of the files that will be zipped.
	 * @param zipFileName Name of the destiny where to save the zipped file.
	 */
	public static void zipSD(String[] _files, String zipFileName) throws IOException {
		BufferedInputStream origin;
		// Entries are named after the text following the last "/", so folders are flattened. Two
		// files with the same name give a duplicate entry, which putNextEntry rejects with a
		// ZipException.
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)));
		try {
			byte[] data = new byte[BUFFER_SIZE];

			for (int i = 0; i < _files.length; i++) {
				FileInputStream fi = new FileInputStream(_files[i]);
				origin = new BufferedInputStream(fi, BUFFER_SIZE);
				try {
					ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
					out.putNextEntry(entry);
					int count;
					while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
						out.write(data, 0, count);
					}
				}
				finally {
					// Each input is closed even if writing fails; closing out also writes the end
					// of the archive.
					origin.close();
				}
			}
		}
		finally {
			out.close();
		}
	}
	
	/** 
	 * Zips the files in the given file names array
	 * and stores the compressed content into the given zip file. 
	 * The unzipped files must be in the SD card.
	 * @param _files Array of the names of the files that will be zipped.
	 * @param zipFile Object where the zipped file is going to be stored.
	 */
	public static void zipSD(String[] _files, File zipFile) throws IOException {
		// Same as the String overload, but the target is given as a File.
		BufferedInputStream origin;
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
		try {
			byte[] data = new byte[BUFFER_SIZE];

			for (int i = 0; i < _files.length; i++) {
				FileInputStream fi = new FileInputStream(_files[i]);
				origin = new BufferedInputStream(fi, BUFFER_SIZE);
				try {
					ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
					out.putNextEntry(entry);
					int count;
					while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
						out.write(data, 0, count);
					}
				}
				finally {
					origin.close();
				}
			}
		}
		finally {
			out.close();
		}
	}
	
	/**
	 * Unzips the given file and extracts all the compressed files in the given destiny.
	 * The given file and destiny must be in the SD card.
	 * @param sourceZipFile Name of the zipped file to be unzipped.
	 * @param destinationPath Path where to store the unzipped files. This must end 
	 * in "/".
	 * @return List with the paths of the files unzipped
	 * @throws IOException 
	 */
	public static List<String> unzipSD(String sourceZipFile, String destinationPath) throws IOException {
		List<String> filesUnzipped = new ArrayList<String>();
	    // Hides the class constant with the same value.
	    int BUFFER_SIZE = 2048;
	    byte[] buffer = new byte[BUFFER_SIZE];

	    try { 
	         File f = new File(destinationPath);
	         if(!f.isDirectory()) {
	             f.mkdirs();
	         }
	         
	         ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(sourceZipFile),BUFFER_SIZE));
	         try {
	             ZipEntry ze = null;
	             while ((ze = zin.getNextEntry()) != null) {
	                 // Plain concatenation, so destinationPath needs its trailing separator:
	                 // "/sd/dir" plus "a.txt" gives "/sd/dira.txt", which the next check rejects.
	                 String path = destinationPath + ze.getName();
	                 // Entries such as "../x" that resolve outside the destination stop the
	                 // extraction. Files written before that point stay on disk.
	                 if (!isInsideDirectory(f, new File(path))) {
	                     throw new IOException("Zip entry outside of destination: " + ze.getName());
	                 }
	                 filesUnzipped.add(path);

	                 if (ze.isDirectory()) {
	                     File unzipFile = new File(path);
	                     if(!unzipFile.isDirectory()) {
	                         unzipFile.mkdirs();
	                     }
	                 }
	                 else {                  
	                     // Existing files are overwritten. A file entry whose parent folder does
	                     // not exist yet fails here, unless an earlier directory entry created it.
	                     FileOutputStream fout = new FileOutputStream(path, false);  
	                     BufferedOutputStream fileoutput = new BufferedOutputStream(fout, BUFFER_SIZE);
	                     try {
		                     for ( int c = zin.read(buffer, 0, BUFFER_SIZE); c != -1;c = zin.read(buffer, 0, BUFFER_SIZE))
		                     {
		                         fileoutput.write(buffer, 0, c);
		                     }
		                     zin.closeEntry();
	                     }
	                     finally {
	                    	 fileoutput.flush();
	                    	 fileoutput.close();
	                     }
	                 }
	             }
	         } finally {
	             zin.close();
	         }
	    }
	    catch (Exception e) {
	        // Every exception is logged and passed on as an IOException, as unzipInternal does.
	        Functions.log(e);
	        if (e instanceof IOException) throw (IOException) e;
	        throw new IOException(e);
	    }
	    
	    return filesUnzipped;
	}

	/**
	 * Scans the given zipped file and return a list with the
	 * compressed files in the given file,
	 * @param sourceZipFile Name of the zipped file to scan.
	 * @return names of the compressed files in the given zipped file.
	 * @throws IOException
	 */
	public static List<String> scanZipSD(String sourceZipFile) throws IOException {
		List<String> zipFiles = new ArrayList<String>();
		ZipFile zipFile = new ZipFile(sourceZipFile);
		// Lists the entry names without extracting anything.
		Enumeration<? extends ZipEntry> fileList = zipFile.entries(); 
		int i = 0;
		while (fileList.hasMoreElements()) {
			ZipEntry file = (ZipEntry) fileList.nextElement();
			zipFiles.add(file.getName());
			i++;
		}
		zipFile.close();
		return zipFiles;
	}
	
	/** This method is used to zip several files and create a single
	 * .zip file with them all.
	 * Method to zip several files and save it with the given name.<br>
	 * The files given must be in the private file system of the Application 
	 * on the device.
	 * @param _context Context of the application's files to be zipped.
	 * @param _files An array with the name of the files being zipped.
	 * (do not use absolute paths to the files).
	 * @param zipFileName Name of the file being created.
	 * @param openMode Open mode of the zipped file.
	 * @throws IOException
	 */
	public static void zipInternal(Context _context, String[] _files, String zipFileName, int openMode) throws IOException {
		BufferedInputStream origin;

		// openMode is passed to openFileOutput, e.g. Context.MODE_PRIVATE.
		FileOutputStream fileOutputStream = _context.openFileOutput(zipFileName, openMode);
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
		try {
			byte[] data = new byte[BUFFER_SIZE];
			for (int i = 0; i < _files.length; i++) {

				// Get the file stream.
				FileInputStream fileInputStream = _context.openFileInput(_files[i]);
				origin = new BufferedInputStream(fileInputStream, BUFFER_SIZE);
				
				try {
					ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
					out.putNextEntry(entry);
					int count;
					while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
						out.write(data, 0, count);
					}
				}
				finally {
					origin.close();
				}
			}
		}
		finally {
			out.close();
		}
	}
	
	/** This method is used to unzip a single
	 * .zip file and extract all of the files inside it.
	 * The given file must be in the private file system of the Application 
	 * on the device.
	 * @param _context Context of the destiny for the files to be extracted.
	 * @param zipFile Name of the file to unzip.
	 * @param openMode Application's private file open mode for read and write.
	 * @return The files being extracted.
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	public static List<String> unzipInternal(Context _context, String zipFile, int openMode) throws IOException 
	{
		List<String> filesUnzipped = new ArrayList<String>();
	    int BUFFER_SIZE = 2048;
	    byte[] buffer = new byte[BUFFER_SIZE];

	    try { 
	    	// Get the file stream.
	    	FileInputStream fileInputStream = _context.openFileInput(zipFile);
	        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fileInputStream,BUFFER_SIZE));
	        try {
	            ZipEntry zipEntry = null;
	            while ((zipEntry = zin.getNextEntry()) != null) {
	                // Entries are checked against the app's files directory, the same place the
	                // output is written.
	                if (!isInsideDirectory(_context.getFilesDir(), new File(_context.getFilesDir(), zipEntry.getName()))) {
	                    throw new IOException("Zip entry outside of destination: " + zipEntry.getName());
	                }
	                filesUnzipped.add(zipEntry.getName());
	                
	                if (zipEntry.isDirectory()) { 
	                	// A file is a directory.
	                    File fileUnzipped = new File(_context.getFilesDir(), zipEntry.getName());
	                    if(!fileUnzipped.isDirectory()) { 
	                    	// Create the missing directory.
	                         fileUnzipped.mkdirs();
	                    }
	                }
	                else { 
	                	// An unzipped file, we have to create a new on private application's file system.                  
	                    File fileUnzipped = new File(_context.getFilesDir(), zipEntry.getName());
	                    fileUnzipped.getParentFile().mkdirs();
	                    FileOutputStream fOutputStream = new FileOutputStream(fileUnzipped, (openMode & Context.MODE_APPEND) != 0);
	                    BufferedOutputStream fileInZipOutputStream = new BufferedOutputStream(fOutputStream, BUFFER_SIZE);
	                    try {
	                    	// Copy from the file in the zipped package to the new file in private file system.
		                    for ( int c = zin.read(buffer, 0, BUFFER_SIZE); c != -1;c = zin.read(buffer, 0, BUFFER_SIZE))
		                    {
		                        fileInZipOutputStream.write(buffer, 0, c);
		                    }
		                    zin.closeEntry();
	                    }
	                    finally {
	                    	fileInZipOutputStream.flush(); 
	                    	fileInZipOutputStream.close();
	                    }
	                }
	            }
	         } finally {
	             zin.close();
	         }
	    }
	    catch (Exception e) {
	        Functions.log(e);
	        if (e instanceof IOException) throw (IOException) e;
	        throw new IOException(e);
	    }
	    
	    return filesUnzipped;
	}

	/**
	 * Checks whether the given file lies within the given directory.
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links before comparing.
		String basePath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator stops "/data/app2" from passing as inside "/data/app"; equals
		// lets the directory itself count.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
}
