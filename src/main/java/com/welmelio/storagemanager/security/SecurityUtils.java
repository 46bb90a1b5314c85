package com.welmelio.storagemanager.security;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils
{
	/**
	 * Delimiter used in string to keep salt, IV and cipher text apart
	 */
	private static final String DELIMITER = "]";

	/**
	 * Size of salt.
	 */
	private static final int SALT_LENGTH = 16;
	
	/**
	 * Random number generator for salt and IV.
	 */
	private static SecureRandom random = new SecureRandom();
	
	/**
	 * Signature can be used to embed another key in the generation of the app secret key.
	 */
	private static byte[] mSignature;
	
	/** Cipher parameters */
	private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
	public static final String KEY_DERIVATION_ALGORITHM = "PBEWithMD5AndDES";

	
	/**
	 * Encrypt string using AES.
	 * 
	 * @param plaintext plain text
	 * @param context context used to obtain the password
	 * @return salt + IV + cipher text
	 * @throws StorageSecurityException
	 */
	public static String encrypt(String plaintext, Context context) throws StorageSecurityException
	{
		byte[] salt = generateSalt();
		SecretKey key = getKey(salt, getPassword(context));
		return encrypt(plaintext, key, salt);
	}

	/**
	 * Encrypt string using the given key.
	 * If salt is null, string returned will not have salt.
	 * 
	 * @param plaintext plain text
	 * @param key key
	 * @param salt salt
	 * @return IV + cipher text or, if salt is not null, salt + IV + cipher text
	 * @throws StorageSecurityException
	 */
	private static String encrypt(String plaintext, SecretKey key, byte[] salt) throws StorageSecurityException
	{
		try
		{
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM); 
			byte[] iv = generateIv(cipher.getBlockSize());
			IvParameterSpec ivParams = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
			byte[] cipherText = cipher.doFinal(plaintext.getBytes("UTF-8"));
					
			if (salt != null)
			{
				StringBuilder sb = new StringBuilder();
	            for(byte b: cipherText) 
	            {
	                sb.append( String.format("%02X ", b));
	            }
				return String.format("%s%s%s%s%s", new String(Base64.encode(salt, Base64.NO_PADDING)), DELIMITER, new String(Base64.encode(iv,Base64.NO_PADDING)), DELIMITER, new String(Base64.encode(cipherText, Base64.NO_PADDING)));
			}
			else
			{
				return String.format("%s%s%s", new String(Base64.encode(iv, Base64.NO_PADDING)), DELIMITER, new String(Base64.encode(cipherText, Base64.NO_PADDING)));
			}
		}
		catch (Throwable t)
		{
			throw new StorageSecurityException("Error while encryption", t, 0);
		}
	}

	/**
	 * Decrypt string using AES.
	 * 
	 * @param ciphertext salt + IV + cipher text
	 * @param context context used to obtain the password
	 * @return plain text
	 * @throws StorageSecurityException
	 */
	public static String decrypt(String ciphertext, Context context) throws StorageSecurityException
	{
		return decrypt(ciphertext, getPassword(context));
	}

	/**
	 * Decrypt string using AES.
	 * 
	 * @param ciphertext salt + IV + cipher text
	 * @param password password
	 * @return plain text
	 * @throws StorageSecurityException
	 */
	private static String decrypt(String ciphertext, String password) throws StorageSecurityException 
	{
		String[] fields = ciphertext.split(DELIMITER); 
		if (fields.length != 3) 
		{
			throw new StorageSecurityException("Invalid encypted text format", 1);
		}
		
		try
		{
			byte[] salt = Base64.decode(fields[0], Base64.NO_PADDING);
			byte[] iv = Base64.decode(fields[1], Base64.NO_PADDING);
			byte[] cipherBytes = Base64.decode(fields[2], Base64.NO_PADDING);
			
			SecretKey key = getKey(salt, password);
			
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "BC");
			IvParameterSpec ivParams = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
			byte[] plaintext = cipher.doFinal(cipherBytes);
			String plainrStr = new String(plaintext, "UTF-8");
			
			return plainrStr;
		}
		catch (Throwable t)
		{
			throw new StorageSecurityException("Error while decryption", t, 1);
		}
	}
	
	/**
	 * Device-specific password: the serial number, or the ANDROID_ID on older releases.
	 */
	public static String getPassword(Context context)
	{
		String result;
		
		if (Build.VERSION.SDK_INT > 8)
		{
			// Android 2.3 baby
			result = Build.SERIAL;
		}
		else
		{
			result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		
		return result;
	}
	
	public static void setSignature(byte[] signature)
	{
		mSignature = signature;
	}
	
	
	/**
	 * Generate key which is a salted "proxy" for the password
	 * 
	 * @param salt salt
	 * @param password password
	 * @return key
	 * @throws StorageSecurityException
	 */
	private static SecretKey getKey(byte[] salt, String password) throws StorageSecurityException
	{
		// Key is the SHA-256 digest of salt, password and signature.
		MessageDigest digester;
		try 
		{
			digester = MessageDigest.getInstance( "SHA-256" );
		 
			byte[] rawPasswd = password.getBytes( "UTF-8" );
			digester.update( concatBytes( salt, rawPasswd, mSignature ) );
		 
			return new SecretKeySpec( digester.digest(), "AES" );
			
		} catch (Throwable e) 
		{
			throw new StorageSecurityException("Error while generating key", e, 2);
		}
		
	}

	/**
	 * Generate random initialization vector.
	 * 
	 * @param len size of vector
	 * @return initialization vector
	 */
	private static byte [] generateIv(int len)
	{
		byte [] b = new byte[len];
		random.nextBytes(b);
		return b;
	}

	/**
	 * Generate random salt.
	 * 
	 * @return salt vector
	 */
	private static byte [] generateSalt()
	{
		byte [] b = new byte[SALT_LENGTH];
		random.nextBytes(b);
		return b;
	}
	
	private static byte [] concatBytes(byte [] ... b)
	{
		int size = 0;
		for (byte [] b2 : b)
		{
			size+=b2.length;
		}
		
		byte [] rslt = new byte[size];
		int currentIndex = 0;
		for (byte [] b2 : b)
		{
			System.arraycopy(b2, 0, rslt, currentIndex, b2.length);
			currentIndex += b2.length;
		}
		
		return rslt;
	}
}
