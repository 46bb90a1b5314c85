/*
 * Robolectric tests of ManagedImageView.download. The first test serves a generated 6×4 PNG from a
 * local HttpServer. It checks that the placeholder shows at once and that the downloaded bitmap
 * replaces it. The second test plants an 8×6 PNG in the disk cache under a grid key for an
 * unreachable URL and expects it back at that size. shown drives the main looper until the
 * drawable changes.
 */
package com.framework.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.ralvirex.library.memory.FileCache;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManagedImageViewTest {

	@Test
	public void showsPlaceholderThenTheDownloadedImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port, which is read back from getAddress when
		// building the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/camara.png", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The declared length matches the body, so the client reads the whole image; close
				// ends the exchange.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			ManagedImageView view = new ManagedImageView(RuntimeEnvironment.getApplication());
			Drawable placeholder = new ColorDrawable(0xffff0000);
			view.download("http://127.0.0.1:" + server.getAddress().getPort() + "/camara.png", placeholder);
			// The placeholder is set synchronously, before any bytes arrive.
			assertSame(placeholder, view.getDrawable());
			Bitmap bitmap = shown(view, placeholder);
			assertEquals(6, bitmap.getWidth());
			assertEquals(4, bitmap.getHeight());
		} finally {
			// Runs even when an assertion fails, so the port is released.
			server.stop(0);
		}
	}

	@Test
	public void aGridImageSavedAtHalfSizeComesBackFromTheDiskCacheAtThatSize() throws Exception {
		String url = "http://127.0.0.1:9/camara.png"; // unreachable, as with no network after a restart
		ManagedImageView.enableCache(RuntimeEnvironment.getApplication(), "/grid-test");
		try {
			// The file is named from the hash of the URL plus "#grid", the key the test relies on
			// the view using for grid images; writing it first lets the view find the image
			// without any network.
			File saved = new FileCache(RuntimeEnvironment.getApplication(), "/grid-test").getFile(String.valueOf((url + "#grid").hashCode()));
			// The assertions below expect these exact dimensions, so the image must come back
			// unscaled.
			ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", saved);
			ManagedImageView view = new ManagedImageView(RuntimeEnvironment.getApplication());
			view.setGridview(true);
			Drawable placeholder = new ColorDrawable(0xffff0000);
			view.download(url, placeholder);
			Bitmap bitmap = shown(view, placeholder);
			assertEquals(8, bitmap.getWidth());
			assertEquals(6, bitmap.getHeight());
		} finally {
			// Runs even on failure, so the cache enabled above does not carry into later tests.
			ManagedImageView.clearCache();
		}
	}

	/** Waits for the view to replace its placeholder, then returns the bitmap it shows */
	static Bitmap shown(ManagedImageView view, Drawable placeholder) throws InterruptedException {
		// Stops when the drawable changes or after 5 seconds. idle runs tasks posted to the main
		// looper, which Robolectric's paused looper does not run by itself.
		for (long end = System.currentTimeMillis() + 5000; view.getDrawable() == placeholder && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// If the placeholder is still showing at the timeout, this cast throws ClassCastException
		// and fails the test.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
