/*
 * Screen that turns the current date, calendar week or half-year into a PDF file name on a fixed
 * plan server, hands that download to the system DownloadManager, then opens the downloads list
 * and blinks a button. Every button handler except onClick5 checks for an active, connected
 * network before acting and shows a toast otherwise. The fields dm and enqueue are shared between
 * the handlers and the completion receiver, which onCreate registers and onDestroy unregisters. On
 * first launch a stored preference flag gates three intro animations. The back key is consumed, so
 * the logout button is the way out, and pull-to-refresh restarts the activity after a short delay.
 */
package de.ralnoro.name1.test;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Implements AnimationListener so that it can be passed as the listener of every animation it
 * starts, and OnRefreshListener so that swipeLayout can call onRefresh.
 */
public class SubActivity extends Activity implements AnimationListener, OnRefreshListener {
    /**
     * Fetched in onCreate and fetched again before each enqueue, so the handlers do not depend on
     * onCreate having set it.
     */
    private DownloadManager dm;
    /**
     * Id returned by the most recent dm.enqueue call; each download button overwrites it, and the
     * receiver queries only this id.
     */
    private long enqueue;
    Button logout;
    SwipeRefreshLayout swipeLayout;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; both calls must use this
     * same instance.
     */
    private BroadcastReceiver receiver;

 SharedPreferences prefs = null; 
   
 @SuppressLint("InlinedApi")
@Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before addListenerOnButton and check, because both look up
        // views by id in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        addListenerOnButton();
        check();
        
