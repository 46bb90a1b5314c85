package welmelio.proyect.zero.controller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.BackgroundInterfaces.BackgroundListener;
import welmelio.proyect.zero.util.Functions;

/**
 * Base controller: the "settings" preferences and public methods run by name off the UI thread,
 * whose result or exception comes back to a BackgroundListener on the UI thread.
 */
public class ActivityController implements BackgroundListener {

	/** One worker for the whole process: sequential calls run one at a time, in order. */
	private static final ExecutorService SEQUENTIAL = Executors.newSingleThreadExecutor();

	private Activity activity;
	private Context context;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private boolean finishing = false;

	public ActivityController(Activity activity) {
		this((Context) activity);
		this.activity = activity;
	}

	public ActivityController(Context context) {
		this.context = context;
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getContext() {
		return context;
	}

	public SharedPreferences getSettings() {
		if (settings == null) {
			settings = context.getSharedPreferences("settings", 0);
		}
		return settings;
	}

	/**
	 * One editor is created and reused; callers commit.
	 */
	public SharedPreferences.Editor getEditor() {
		if (editor == null) {
			editor = getSettings().edit();
		}
		return editor;
	}

	public boolean isFinishing() {
		return finishing;
	}

	public void setFinishing(boolean finishing) {
		this.finishing = finishing;
	}

	public String getVersionSDKString() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Calls the public method target.methodName(args) declared with exactly types on a new thread.
	 */
	public void runInBackground(Object target, String methodName, BackgroundListener listener, Object[] args, Class<?>[] types) {
		new Thread(backgroundCall(target, methodName, listener, args, types)).start();
	}

	/**
	 * Like runInBackground, but queued behind every earlier sequential call.
	 */
	public void runInBackgroundSequential(Object target, String methodName, BackgroundListener listener, Object[] args, Class<?>[] types) {
		SEQUENTIAL.execute(backgroundCall(target, methodName, listener, args, types));
	}

	private Runnable backgroundCall(final Object target, final String methodName, final BackgroundListener listener,
			final Object[] args, final Class<?>[] types) {
		return new Runnable() {
			@Override
			public void run() {
				Runnable answer;
				try {
					Object result = target.getClass().getMethod(methodName, types != null ? types : new Class<?>[0])
							.invoke(target, args != null ? args : new Object[0]);
					final BackgroundResponse response = new BackgroundResponse(methodName, result);
					answer = new Runnable() {
						@Override
						public void run() {
							listener.onBackgroundComplete(response);
						}
					};
				} catch (Throwable t) {
					if (t instanceof InvocationTargetException) {
						t = t.getCause();
					}
					final BackgroundException exception = new BackgroundException(methodName,
							t instanceof Exception ? (Exception) t : new Exception(t));
					answer = new Runnable() {
						@Override
						public void run() {
							listener.onBackgroundError(exception);
						}
					};
				}
				new Handler(Looper.getMainLooper()).post(answer);
			}
		};
	}

	/**
	 * Answers through onBackgroundComplete as "isApplicationVisibleOrBackground".
	 */
	public void isApplicationVisible() {
		runInBackground(this, "isApplicationVisibleOrBackground", this, null, null);
	}

	/**
	 * True while this process is in the foreground, i.e. one of its activities is showing.
	 */
	public boolean isApplicationVisibleOrBackground() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == Process.myPid() || context.getPackageName().equals(process.processName)) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	@Override
	public void onBackgroundComplete(BackgroundResponse response) {
	}

	@Override
	public void onBackgroundError(BackgroundException exception) {
		Functions.log(exception.getException());
	}
}
