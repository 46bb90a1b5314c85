/*
 * Checks ActivityController's reflective background calls: a method found by name and parameter
 * types is run, and its result or failure comes back to a BackgroundListener on the main thread.
 * Listener records each answer and asserts the thread; await idles the main looper until enough
 * answers arrive. Target supplies a method that returns, one that throws and one that records call
 * order.
 */
package welmelio.proyect.zero.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.BackgroundInterfaces.BackgroundListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityControllerTest {

	public static class Target {
		/**
		 * Synchronized because record() may add from background threads.
		 */
		final List<Integer> calls = Collections.synchronizedList(new ArrayList<Integer>());

		public long sum(int a, long b) {
			return a + b;
		}

		public void fail() {
			throw new IllegalStateException("boom");
		}

		public int record(int n) throws InterruptedException {
			// Call 1 sleeps 200 ms, so if calls overlapped, 2 and 3 would finish first and the
			// recorded order would show it.
			Thread.sleep(n == 1 ? 200 : 0);
			calls.add(n);
			return n;
		}
	}

	static class Listener implements BackgroundListener {
		final List<Object> answers = new ArrayList<Object>();

		public void onBackgroundComplete(BackgroundResponse response) {
			assertTrue(Looper.getMainLooper().isCurrentThread());
			answers.add(response);
		}

		public void onBackgroundError(BackgroundException exception) {
			assertTrue(Looper.getMainLooper().isCurrentThread());
			answers.add(exception);
		}

		/**
		 * Idles the main looper every 10 ms for up to 5 s so answers posted there are delivered.
		 */
		void await(int count) throws InterruptedException {
			for (long end = System.currentTimeMillis() + 5000; answers.size() < count && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals(count, answers.size());
		}
	}

	private final ActivityController controller = new ActivityController(RuntimeEnvironment.getApplication());
	private final Target target = new Target();
	private final Listener listener = new Listener();

	@Test
	public void methodRunByNameAnswersOnTheUiThread() throws Exception {
		// Parameter types are given as primitives int and long to match sum's signature; 2 + 40
		// comes back as the Long 42.
		controller.runInBackground(target, "sum", listener, new Object[] { 2, 40L }, new Class<?>[] { int.class, long.class });
		listener.await(1);
		BackgroundResponse response = (BackgroundResponse) listener.answers.get(0);
		assertEquals("sum", response.getMethodName());
		assertEquals(42L, response.getData());
	}

	@Test
	public void thrownOrMissingMethodAnswersWithBackgroundException() throws Exception {
		// Null arguments and types select the no-argument fail().
		controller.runInBackground(target, "fail", listener, null, null);
		listener.await(1);
		// No sum(int) exists, so the lookup failure arrives as a BackgroundException holding
		// NoSuchMethodException.
		controller.runInBackground(target, "sum", listener, new Object[] { 2 }, new Class<?>[] { int.class });
		listener.await(2);
		BackgroundException thrown = (BackgroundException) listener.answers.get(0);
		assertEquals("fail", thrown.getMethodName());
		assertTrue(thrown.getException() instanceof IllegalStateException);
		BackgroundException missing = (BackgroundException) listener.answers.get(1);
		assertEquals("sum", missing.getMethodName());
		assertTrue(missing.getException() instanceof NoSuchMethodException);
	}

	@Test
	public void sequentialCallsRunOneAtATimeInOrder() throws Exception {
		for (int n = 1; n <= 3; n++) {
			controller.runInBackgroundSequential(target, "record", listener, new Object[] { n }, new Class<?>[] { int.class });
		}
		listener.await(3);
		// Calls ran one after another in submission order despite call 1's delay.
		assertEquals(java.util.Arrays.asList(1, 2, 3), target.calls);
		for (int n = 1; n <= 3; n++) {
			assertEquals(n, ((BackgroundResponse) listener.answers.get(n - 1)).getData());
		}
	}
}