		// The swipe gesture calls onRefresh through the listener set on the next line.
		swipeLayout = findViewById(R.id.swipe);
		swipeLayout.setOnRefreshListener(this);
		// A single colour resource is passed, so the refresh spinner shows only that colour.
		swipeLayout.setColorScheme(android.R.color.holo_orange_light);
		dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		
		{
		    // Reacts only to ACTION_DOWNLOAD_COMPLETE broadcasts and ignores any other action that
		    // reaches it.
		    receiver = new BroadcastReceiver(){
		        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
				@Override
		        public void onReceive(Context context, Intent intent) {
		            String action = intent.getAction();
		            if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
		                // The finished download's id is read with 0 as the default when the extra
		                // is absent.
		                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,0);
		                Query query = new Query();
		                // The query is filtered by the enqueue field, so only the most recently
		                // started download is looked up, whichever download triggered the
		                // broadcast.
		                query.setFilterById(enqueue);
		                Cursor c = dm.query(query);
		                // moveToFirst returns false when the query matches no row, for example
		                // when that download has been removed, and the status column is then not
		                // looked up.
		                if(c.moveToFirst()){
		                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
		                }
		                // The cursor is closed whether or not a row was found.
		                c.close();
		            }
		        }
		    };

		    //register the receiver
		    registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate; each new
        // instance of the activity registers its own receiver.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    
    //Checks if the app is being run for the first time.
    public void check() {
        
        // The flag defaults to true when the key "isFirstRurqr" has never been written, so only
        // the very first launch sees true.
        boolean isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                .getBoolean("isFirstRurqr", true);
            // On first run the three intro animations start one after another with no delay, so
            // they play at the same time.
            if (isFirstRun) {
            	animationfirstrun();
            	animationfirstrun2();
            	animationfirstrun3();
                // commit writes the flag synchronously, so every later call to check reads false
                // and skips the animations.
                getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit()
                        .putBoolean("isFirstRurqr", false).commit();
            } 
    }

    /* Button 1 downloads today's plan.
     *(needs internet connection)
     *(is not activated on Saturdays and Sundays)
     */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick(View v) {
    	// getActiveNetworkInfo returns null when there is no default network, so that test must
    	// come first to avoid calling isAvailable on null.
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
    	if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
    		Toast.makeText(getApplicationContext(), "Keine Internetverbindung", Toast.LENGTH_LONG).show();
    		} else {
    	           // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); only Monday to
    	           // Friday reach the download.
    	           Calendar now = GregorianCalendar.getInstance();
    	            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
    	            if (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY){
    							dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    				    	    // The server file name is today's date as yyyy-MM-dd, for example
    				    	    // fn=2030-03-05.pdf on the 5th of March.
    				    	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    				    	    Calendar c = Calendar.getInstance();
    				    	    String output = sdf.format(c.getTime());
    				    	    DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" + output + ".pdf"));
    				    	    // The title shown in the download list uses the dd.MM.yyyy form of
    				    	    // the same day, for example 05.03.2030.
    				    	    SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
    				    	    Calendar c2 = Calendar.getInstance();
    				    	    String output2 = sdf2.format(c2.getTime());
    				    	    request.setTitle("Vertretungsplan zum " + output2);
    				    	    // Storing the new id in enqueue lets the completion receiver look
    				    	    // up this download.
    				    	    enqueue = dm.enqueue(request);  
    				    	    // ACTION_VIEW_DOWNLOADS opens the system list of downloads, where
    				    	    // the new entry can be watched.
    				    	    Intent i = new Intent();
    				    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
    				    	    startActivity(i);
    				    	    blink();blink2();
    		} else {
    			// Saturday and Sunday end here with a toast and no download.
    			Toast.makeText(getApplicationContext(), "Zu Heute ist kein Plan erhältlich!", Toast.LENGTH_LONG).show();
    				}
    			}
    	}
    
    /* Button 2 allows downloading the plan for the next school day.
     * (needs internet connection)
     * (on weekdays it is not activated before 2 p.m.)
     * 
     */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick2(View v) {
    	// check internet connection
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	// check for time
    	Calendar cpre = Calendar.getInstance();
    	// cpre is moved to 14:00:00 today while cpost keeps the current time. MILLISECOND is not
    	// reset, so the cutoff keeps the current millisecond part.
    	Calendar cpost = Calendar.getInstance();
        cpre.set(Calendar.HOUR_OF_DAY, 14);
        cpre.set(Calendar.MINUTE, 0);
        cpre.set(Calendar.SECOND,0);
        // The two millisecond values decide whether it is before or after the 14:00 cutoff, for
        // example 15:30 gives currentTime > intendedTime.
        long intendedTime = cpre.getTimeInMillis();
        long currentTime = cpost.getTimeInMillis();
        // The cutoff is worked out before the network check, but nothing is downloaded or shown
        // about the time until the network check passes.
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
    		Toast.makeText(getApplicationContext(), "Keine Internetverbindung", Toast.LENGTH_LONG).show();
    		} else {
    	           Calendar now = GregorianCalendar.getInstance();
    	            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
    	            // Friday plus 3 days lands on the following Monday.
    	            if (dayOfWeek == Calendar.FRIDAY && currentTime>intendedTime) {
    							dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    				    	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    				    	    Calendar c = Calendar.getInstance();
    				    	    c.setTime(new Date()); 
    				    	    // Calendar.add carries over month and year ends, for example
    				    	    // Friday the 30th of a 30-day month plus 3 days gives the 3rd of
    				    	    // the next month.
    				    	    c.add(Calendar.DAY_OF_MONTH, 3);
    				    	    String output = sdf.format(c.getTime());
    				    	    DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" + output + ".pdf"));
    				    	    SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
    				    	    String output2 = sdf2.format(c.getTime());
    				    	    request.setTitle("Vertretungsplan zum " + output2);
    				    	    enqueue = dm.enqueue(request);  
    				    	    Intent i = new Intent();
    				    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
    				    	    startActivity(i);
    				    	    blink();blink2();
    		} else if (dayOfWeek == Calendar.SATURDAY){
    			dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		    	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    	    Calendar c = Calendar.getInstance();
		    	    c.setTime(new Date()); 
		    	    c.add(Calendar.DAY_OF_MONTH, 2);
		    	    String output = sdf.format(c.getTime());
		    	    DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" + output + ".pdf"));
		    	    SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
		    	    String output2 = sdf2.format(c.getTime());
		    	    request.setTitle("Vertretungsplan zum " + output2);
		    	    enqueue = dm.enqueue(request);  
		    	    Intent i = new Intent();
		    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		    	    startActivity(i);
		    	    blink();blink2();
		} else if (dayOfWeek==Calendar.SUNDAY) {
			dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	    Calendar c = Calendar.getInstance();
    	    c.setTime(new Date()); 
    	    c.add(Calendar.DAY_OF_MONTH, 1);
    	    String output = sdf.format(c.getTime());
    	    DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" + output + ".pdf"));
    	    SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
    	    String output2 = sdf2.format(c.getTime());
    	    request.setTitle("Vertretungsplan zum " + output2);
    	    enqueue = dm.enqueue(request);  
    	    Intent i = new Intent();
    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
    	    startActivity(i);
    	    blink();blink2();
		} else {
		// Monday to Thursday after 14:00 download the next day, for example Wednesday 15:30
		// fetches Thursday's plan.
		if (currentTime>intendedTime && (dayOfWeek==Calendar.THURSDAY|| dayOfWeek==Calendar.WEDNESDAY||dayOfWeek==Calendar.TUESDAY||dayOfWeek==Calendar.MONDAY)) {
							dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				    	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				    	    Calendar c = Calendar.getInstance();
				    	    c.setTime(new Date()); 
				    	    c.add(Calendar.DAY_OF_MONTH, 1);
				    	    String output = sdf.format(c.getTime());
				    	    DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" + output + ".pdf"));
				    	    SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
				    	    String output2 = sdf2.format(c.getTime());
				    	    request.setTitle("Vertretungsplan zum " + output2);
				    	    enqueue = dm.enqueue(request);  
				    	    Intent i = new Intent();
				    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
				    	    startActivity(i);
				    	    blink();blink2();
    		} else {if (currentTime<intendedTime && (dayOfWeek==Calendar.THURSDAY|| dayOfWeek==Calendar.WEDNESDAY||dayOfWeek==Calendar.TUESDAY||dayOfWeek==Calendar.MONDAY||dayOfWeek==Calendar.FRIDAY)){
        		Toast.makeText(getApplicationContext(), "Der Vertretungsplan zu Morgen ist noch nicht erhältlich!", Toast.LENGTH_LONG).show();
    		
    			}
    		}}}
    	}
	
	/* Button 3 downloads the plan for the current calendar week.
	 * (week numbers up to 9 get a leading zero in the file name)
	 */
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick3(View v) throws ParseException {
    	// The literal "9" and the current week number are both parsed with the week-only pattern
    	// "w", so comparing the two Dates compares the current week with week 9.
    	Calendar c = Calendar.getInstance();
    	SimpleDateFormat sdf9 = new SimpleDateFormat("w");
    	Date date1 = sdf9.parse("9");
    	Date date4 = sdf9.parse(""  + c.get(Calendar.WEEK_OF_YEAR));
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	// The outer branch is taken when offline or when the week is above 9; online weeks up to 9
    	// fall through to the padded else branch.
    	if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected() || !(date4.equals(date1)||date4.before(date1))) {
    		// Inside the outer branch, offline reaches the toast, since being online here means
    		// the week is above 9 and !date4.after(date1) is false.
    		if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected() || !date4.after(date1)) {
        		Toast.makeText(getApplicationContext(), "Keine Internetverbindung", Toast.LENGTH_LONG).show();
        		} else {  
                    dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
	 	    	    Calendar calendar = Calendar.getInstance();
	    	    	// Weeks above 9 are written as they are, for example week 12 gives
	    	    	// fn=<year>-99-12.pdf.
	    	    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" 
	    	    	+ calendar.get(Calendar.YEAR) + "-99-" + calendar.get(Calendar.WEEK_OF_YEAR) + ".pdf"));
	    			request.setTitle("Plan zur Kalenderwoche " + calendar.get(Calendar.WEEK_OF_YEAR));
	    			enqueue = dm.enqueue(request);  
	    		    Intent i = new Intent();
	    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
	    	    startActivity(i);blink();blink2();} 
    	} else {
            // Weeks up to 9 get a literal 0 before the number, for example week 7 gives
            // fn=<year>-99-07.pdf.
            dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Calendar calendar = Calendar.getInstance();
           	DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" 
           	+ calendar.get(Calendar.YEAR) + "-99-0" + calendar.get(Calendar.WEEK_OF_YEAR) + ".pdf"));
    		request.setTitle("Plan zur Kalenderwoche " + calendar.get(Calendar.WEEK_OF_YEAR));
    		enqueue = dm.enqueue(request);  
    		Intent i = new Intent();
    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
    	    startActivity(i);blink();blink2();}
}
	/* Button 4 allows downloading the plan of the next week.
	 * (week numbers up to 9 get a leading zero in the file name)
	 * (reacts to day of the week - on Fridays, the next week's plan is only available after 2pm) 
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick4(View v) throws ParseException {
    	Calendar c = Calendar.getInstance();
    	SimpleDateFormat sdf9 = new SimpleDateFormat("w");
    	// Here the split is at week 8, because the Saturday and Friday branches add 1 and a week
    	// of 8 or less plus 1 still has one digit.
    	Date date1 = sdf9.parse("8");
    	Date date4 = sdf9.parse(""  + c.get(Calendar.WEEK_OF_YEAR));
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	// The network state and the week are tested together; when offline, neither this branch
    	// nor the else-if below matches, and the final else shows the toast.
    	if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected() && (date4.equals(date1)||date4.before(date1))) {
        	           Calendar now = GregorianCalendar.getInstance();
        	            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        	            // Same 14:00 cutoff as in onClick2, computed from two Calendar instances
        	            // taken at the same moment.
        	            Calendar cpre = Calendar.getInstance();
        	        	Calendar cpost = Calendar.getInstance();
        	            cpre.set(Calendar.HOUR_OF_DAY, 14);
        	            cpre.set(Calendar.MINUTE, 0);
        	            cpre.set(Calendar.SECOND,0);
        	            long intendedTime = cpre.getTimeInMillis();
        	            long currentTime = cpost.getTimeInMillis();
            	           // On Sunday the current week is fetched, for example week 5 gives
            	           // -99-05.pdf.
            	           if (dayOfWeek == Calendar.SUNDAY) {
                    		dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        		 	    	    Calendar calendar = Calendar.getInstance();
        		    	    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" 
        		    	    	+ calendar.get(Calendar.YEAR) + "-99-0" + calendar.get(Calendar.WEEK_OF_YEAR) + ".pdf"));
        		   			request.setTitle("Plan zur Kalenderwoche " + calendar.get(Calendar.WEEK_OF_YEAR));
        		   			enqueue = dm.enqueue(request);  
        		    		Intent i = new Intent();
        		    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        		    	    startActivity(i);
        		    	    blink();blink2();
        		            } else if (dayOfWeek == Calendar.SATURDAY) {
                        		dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        		Calendar calendar = Calendar.getInstance();
                    	    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" 
                    	    	+ calendar.get(Calendar.YEAR) + "-99-0" + (calendar.get(Calendar.WEEK_OF_YEAR) +1)+ ".pdf"));
                    			request.setTitle("Plan zur Kalenderwoche " + (calendar.get(Calendar.WEEK_OF_YEAR) +1));
                    			enqueue = dm.enqueue(request);  
                    		    Intent i = new Intent();
                    	    	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    	    	startActivity(i);
                    	    	blink();blink2();
                		} else if (dayOfWeek == Calendar.FRIDAY && currentTime>intendedTime) {
                			dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    		Calendar calendar = Calendar.getInstance();
                	    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" 
                	    	+ calendar.get(Calendar.YEAR) + "-99-0" + (calendar.get(Calendar.WEEK_OF_YEAR) +1)+ ".pdf"));
                			request.setTitle("Plan zur Kalenderwoche " + (calendar.get(Calendar.WEEK_OF_YEAR) +1));
                			enqueue = dm.enqueue(request);  
                		    Intent i = new Intent();
                	    	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                	    	startActivity(i);
                	    	blink();blink2();
                   		} else if (dayOfWeek==Calendar.MONDAY || dayOfWeek==Calendar.TUESDAY|| dayOfWeek==Calendar.WEDNESDAY||dayOfWeek==Calendar.THURSDAY||(dayOfWeek==Calendar.FRIDAY && currentTime<intendedTime)) {
                			Toast.makeText(getApplicationContext(), "Der KW-Plan für nächste Woche ist noch nicht erhältlich!", Toast.LENGTH_LONG).show();
        		
                			}
        		} else if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected() && date4.after(date1)) {
                    	           // Online with week 9 or more. The same day rules as above
                    	           // apply, but weeks from 10 on are written without padding.
                    	           Calendar now = GregorianCalendar.getInstance();
                        	            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
                        	            Calendar cpre = Calendar.getInstance();
                        	        	Calendar cpost = Calendar.getInstance();
                        	            cpre.set(Calendar.HOUR_OF_DAY, 14);
                        	            cpre.set(Calendar.MINUTE, 0);
                        	            cpre.set(Calendar.SECOND,0);
                        	            long intendedTime = cpre.getTimeInMillis();
                        	            long currentTime = cpost.getTimeInMillis();
                        		// On Sunday the current week is padded only when below 10, so week
                        		// 9 gives -99-09.pdf and week 23 gives -99-23.pdf.
                        		if (dayOfWeek == Calendar.SUNDAY) {
                        			dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			 	    	    Calendar calendar = Calendar.getInstance();
            	    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" 
            	    	+ calendar.get(Calendar.YEAR) + "-99-" + (calendar.get(Calendar.WEEK_OF_YEAR) < 10 ? "0" : "") + calendar.get(Calendar.WEEK_OF_YEAR) + ".pdf"));
            			request.setTitle("Plan zur Kalenderwoche " + calendar.get(Calendar.WEEK_OF_YEAR));
            			enqueue = dm.enqueue(request);  
            		    Intent i = new Intent();
            	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            	    startActivity(i);blink();blink2();
            	    } else if (dayOfWeek == Calendar.SATURDAY) {
                    	dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    	Calendar calendar = Calendar.getInstance();
            	    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" 
            	    	+ calendar.get(Calendar.YEAR) + "-99-" + (calendar.get(Calendar.WEEK_OF_YEAR) +1)+ ".pdf"));
            			request.setTitle("Plan zur Kalenderwoche " + (calendar.get(Calendar.WEEK_OF_YEAR) +1));
            			enqueue = dm.enqueue(request);  
            		    Intent i = new Intent();
            	    	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            	    	startActivity(i);
            	    	blink();
            	    	blink2();
            		} else if (dayOfWeek == Calendar.FRIDAY && currentTime>intendedTime) {
            			dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                		Calendar calendar = Calendar.getInstance();
            	    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=" 
            	    	+ calendar.get(Calendar.YEAR) + "-99-" + (calendar.get(Calendar.WEEK_OF_YEAR) +1)+ ".pdf"));
            			request.setTitle("Plan zur Kalenderwoche " + (calendar.get(Calendar.WEEK_OF_YEAR) +1));
            			enqueue = dm.enqueue(request);  
            		    Intent i = new Intent();
            	    	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            	    	startActivity(i);
            	    	blink();
            	    	blink2();
                	} else if (dayOfWeek==Calendar.MONDAY || dayOfWeek==Calendar.TUESDAY|| dayOfWeek==Calendar.WEDNESDAY||dayOfWeek==Calendar.THURSDAY||(dayOfWeek==Calendar.FRIDAY && currentTime<intendedTime)) {
            			Toast.makeText(getApplicationContext(), "Der KW-Plan für nächste Woche ist noch nicht erhältlich!", Toast.LENGTH_LONG).show();
            			}
            	} else {
            		// Reached only when offline, because one of the two week branches matches any
            		// online week.
            		Toast.makeText(getApplicationContext(), "Keine Internetverbindung", Toast.LENGTH_LONG).show();
            	}
		}

	/*Button 5 allows opening the download manager.
	 * */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick5(View v) {
    	    // Opens the downloads list with no network check, since it starts no download.
    	    Intent i = new Intent();
    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
    	    startActivity(i);
	}
	
	/*Button 6 downloads the schedule of dates for the current half-year.
	 * (chosen by the current date)
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick6(View v) throws ParseException {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()){
    		Toast.makeText(getApplicationContext(), "Keine Internetverbindung", Toast.LENGTH_LONG).show();
		} else{
			// Each boundary Date is parsed at midnight of the current year, so comparing them with
			// date5 compares whole days.
			dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf5 = new SimpleDateFormat("dd-MM-yyyy");
            Date date1 = sdf5.parse("30-01-"+c.get(Calendar.YEAR));
            Date date2 = sdf5.parse("25-07-"+c.get(Calendar.YEAR));
        	Date date3 = sdf5.parse("01-01-"+c.get(Calendar.YEAR));
        	// Only the second half-year's bounds are strict: 30 January and 25 July, like 1 January
        	// and 31 December, belong to a first half-year, so every day matches one branch.
        	Date date4 = sdf5.parse("31-12-"+c.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, hence the +1. Parsing the day, month and year back
            // without a time makes date5 midnight today, for example 5-3-2030 for the 5th of
            // March.
            Date date5 = sdf5.parse(c.get(Calendar.DATE)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.YEAR));
        	// second half-year check
            if (date5.before(date2) && date5.after(date1)) {
    			// The second half-year file uses the previous year, a hyphen and this year's
    			// two-digit form, for example Terminplan 2. HJ 2029-30.pdf when the year is 2030.
    			SimpleDateFormat twodigityearv2 = new SimpleDateFormat("yy");
    		    String formattedDatev2 = twodigityearv2.format(Calendar.getInstance().getTime());
    			DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=Terminplan%202.%20HJ%20"
    			+ (c.get(Calendar.YEAR)-1)+ "-" + formattedDatev2 +".pdf"));
    			request.setTitle("Termine 2. Halbjahr");
    			enqueue = dm.enqueue(request);  
	    		Intent i = new Intent();
	    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		    	    startActivity(i);blink();blink2();
		           } else if (!date5.before(date2) && !date5.after(date4)) {
			   			// cnext is one year ahead only to format its two-digit year for the file
			   			// name.
			   			SimpleDateFormat twodigityear = new SimpleDateFormat("yy");
			   		    Calendar cnext = Calendar.getInstance();
			   		    cnext.add(Calendar.YEAR, 1);
			   		    String formattedDate = twodigityear.format(cnext.getTime());
			   			// From 25 July to 31 December, the school year that begins now. The name
			   			// uses this year and an underscore, e.g. 'Terminplan 1. HJ 2025_26.pdf' in 2025.
			   			DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=Terminplan%201.%20HJ%20"
			    			+ c.get(Calendar.YEAR)+ "_" + formattedDate +".pdf")); 
			   			request.setTitle("Termine 1. Halbjahr");
			   			enqueue = dm.enqueue(request);  
		    		   	Intent i = new Intent();
		    		   	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
				    	startActivity(i);blink();blink2();
		           } else if (!date5.before(date3) && !date5.after(date1)) {
			   			SimpleDateFormat twodigityear = new SimpleDateFormat("yy");
			   		    // Here the two-digit year is the current one, because the school year
			   		    // named started in the previous calendar year.
			   		    String formattedDate = twodigityear.format(Calendar.getInstance().getTime());
			    		// From 1 to 30 January, the school year that began last year, e.g.
			    		// 'Terminplan 1. HJ 2024_25.pdf' in 2025.
			    		DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=Terminplan%201.%20HJ%20"			    			
			    		+ (c.get(Calendar.YEAR)-1)+ "_" + formattedDate +".pdf"));
			    		request.setTitle("Termine 1. Halbjahr");
			    		enqueue = dm.enqueue(request);  
			    		Intent i = new Intent();
			    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
			    	    startActivity(i);blink();blink2();
		           }
		        }
			           }
	
	/*Button 7 downloads the test plan for the 1st or 2nd semester.
	 * (chosen by the current date)
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick7(View v) throws ParseException {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()){
    		Toast.makeText(getApplicationContext(), "Keine Internetverbindung", Toast.LENGTH_LONG).show();
		} else {
			// The date windows below select the second-semester file only between 30 January and
			// 25 July, both excluded.
			dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			Calendar c = Calendar.getInstance();
	        SimpleDateFormat sdf5 = new SimpleDateFormat("dd-MM-yyyy");
	        // Same date windows as onClick6, with the same bounds.
	        Date date1 = sdf5.parse("30-01-"+c.get(Calendar.YEAR));
	        Date date2 = sdf5.parse("25-07-"+c.get(Calendar.YEAR));
	        Date date3 = sdf5.parse("01-01-"+c.get(Calendar.YEAR));
	        Date date4 = sdf5.parse("31-12-"+c.get(Calendar.YEAR));
	        Date date5 = sdf5.parse(c.get(Calendar.DATE)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.YEAR));
	           if (date5.before(date2) && date5.after(date1)) {
	    			SimpleDateFormat twodigityearv2 = new SimpleDateFormat("yy");
				    String formattedDatev2 = twodigityearv2.format(Calendar.getInstance().getTime());
	    			// The second-semester name uses previous year, hyphen and two-digit current
	    			// year, followed by a percent-encoded suffix.
	    			DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=Klausurplan%202.%20Sem.%20"
	    			+ (c.get(Calendar.YEAR)-1)+ "-" + formattedDatev2 +"%20gr%C3%BCn.pdf"));
	    			request.setTitle("Klausurenplan 2. Semester");
	    			enqueue = dm.enqueue(request);  
    		    	Intent i = new Intent();
    		    	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
	    	    	startActivity(i);blink();blink2();
	           } else if (!date5.before(date2) && !date5.after(date4)) {
	    			// From 25 July to 31 December the first-semester file is requested under a
	    			// fixed name with no year.
	    			DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=Klausurenplan%201.%20Sem.pdf"));
	    			request.setTitle("Klausurenplan 1. Semester");
	    			enqueue = dm.enqueue(request);  
    		    	Intent i = new Intent();
    		    	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
	    	    	startActivity(i);blink();blink2();
	           } else if (!date5.before(date3) && !date5.after(date1)) {
	    			// From 1 to 30 January the same fixed first-semester file is requested as in
	    			// the branch above.
	    			DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=Klausurenplan%201.%20Sem.pdf"));
	    			request.setTitle("Klausurenplan 1. Semester");
	    			enqueue = dm.enqueue(request);  
    		    	Intent i = new Intent();
    		    	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
	    	    	startActivity(i);blink();blink2();
	           }
		}
	}
	
	/* Button 8 downloads the test plan for the 3rd or 4th semester.
	 * (chosen by the current date)
	 * */
	@SuppressLint("NewApi")
	public void onClick8(View v) throws ParseException {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()){
    		Toast.makeText(getApplicationContext(), "Keine Internetverbindung", Toast.LENGTH_LONG).show();
		} else{
			// Same date windows as onClick7; only the semester numbers in the file names and
			// titles differ.
			dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf5 = new SimpleDateFormat("dd-MM-yyyy");
            Date date1 = sdf5.parse("30-01-"+c.get(Calendar.YEAR));
            Date date2 = sdf5.parse("25-07-"+c.get(Calendar.YEAR));
        	Date date3 = sdf5.parse("01-01-"+c.get(Calendar.YEAR));
        	Date date4 = sdf5.parse("31-12-"+c.get(Calendar.YEAR));
            Date date5 = sdf5.parse(c.get(Calendar.DATE)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.YEAR));
            if (date5.before(date2) && date5.after(date1)) {
   			SimpleDateFormat twodigityearv2 = new SimpleDateFormat("yy");
		    String formattedDatev2 = twodigityearv2.format(Calendar.getInstance().getTime());
   			// Between 30 January and 25 July the 4th-semester file is requested, named with
   			// previous year, hyphen, two-digit current year and the same suffix as in onClick7.
   			DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=Klausurplan%204.%20Sem.%20"
   			+ (c.get(Calendar.YEAR)-1)+ "-" + formattedDatev2 +"%20gr%C3%BCn.pdf"));
   			request.setTitle("Klausurenplan 4. Semester");
   			enqueue = dm.enqueue(request);  
	    	Intent i = new Intent();
	    	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
   	    	startActivity(i);blink();blink2();
          } else if (!date5.before(date2) && !date5.after(date4)) {
   			// The other two windows both request the fixed 3rd-semester file name.
   			DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=Klausurenplan%203.%20Sem.pdf"));
   			request.setTitle("Klausurenplan 3. Semester");
   			enqueue = dm.enqueue(request);  
	    	Intent i = new Intent();
	    	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
   	    	startActivity(i);blink();blink2();
          } else if (!date5.before(date3) && !date5.after(date1)) {
   			DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=Klausurenplan%203.%20Sem.pdf"));
   			request.setTitle("Klausurenplan 3. Semester");
   			enqueue = dm.enqueue(request);  
	    	Intent i = new Intent();
	    	i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
   	    	startActivity(i);blink();blink2();
          }
		}
	}
	
	/* Button 9 allows downloading the plan of this year's study trips.
	 * */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick9(View v) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()){
    		Toast.makeText(getApplicationContext(), "Keine Internetverbindung", Toast.LENGTH_LONG).show();
		} else{
			dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    	    // Only the four-digit year enters the name, for example Studienreisen_2030_Gesamt.pdf.
    	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    	    Calendar c = Calendar.getInstance();
    	    String output = sdf.format(c.getTime());
    	    DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://plans.school.example/show_pdf.php?fn=Studienreisen_" + output + "_Gesamt.pdf"));
    	    request.setTitle("Studienreisen " + output);
    	    enqueue = dm.enqueue(request);  
    	    Intent i = new Intent();
    	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
    	    startActivity(i);blink();blink2();
		}
	}
	
	/* Button 10 opens the school's website in the browser.
	 * (needs internet connection)
	 * */
	public void onClick10(View v) {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
    	if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
    		Toast.makeText(getApplicationContext(), "Keine Internetverbindung", Toast.LENGTH_LONG).show();
    		} else {
    			// ACTION_VIEW with an http Uri lets the system choose a browser for the school
    			// site.
    			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.school.example/"));
    			startActivity(browserIntent);
    		}
	}
	
	/* Button 11 logs out the user and
	 * reverts to the main activity.
	 */
	public void addListenerOnButton() {
		
		// Called from onCreate after setContentView, so the logout button is already in the view
		// tree.
		logout = findViewById(R.id.btnlogout);
		

		// Kept as a final local so the anonymous listener can use the activity as the Intent's
		// context.
		final Activity activity = this;

		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts MainActivity; this activity is not finished here, so it stays in the back
				// stack.
				Intent intent = new Intent(activity, MainActivity.class);
				startActivity(intent);
			}

		});

	}
	
	/*disables the 'back' part - the users only 
	 * way to go back is logging out.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	   // Returning true for BACK consumes the key, so the default back handling that would close
	   // the activity does not run.
	   if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	        Toast.makeText(getApplicationContext(), "Bitte loggen Sie sich aus", Toast.LENGTH_LONG).show();
	    }
	    else     
	    {
			// Every other key goes to the default handling and returns its result.
			return super.onKeyDown(keyCode, event);
	    }
	      
	    return true;
	    }
	
	//plays the blink animation on button2
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void blink(){
		// Loads R.anim.blink each time, so repeated taps restart the animation on button2.
		final Animation go = AnimationUtils.loadAnimation(this, R.anim.blink);
		final View button2 =findViewById(R.id.button2);
		button2.startAnimation(go);
		// The listener is attached after startAnimation; the AnimationListener methods of this
		// class do nothing.
		go.setAnimationListener(this);
	}
	
	public void blink2(){
	}

      @Override
     public void onAnimationStart(Animation animation) {}
 
     @Override
     public void onAnimationEnd(Animation animation) {}
 
     @Override
     public void onAnimationRepeat(Animation animation) {}
     
     //those are for the animation at first run.

     public void animationfirstrun (){
 		// Fades in the view R.id.black with R.anim.fadein3.
 		Animation go = AnimationUtils.loadAnimation(this, R.anim.fadein3);
 		findViewById(R.id.black).startAnimation(go);
 		go.setAnimationListener(this);
     }
 
     public void animationfirstrun2 (){
 		// Plays R.anim.slide on R.id.arrowxx at the same moment as the two fades.
 		Animation go = AnimationUtils.loadAnimation(this, R.anim.slide);
 		findViewById(R.id.arrowxx).startAnimation(go);
 		go.setAnimationListener(this);
     }
     
     public void animationfirstrun3 (){
 		// Uses the same fade animation as animationfirstrun, on the R.id.textappear view.
 		Animation go = AnimationUtils.loadAnimation(this, R.anim.fadein3);
 		findViewById(R.id.textappear).startAnimation(go);
 		go.setAnimationListener(this);
     }
   
 	@Override
 	public void onRefresh() {
 		// The Runnable's fields are set when it is created, so output holds the time of the swipe,
 		// not the time when run executes 1800 ms later.
 		new Handler().postDelayed(new Runnable(){
 			// time at which the refresh was started
 			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, kk:mm");
 			Calendar c = Calendar.getInstance();
 			String output = sdf.format(c.getTime());

 			@Override public void run() {
 				// The spinner is stopped before finish so it does not keep running while the
 				// activity closes.
 				swipeLayout.setRefreshing(false);
    	            finish();
                	// Restarting with getIntent recreates the screen from the same intent, so
                	// onCreate runs again and registers a fresh receiver.
                	startActivity(getIntent());
    	            // The toast shows the stored swipe time, for example 05.03.2030, 14:05.
    	            Toast.makeText(getApplicationContext(), output, Toast.LENGTH_LONG).show();
 			}
 		}, 1800);
 	}
 	}
