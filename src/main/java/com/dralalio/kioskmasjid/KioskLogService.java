/*
 * Background service that posts a kiosk heartbeat to the server once a minute. Each start request
 * cancels any running timer and schedules a new one that fires at once and then every 60 seconds;
 * onDestroy cancels it. Each tick creates a DataSendingService task that sends the stored kiosk_id
 * to saveKioskLog and logs the server message on success.
 */
package com.dralalio.kioskmasjid;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.dralalio.kioskmasjid.utill.CustomHttpClient;
import com.dralalio.kioskmasjid.utill.SPKiosk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class KioskLogService extends Service
{
    /** The one heartbeat timer; a new start replaces it and onDestroy cancels it. */
    private Timer t;

    @Override
    public void onCreate()
    {
        System.out.println("NineService alram arraylist ----->oncreate");
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service runs only through start requests.
        return null;
    }

    @Override
    public void onDestroy()
    {
        System.out.print("service stop");
        // Stops further ticks; a task already sending is not cancelled.
        if (t != null) t.cancel();
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        System.out
                .println("NineService alram onStart ----->onStart");

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Cancelling first keeps repeated start requests from stacking timers.
        if (t != null) t.cancel();
        t = new Timer();
        TimerTask tt = new TimerTask()
        {
            @Override
            public void run()
            {
                Log.v("Service start","service start");
                    new DataSendingService().execute();

            }
        };
        // Delay 0, then a period of 1000 * 60 ms, which is one minute.
        t.schedule(tt, 0, 1000 * 60);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The base onStartCommand calls onStart, which sets up the timer. START_NOT_STICKY means
        // the system does not restart the service after killing it.
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }

    // Sends a kiosk log entry to the server
    class DataSendingService extends AsyncTask<Void, Void, Void> {
        private ArrayList<NameValuePair> urlParameter;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            urlParameter = new ArrayList<NameValuePair>();
            // Read on each tick, so a changed kiosk id is used from the next send.
            urlParameter.add(new BasicNameValuePair("kiosk_id", SPKiosk.getValue(getApplicationContext(), "kiosk_id")));
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(getApplicationContext(), "baseUrl") + "/donation/saveKioskLog", urlParameter);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (response != null) {
                    Log.v("Response=", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Failed or null replies are only ignored, with no retry until the next tick.
                    if (jsonObject.optBoolean("status")) {

                        Log.v("message=", jsonObject.optString("message"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
