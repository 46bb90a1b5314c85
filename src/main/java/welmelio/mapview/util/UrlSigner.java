package welmelio.mapview.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a Maps API request with the private key given in URL-safe base64: HMAC-SHA1 over the path
 * and query, appended as a URL-safe base64 signature parameter.
 */
public class UrlSigner {

	private byte[] key;

	public UrlSigner(String keyString) {
		key = Base64.decode(keyString, Base64.URL_SAFE);
	}

	public String signRequest(String pathAndQuery) throws NoSuchAlgorithmException, InvalidKeyException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		byte[] signature = mac.doFinal(pathAndQuery.getBytes());
		return pathAndQuery + "&signature=" + Base64.encodeToString(signature, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
