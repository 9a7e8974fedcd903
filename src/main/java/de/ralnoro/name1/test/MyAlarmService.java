/*
 * Posts a reminder notification each time the service is started, then stops itself, and does not
 * support binding. Tapping the notification opens MainActivity and dismisses the notification.
 */
package de.ralnoro.name1.test;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MyAlarmService extends Service
{
        private NotificationManager mManager;
		private PendingIntent pendingIntent;
        
        @Override
    	public void onCreate() { 
    	    super.onCreate();
    	}
        
        @Override
    	public IBinder onBind(Intent intent) { 
    	    return null;
    	}
        
        @Override 
    	public void onStart(Intent intent, int startId) { 
    	    super.onStart(intent, startId);
    	    
    	    // Generiere Benachrichtigung
    	    mManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    		
    		Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
    		
    		@SuppressWarnings("deprecation")
    		Notification notification1 = new Notification(R.drawable.rosette600, "LHG", System.currentTimeMillis());
    		// SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front and clears
    		// the activities above it, instead of stacking a new copy.
    		intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	
    		// FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0 and refreshes
    		// its extras from intent1.
    		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent1,
    				PendingIntent.FLAG_UPDATE_CURRENT);
    		// Hide the notification after its selected
    		notification1.flags |= Notification.FLAG_AUTO_CANCEL;
    	
    		notification1.setLatestEventInfo(getApplicationContext(), "Lindenhof-Gymnasium", "Der neue Vertretungsplan sollte draußen sein!", pendingNotificationIntent);
    		
    		// The fixed id 0 makes each new reminder replace the previous one instead of adding a
    		// second entry.
    		mManager.notify(0, notification1);
    	    
    	    // Nothing else runs in this service, so it ends right after posting.
    	    this.stopSelf();
    	}
    	
    	@Override
    	public void onDestroy() {
    	    super.onDestroy();
    	}
}
