package com.valnelin.indian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import maker.MakerSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, as a user starts the app: the maker's-site stand-in, then the launcher activity that
 * the manifest names, the services it starts, and what the screen shows. Run it with
 * mvn -B test -Dtest=Launcher; the screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		MakerSite site = MakerSite.start();
		Activity activity = startLauncherActivity();
		// Forty rounds of 50 ms give replies and services about two seconds before the screen is
		// read.
		for (int i = 0; i < 40; i++)
		{
			runServices();
			Thread.sleep(50);
		}
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen of " + activity.getClass().getName() + ":");
		printViews(screen, "  ");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("indian"))
			System.out.println("log: " + item.msg);
		
		// Draws real pixels because of the NATIVE graphics mode on this class.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
			Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
		site.stop();
	}
	
	/** Starts the MAIN/LAUNCHER activity of the manifest and runs the main looper. */
	static Activity startLauncherActivity() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setPackage(context.getPackageName());
		// The first match is taken, so the manifest should name one launcher activity.
		ResolveInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
		Activity activity = Robolectric.buildActivity(
			Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		// Runs the work that onCreate posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
	
	/**
	 * Runs each service that the app started, as the system would, and the main looper; the
	 * host's part, since Robolectric runs no service by itself.
	 */
	static void runServices() throws Exception
	{
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Each call removes one started service, so the loop also covers services started by the
		// ones run here and ends when none remain.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
		{
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Service.class), intent).create().startCommand(0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Runs services and the main looper until done holds, for ten seconds at most. */
	static boolean runUntil(BooleanSupplier done) throws Exception
	{
		// 200 rounds of 50 ms make the ten seconds; done is checked before each round and once
		// more at the end.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			runServices();
			Thread.sleep(50);
		}
		return done.getAsBoolean();
	}
	
	private static void printViews(View view, String indent)
	{
		// Hidden views are skipped with their children, whether gone or invisible.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println(indent + view.getClass().getSimpleName() + " \""
				+ ((TextView)view).getText() + "\" " + view.getWidth() + "x" + view.getHeight());
		else if (view instanceof ImageView)
			System.out.println(indent + "ImageView " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				printViews(((ViewGroup)view).getChildAt(i), indent);
	}
}
