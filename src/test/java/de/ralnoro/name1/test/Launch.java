/*
 * Walks the app's screens one at a time. Each pass builds the activity that the current Intent
 * names and lists its buttons once. It then advances the main looper until that screen starts
 * another activity, or until time runs out. The walk ends when there is no next Intent, or when
 * the next one resolves outside this package.
 */
package de.ralnoro.name1.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start (mvn -q test -Dtest=Launch): does the host's part under Robolectric. It starts the
 * activity that the manifest marks MAIN/LAUNCHER, lets the main looper run, starts each activity of
 * the app that the app asks for, and prints each screen: its buttons and the animations it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This is null when no activity is declared MAIN/LAUNCHER; then the loop never runs.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			// Keeps the animations that start with the screen on their views, so each can be seen.
			ShadowChoreographer.setPaused(true);
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("screen: " + activity.getClass().getSimpleName());
			// The first walk, with null, prints only buttons. The second, with the set, records
			// the animations already running when the screen appears.
			print(activity.getWindow().getDecorView(), null);
			Set<Animation> seen = new HashSet<Animation>();
			print(activity.getWindow().getDecorView(), seen);
			ShadowChoreographer.setPaused(false);
			// Clearing intent makes the loop below wait for a fresh start request.
			intent = null;
			// Up to 50 steps of 100 ms, five seconds in all. A screen that starts nothing in that
			// time leaves intent null and ends the walk.
			for (int step = 0; step < 50 && intent == null; step++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				print(activity.getWindow().getDecorView(), seen);
				intent = shadowOf(activity).getNextStartedActivity();
			}
			// Resolving shows which package would handle the request. One handled elsewhere, or by
			// nothing, is only printed.
			ResolveInfo target = intent == null ? null : app.getPackageManager().resolveActivity(intent, 0);
			if (intent != null && (target == null || !app.getPackageName().equals(target.activityInfo.packageName))) {
				System.out.println("asks Android for: " + intent);
				intent = null;
			}
		}
	}

	/** Prints the buttons' texts when seen is null, else each animation not printed before. */
	private static void print(View view, Set<Animation> seen) {
		if (seen == null && view instanceof Button) {
			System.out.println("  button: " + ((Button) view).getText());
		}
		// Set.add returns false for an animation printed before, so a running animation is printed
		// once however many steps see it.
		if (seen != null && view.getAnimation() != null && seen.add(view.getAnimation())) {
			// getResourceEntryName throws for a view without an id, so every animated view needs
			// one.
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " plays "
					+ view.getAnimation().getClass().getSimpleName());
		}
		// Depth-first over the whole view tree below the decor view.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), seen);
			}
		}
	}
}
