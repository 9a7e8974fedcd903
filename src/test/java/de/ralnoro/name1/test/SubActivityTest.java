/*
 * Robolectric tests of SubActivity, reached the way a user reaches it: splash, then the main
 * screen's login button. Each of its ten buttons is clicked at a pinned time. The tests check the
 * DownloadManager request (file name from the date or week, and title), the toast when no file
 * applies or the device is offline, and the downloads list that opens afterwards. The helpers
 * share the sub field: click opens the screen on first use, and at clears the download and toast
 * shadows so that each check sees only its own request.
 */
package de.ralnoro.name1.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {

	/**
	 * This is the base of every requested URI. The tests append file names already
	 * percent-encoded.
	 */
	private static final String SERVER = "http://plans.school.example/show_pdf.php?fn=";

	/**
	 * Opened lazily by click and reused by later clicks in the same test. Tests that must act on
	 * the screen first set it themselves.
	 */
	private SubActivity sub;

	/** Splash, main screen, login: the way a user reaches SubActivity. */
	private SubActivity openSub() {
		MainActivity main = started(Robolectric.buildActivity(IntroActivity.class).setup().get(), MainActivity.class);
		main.findViewById(R.id.btnlogin).performClick();
		return started(main, SubActivity.class);
	}

	/**
	 * Takes the next activity that from asked to start, fails unless it has the expected class,
	 * and builds it from that same Intent so any extras reach the new screen.
	 */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks button n (1 to 10) of SubActivity's column, opened first if need be. */
	private void click(int n) {
		if (sub == null) {
			sub = openSub();
		}
		((ViewGroup) sub.findViewById(R.id.btnlogout).getParent()).getChildAt(n).performClick();
	}

	private ShadowDownloadManager downloads() {
		// Read fresh on each call, because sub can be replaced between calls.
		return shadowOf((DownloadManager) sub.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** Clicks button n at the time: the only download requested, and the downloads list opened. */
	private void assertDownload(int n, String time, String file, String title) throws Exception {
		at(time);
		click(n);
		// Because at cleared earlier requests, a count of one belongs to this click alone.
		assertEquals(1, downloads().getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
		assertEquals(SERVER + file, request.getUri().toString());
		assertEquals(title, request.getTitle().toString());
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(sub).getNextStartedActivity().getAction());
		// After a download, button2 fades; the AlphaAnimation stays set on the view, so it can be
		// checked.
		assertTrue(sub.findViewById(R.id.button2).getAnimation() instanceof AlphaAnimation);
	}

	/** Clicks button n at each time: the toast shows, nothing is requested or opened. */
	private void assertOnlyToast(int n, String text, String... times) throws Exception {
		for (String time : times) {
			at(time);
			click(n);
			// The time is the assertion message, so a failure names the moment that broke.
			assertEquals(time, text, ShadowToast.getTextOfLatestToast());
			assertEquals(0, downloads().getRequestCount());
			assertNull(shadowOf(sub).getNextStartedActivity());
		}
	}

	/** Sets the clock, and forgets earlier downloads and toasts. */
	private void at(String time) throws Exception {
		Clock.at(time);
		// The shadows keep static state; without these resets, earlier clicks in the same test
		// would count.
		ShadowDownloadManager.reset();
		ShadowToast.reset();
	}

	/** Clicks button n at each time and checks the file it requests. */
	private void assertDownloads(int n, String... timesAndFiles) throws Exception {
		// The array is read in pairs: the even index holds a time and the odd index holds the file
		// expected at that time.
		for (int i = 0; i < timesAndFiles.length; i += 2) {
			at(timesAndFiles[i]);
			click(n);
			assertEquals(timesAndFiles[i], SERVER + timesAndFiles[i + 1], shadowOf(downloads().getRequest(0)).getUri().toString());
			// Pops the downloads-list start, so a later assertOnlyToast sees only its own starts.
			shadowOf(sub).getNextStartedActivity();
		}
	}

	@Test
	public void loginOpensSubActivityWithItsElevenButtons() {
		// The hint strip, then the ten buttons and logout.
		assertEquals(12, ((ViewGroup) openSub().findViewById(R.id.btnlogout).getParent()).getChildCount());
	}

	@Test
	public void firstStartPlaysTheHintOnce() {
		SubActivity first = openSub();
		assertTrue(first.findViewById(R.id.black).getAnimation() instanceof AlphaAnimation);
		assertTrue(first.findViewById(R.id.arrowxx).getAnimation() instanceof TranslateAnimation);
		assertTrue(first.findViewById(R.id.textappear).getAnimation() instanceof AlphaAnimation);
		// After the first start the flag is stored as false, so a later open skips the hint.
		assertFalse(first.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFirstRurqr", true));

		// This second SubActivity reads the same preferences and plays no hint.
		assertNull(openSub().findViewById(R.id.black).getAnimation());
	}

	@Test
	public void todaysPlanOnWeekdays() throws Exception {
		assertDownload(1, "2026-03-06 10:00", "2026-03-06.pdf", "Vertretungsplan zum 06.03.2026");
		// The screen registers a receiver for finished downloads. The broadcast with id 1 only has
		// to pass through it without throwing.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
		sub.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noPlanForTodayAtTheWeekend() throws Exception {
		// On a Sunday there is no plan for today, so only the toast appears.
		assertOnlyToast(1, "Zu Heute ist kein Plan erhältlich!", "2026-03-08 10:00");
	}

	@Test
	public void nextSchoolDaysPlanOnFridayAfternoonIsMondays() throws Exception {
		// On a Friday afternoon the next school day skips the weekend.
		assertDownload(2, "2026-03-06 15:00", "2026-03-09.pdf", "Vertretungsplan zum 09.03.2026");
	}

	@Test
	public void nextSchoolDayRules() throws Exception {
		// Saturday and Sunday at any hour give Monday, and a Tuesday afternoon gives Wednesday.
		// Weekday mornings, Friday's included, give only the toast.
		assertDownloads(2, "2026-03-07 10:00", "2026-03-09.pdf", "2026-03-08 10:00", "2026-03-09.pdf",
				"2026-03-03 15:00", "2026-03-04.pdf");
		assertOnlyToast(2, "Der Vertretungsplan zu Morgen ist noch nicht erhältlich!", "2026-03-03 10:00", "2026-03-06 10:00");
	}

	@Test
	public void thisWeeksPlan() throws Exception {
		// Week files put 99 in the month's place and the week number in the day's place. A Friday
		// in week 10 gives 10.
		assertDownload(3, "2026-03-06 10:00", "2026-99-10.pdf", "Plan zur Kalenderwoche 10");
	}

	@Test
	public void weeksUpToNineArePadded() throws Exception {
		// A Friday in week 9 still gives two digits.
		assertDownloads(3, "2026-02-27 10:00", "2026-99-09.pdf");
	}

	@Test
	public void nextWeeksPlanOnFridayAfternoon() throws Exception {
		// On a Friday afternoon the plan is for the following week: 10 plus 1.
		assertDownload(4, "2026-03-06 15:00", "2026-99-11.pdf", "Plan zur Kalenderwoche 11");
	}

	@Test
	public void nextWeekRules() throws Exception {
		// Sunday keeps the week that Calendar gives; Saturday adds one; below week 9 it is padded.
		assertDownloads(4, "2026-02-15 10:00", "2026-99-08.pdf", "2026-02-21 10:00", "2026-99-09.pdf",
				"2026-02-28 10:00", "2026-99-10.pdf");
		// A Thursday afternoon and a Friday morning are both too early for next week's plan.
		assertOnlyToast(4, "Der KW-Plan für nächste Woche ist noch nicht erhältlich!", "2026-03-05 15:00", "2026-03-06 10:00");
	}

	@Test
	public void downloadsListOpens() {
		// Button 5 needs no clock: it only opens the downloads list.
		click(5);
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(sub).getNextStartedActivity().getAction());
	}

	@Test
	public void datesAndTestPlansBetweenJanuaryAndJuly() throws Exception {
		// From late January to July, buttons 6 to 8 request the second-half files.
		assertDownloads(6, "2026-03-06 10:00", "Terminplan%202.%20HJ%202025-26.pdf");
		assertDownloads(7, "2026-03-06 10:00", "Klausurplan%202.%20Sem.%202025-26%20gr%C3%BCn.pdf");
		assertDownloads(8, "2026-03-06 10:00", "Klausurplan%204.%20Sem.%202025-26%20gr%C3%BCn.pdf");
	}

	@Test
	public void datesAndTestPlansAfterJuly() throws Exception {
		// After July, and in early January, they request the first-half files.
		assertDownloads(6, "2026-09-15 10:00", "Terminplan%201.%20HJ%202026_27.pdf");
		assertDownloads(7, "2026-09-15 10:00", "Klausurenplan%201.%20Sem.pdf");
		assertDownloads(8, "2026-09-15 10:00", "Klausurenplan%203.%20Sem.pdf");
	}

	@Test
	public void datesAndTestPlansInJanuary() throws Exception {
		assertDownloads(6, "2026-01-15 10:00", "Terminplan%201.%20HJ%202025_26.pdf");
		assertDownloads(7, "2026-01-15 10:00", "Klausurenplan%201.%20Sem.pdf");
		assertDownloads(8, "2026-01-15 10:00", "Klausurenplan%203.%20Sem.pdf");
	}

	@Test
	public void datePlansRequestOneEachOnTheBoundaryDays() throws Exception {
		// These days sit on either side of the cut-overs. Each of the three buttons must request
		// exactly one file, so the date ranges neither overlap nor leave a gap.
		for (String day : new String[] {"2026-01-01 10:00", "2026-01-30 10:00", "2026-07-25 10:00", "2026-12-31 10:00"}) {
			at(day);
			for (int n = 6; n <= 8; n++) {
				click(n);
			}
			assertEquals(day, 3, downloads().getRequestCount());
		}
	}

	@Test
	public void studyTripsOfThisYear() throws Exception {
		// The title and file name carry the current year.
		assertDownload(9, "2026-03-06 10:00", "Studienreisen_2026_Gesamt.pdf", "Studienreisen 2026");
	}

	@Test
	public void websiteOpensInTheBrowser() {
		click(10);
		Intent browser = shadowOf(sub).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Button 10 opens the site through the browser instead of a download.
		assertEquals("http://www.school.example/", browser.getDataString());
	}

	@Test
	public void offlineButtonsOnlyToast() throws Exception {
		sub = openSub();
		// Without an active network, every button that fetches something shows the offline toast;
		// button 5 is left out.
		shadowOf((ConnectivityManager) sub.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int n : new int[] {1, 2, 3, 4, 6, 7, 8, 9, 10}) {
			// At a time when every one of them would download.
			assertOnlyToast(n, "Keine Internetverbindung", "2026-03-06 15:00");
		}
	}

	@Test
	public void logoutReturnsToMainActivity() {
		sub = openSub();
		sub.findViewById(R.id.btnlogout).performClick();
		// This fails unless MainActivity is the next activity started.
		started(sub, MainActivity.class);
	}

	@Test
	public void backKeyIsBlocked() {
		sub = openSub();
		// Both key events are sent. The toast, and a screen that is not finishing, show that Back
		// was consumed.
		sub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		sub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("Bitte loggen Sie sich aus", ShadowToast.getTextOfLatestToast());
		assertFalse(sub.isFinishing());
		// Other keys are not handled here and fall through as unhandled.
		assertFalse(sub.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void pullToRefreshRestartsWithTheTimeOfTheSwipe() throws Exception {
		at("2026-03-06 10:00");
		sub = openSub();
		SwipeRefreshLayout swipe = sub.findViewById(R.id.swipe);
		// The listener field is private, so it is read through reflection and called the way a
		// finished pull would call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// What the layout does at the end of a pull.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

		// The clock moves on before the delayed step runs; the toast must still show the time of
		// the swipe.
		Clock.at("2026-03-06 11:30");
		// 1.8 seconds lets the delayed restart run: the spinner stops, this screen finishes, and a
		// new SubActivity starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertFalse(swipe.isRefreshing());
		assertTrue(sub.isFinishing());
		sub = started(sub, SubActivity.class);
		// The toast shows the day, month and year, then the hour and minute.
		assertEquals("06.03.2026, 10:00", ShadowToast.getTextOfLatestToast());
		// A download that completes after the restart, before a button of the new screen is pressed.
		sub.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		// Idling delivers the broadcast to any receivers still registered; the test passes if none
		// of them throws.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
