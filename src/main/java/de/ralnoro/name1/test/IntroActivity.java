/*
 * Shows a fullscreen intro screen, schedules a daily reminder broadcast and then hands over to
 * MainActivity. onCreate first calls notifi, which sets a repeating wall-clock alarm at 16:07 that
 * sends a broadcast to MyReceiver, and then starts the rotate animation. The activity is its own
 * animation listener: onAnimationEnd counts finished animations and, once the count reaches
 * NUMBER_OF_ANIMATIONS, starts the fade-in, opens MainActivity and finishes.
 */
package de.ralnoro.name1.test;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class IntroActivity extends Activity implements Animation.AnimationListener{
		PendingIntent pendingIntent;
		private static final int NUMBER_OF_ANIMATIONS = 1;
		
		private int animationFinishedCount = 0;
		
	    @Override
	    public void onCreate(final Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.activity_intro);
	        
	     // Vollbild aktivieren
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	      
	        notifi();
	        startAnimations();
	    }
	    
	    public void notifi(){
			final Intent myIntent = new Intent(this, MyReceiver.class);
			// Request code 0 and the same Intent give an equal PendingIntent on each launch, so
			// setRepeating replaces the earlier alarm instead of adding another one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, 0);
			
			final AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			
			int dayOfWeek = GregorianCalendar.getInstance().get( Calendar.DAY_OF_WEEK );
			
			Calendar calendar = Calendar.getInstance(); // creates calendar
			// cal stays at the current moment and serves as "now", while calendar is moved to
			// 16:07:00 of today.
			Calendar cal = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 16);
			calendar.set(Calendar.MINUTE, 7);
			calendar.set(Calendar.SECOND, 0); // set hour, minute and second of alarm
			long alarmtime = calendar.getTimeInMillis();
			long jetzt = cal.getTimeInMillis();
			
			// Example: Friday at 10:00 gives an alarmtime above jetzt, so the first alarm moves to
			// Sunday 16:07 and then repeats daily. On Saturday, or on any day after 16:07, neither
			// branch runs and no alarm is set.
			if (dayOfWeek == Calendar.FRIDAY && alarmtime >= jetzt) {
				// Freitags: erste Benachrichtigung erst zwei Tage später (Sonntag) um 16:07
				 calendar.add(Calendar.DATE, 2);
				 alarmtime = calendar.getTimeInMillis();
				 // RTC uses wall-clock time and does not wake the device, so a due alarm is
				 // delivered when the device next wakes.
				 alarmManager.setRepeating(AlarmManager.RTC, alarmtime, AlarmManager.INTERVAL_DAY, pendingIntent);	
			}
			else if (alarmtime >= jetzt && (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.MONDAY || dayOfWeek == Calendar.TUESDAY || dayOfWeek == Calendar.WEDNESDAY || dayOfWeek == Calendar.THURSDAY)) {
				// Sonntag bis Donnerstag: Benachrichtigung heute um 16:07
				alarmManager.setRepeating(AlarmManager.RTC, alarmtime, AlarmManager.INTERVAL_DAY, pendingIntent);
			}
		}
	    
	    private void startAnimations() {
	        Animation sun = AnimationUtils.loadAnimation(this, R.anim.rotate);
	        View view = findViewById(R.id.rotate);
	        view.startAnimation(sun);
	        sun.setAnimationListener(this);
	    }
	    
	    private void startAnimations2() {
	        Animation sun = AnimationUtils.loadAnimation(this, R.anim.fadein);
	        View view = findViewById(R.id.rotate);
	        view.startAnimation(sun);
	        sun.setAnimationListener(this);
	    }
	    
	    @Override
	    public void onAnimationEnd(Animation arg0) {
	    	animationFinishedCount++;
	    	// With a limit of 1, the end of the rotate animation triggers this branch. If the
	    	// fade-in also ends, the count becomes 2, so MainActivity is started only once.
	    	if(animationFinishedCount == NUMBER_OF_ANIMATIONS) {
	    		// Animations have finished
	    		startAnimations2();
	    		 
	    		final Intent mainIntent = new Intent(IntroActivity.this, MainActivity.class);
				startActivity(mainIntent);
				// finish removes the intro from the back stack, so pressing Back in MainActivity
				// does not return here.
				finish();
				
	    	}
		}
    	
	    @Override
    	public void onAnimationRepeat(Animation arg0) {
		
	    }
	    
	    @Override
    	public void onAnimationStart(Animation animation) {
		
	    }
}
