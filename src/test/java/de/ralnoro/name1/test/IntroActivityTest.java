/*
 * Robolectric tests of the splash screen and the reminder it schedules. The sun view rotates while
 * the window is fullscreen, then fades, and MainActivity starts exactly once. On launch the screen
 * sets a daily RTC alarm at 16:07 aimed at MyReceiver: for today from Sunday to Thursday, for
 * Sunday on a Friday morning, and not at all on Saturday or after 16:07. Firing that alarm starts
 * MyAlarmService, which posts an auto-cancelling notification leading to MainActivity and then
 * stops itself. Each time-based test pins the clock with Clock.at before launch() builds the
 * activity, so the activity reads that time.
 */
package de.ralnoro.name1.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	/**
	 * This is the application whose system services the activity under test uses, so its shadows
	 * see the alarms, services and notifications that the activity creates.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs IntroActivity through create, start and resume, then returns the alarm manager's shadow
	 * so a test can read what setup scheduled.
	 */
	private ShadowAlarmManager launch() {
		Robolectric.buildActivity(IntroActivity.class).setup();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Gives epoch millis at second zero of the minute, in the JVM's default zone. Trigger times
	 * are cut to whole seconds before they are compared with it.
	 */
	private static long millis(String time) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
	}

	@Test
	public void splashRotatesThenFadesInAndStartsMainActivityOnce() {
		// Pausing the choreographer holds the animations where they began, so the first checks see
		// the rotation before any handover.
		ShadowChoreographer.setPaused(true);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		View sun = intro.findViewById(R.id.rotate);
		assertTrue(sun.getAnimation() instanceof RotateAnimation);
		assertTrue((intro.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Nothing has started yet; the handover waits until the looper runs.
		assertNull(shadowOf(intro).getNextStartedActivity());

		ShadowChoreographer.setPaused(false);
		// Five seconds of looper time lets the rotation end and the fade begin, as the next
		// assertions require.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(sun.getAnimation() instanceof AlphaAnimation);
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// The started list is drained here, so this second null shows that MainActivity was
		// started only once.
		assertNull(shadowOf(intro).getNextStartedActivity());
		// Back on the main screen leaves the app instead of returning to the splash.
		assertTrue(intro.isFinishing());
	}

	@Test
	public void reminderIsSetForToday1607FromSundayToThursday() throws Exception {
		// A Tuesday morning, before 16:07, so the reminder belongs to the same day.
		Clock.at("2026-03-03 10:00");
		ScheduledAlarm alarm = launch().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The alarm keeps the milliseconds of the moment it was set.
		assertEquals(millis("2026-03-03 16:07"), alarm.getTriggerAtMs() / 1000 * 1000);
		// The alarm repeats daily, so this single alarm also covers the days that follow.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The PendingIntent's saved Intent names the receiver that turns the alarm into a service
		// start.
		assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void reminderOnFridayWaitsForSunday() throws Exception {
		Clock.at("2026-03-06 10:00");
		// On a Friday morning the trigger skips Saturday and lands two days later, at 16:07.
		assertEquals(millis("2026-03-08 16:07"), launch().getNextScheduledAlarm().getTriggerAtMs() / 1000 * 1000);
	}

	@Test
	public void noReminderOnSaturdayOrAfter1607() throws Exception {
		// A Saturday morning, a Tuesday afternoon and a Friday afternoon must each leave nothing
		// scheduled.
		for (String time : new String[] {"2026-03-07 10:00", "2026-03-03 17:00", "2026-03-06 17:00"}) {
			Clock.at(time);
			assertTrue(time, launch().getScheduledAlarms().isEmpty());
		}
	}

	@Test
	public void alarmPostsTheReminderThatOpensMainActivity() throws Exception {
		Clock.at("2026-03-03 10:00");
		// Fires the alarm by hand. Idling the main looper then delivers the broadcast to
		// MyReceiver, which asks for the service.
		launch().getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyAlarmService.class.getName(), started.getComponent().getClassName());

		// Passes flags 0 and start id 1. Creating and starting the service runs the code that
		// posts the notification.
		ServiceController<MyAlarmService> service = Robolectric.buildService(MyAlarmService.class, started).create().startCommand(0, 1);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(1, notifications.size());
		Notification notification = notifications.getNotification(0);
		assertEquals(R.drawable.rosette600, notification.icon);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// After posting, the service must end itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
