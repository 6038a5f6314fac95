/*
 * Static helper that keeps GCM settings in a private SharedPreferences file named after the
 * package, registers the device with a notification HTTP server and turns received messages into
 * tray notifications. init must run first. It picks the register and unregister URLs and fixes the
 * preference file name via initPREF. It also stores the test flag, the calling context's class
 * name and the package name that later reads depend on. registerGCM obtains a GCM id and calls
 * serverRegister, which posts app and device details and records success through GCMRegistrar.
 * GCMIntentService calls serverUnregister and createNotification from its callbacks.
 */
package com.welvodor.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GCMessaging {

    private static final String sLoggingTag = "Mando / GCM Notif";

    /**
     * Preference file name, null until initPREF sets it to the package name; every getter and
     * setter opens the file by this name, so initPREF has to run before any of them.
     */
    static String PREFERENCE = null;

    // to registration
    private static String REGISTER_URL = "https://notifications.example/register-act.php";

    // for unregister
    private static String UNREGISTER_URL = "https://notifications.example/unregister-act.php";

    // Names of the values posted to the registration server
    static final String P_REGISTRATION_ID = "register_id"; //GCM register id
    static final String P_PACKAGE_NAME = "package";
    static final String P_VERS_CODE = "version_code";
    static final String P_VERS_NAME = "version_name";
    static final String P_DEVICE = "device"; //Build.MODEL
    static final String P_DEVICE_ID = "deviceid"; //Android ID
    static final String P_OS_VERS = "os_ver"; //OS Version
    static final String P_COUNTRY = "country"; //Network country ISO
    static final String P_LANG = "language"; //Device Local Language
    static final String P_ANDROID_ID = "android_id"; //Android "ANDROID_ID" Secure value
    static final String P_TM_ID = "tm_id"; //Android TelephonyManager "DeviceId"
    static final String P_SERIAL_NB = "serial_nb"; //Android "SERIAL"
    static final String P_ACCOUNT = "account"; //Primary account on device
    static final String P_TEST = "test"; //Test flag
    /**
     * Values for the test form field: serverRegister sends "1" when test mode is on and "2"
     * otherwise, while serverUnregister sends "1" only in test mode and omits the field otherwise.
     */
    static final String P_REGISTER_TEST = "1"; //String sent when test is enabled
    static final String P_REGISTER_ENABLED = "2"; //String sent when test is disabled
    static final String P_REGISTER_DISABLED = "3";
    
    // for notification title
    static final String P_TITLE = "title";
    // for the message body
    static final String P_MESSAGE = "message";
    // for the link in the notification
    static final String P_LINK = "link";
    // to scroll small text in the title bar or tray bar notification area
    static final String P_SCROLL = "scroll";

    /**
     * Used both by init(Context) and as the fallback when no test flag is stored.
     */
    private static final boolean DEFAULT_TESTENABLED = false;
    /**
     * Backoff in milliseconds, 30000 ms or 30 seconds, returned by getBackoff until setBackoff
     * stores a value.
     */
    private static final long DEFAULT_BACKOFF = 30000;
    /**
     * Connection and read timeouts in milliseconds, 3 seconds and 5 seconds, applied to both the
     * register and the unregister post.
     */
    public static final int HTTP_CONNECTION_TIMEOUT = 3 * 1000;
    public static final int HTTP_SOCKET_TIMEOUT = 5 * 1000;
    public static final boolean HTTP_TCP_NO_DELAY = true;

    /**
     * Preference keys; MAIN_ACTIVITY holds the class name that createNotification loads when a
     * message carries no link.
     */
    public static final String MAIN_ACTIVITY = "main_activity";
    public static final String TEST_ENABLED = "test_enabled";

    public static final String BACKOFF = "backoff"; //multicast sender backoff
    public static final String LAST_REGISTRATION_CHANGE = "last_registration_change";

    public static final String REQUEST_UNREGISTRATION_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
    public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
    public static final String EXTRA_SENDER = "sender";
    public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
    public static final String PACKAGE_NAME = "package_name";

    /**
     * Keeps the compiled-in server URLs and turns test mode off.
     */
    public static void init(Context context) {
        //initial load of the preference and write the package name into it
        init(context, DEFAULT_TESTENABLED, null, null);
    }

    /**
     * Null or empty URLs keep the current values, so a second call with nulls does not undo
     * overrides from an earlier call.
     */
    public static void init(Context context, boolean testEnabled, String sRegisterURL, String sUnregisterURL) {
        if(sRegisterURL != null && sRegisterURL.length() > 0)
            REGISTER_URL = sRegisterURL;
        Log.d(sLoggingTag, "REGISTER_URL: " + REGISTER_URL);

        if(sUnregisterURL != null && sUnregisterURL.length() > 0)
            UNREGISTER_URL = sUnregisterURL;
        Log.d(sLoggingTag, "UNREGISTER_URL: " + UNREGISTER_URL);

        //init the PREFERENCE file name
        initPREF(context);

        // These writes rely on PREFERENCE having been set just above; the context's class name
        // stored next is the one createNotification later instantiates through Class.forName, so
        // init should be given the activity to reopen.
        setTestEnabled(context, testEnabled);

        //write the install activity for open and new Intent
        setMainActivity(context, context.getClass().getName());

        //write the Package Name for new Intent after Application killed
        setPackageName(context, context.getPackageName());
    }

    public static void initPREF(Context context) {
        // Set only once per process: the first package name seen is kept even if a later call
        // passes another context.
        if(PREFERENCE == null) {
            PREFERENCE = context.getPackageName(); //Set the preference name when new
        }
    }

    public static void release() {

    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getLastRegistrationChange(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return prefs.getLong(LAST_REGISTRATION_CHANGE, 0);
    }

    static long getBackoff(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return prefs.getLong(BACKOFF, DEFAULT_BACKOFF);
    }

    /**
     * commit() writes synchronously, so the new value is stored by the time this returns.
     */
    static void setBackoff(Context context, long backoff) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(BACKOFF, backoff);
        editor.commit();
    }

    /**
     * Read by both server calls to decide the test form field.
     */
    static boolean getTestEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return prefs.getBoolean(TEST_ENABLED, DEFAULT_TESTENABLED);
    }

    static void setTestEnabled(Context context, boolean testEnabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TEST_ENABLED, testEnabled);
        editor.commit();
    }

    /**
     * Empty when init never stored a name, in which case the Class.forName lookup in
     * createNotification throws ClassNotFoundException and no notification is shown.
     */
    static String getMainActivity(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return prefs.getString(MAIN_ACTIVITY, "");
    }

    static void setMainActivity(Context context, String activityName) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(MAIN_ACTIVITY, activityName);
        editor.commit();
    }

    /**
     * Returns the package name stored by init, or an empty string when none was stored;
     * serverRegister and createNotification look the package up by this value.
     */
    static String getPackageName(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return prefs.getString(PACKAGE_NAME, "");
    }

    static void setPackageName(Context context, String packageName) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PACKAGE_NAME, packageName);
        editor.commit();
    }

    /**
     * Builds a form of registration id, app and device details and posts it synchronously to
     * REGISTER_URL. A response that is read without an IOException marks the device registered on
     * the server. An IOException or a failed package lookup marks it unregistered.
     */
    public static void serverRegister(Context context) {
        //Init the GCMessaging package
        initPREF(context);

        /* *** Information needed to register the device with the notification server *** */

        //Get the phone manager service
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Declared outside the try so finally can shut it down; it stays null when a failure comes
        // before the client is built, hence the null check there.
        HttpClient client = null;
        //Get application info
        try {
            final String packageName = getPackageName(context);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            //GCM Register
            String register_id = GCMRegistrar.getRegistrationId(context);
            nameValuePairs.add(new BasicNameValuePair(P_REGISTRATION_ID, register_id));

            //Application Information
            nameValuePairs.add(new BasicNameValuePair(P_PACKAGE_NAME, packageName));

            // versionCode is an int, so it is concatenated to an empty string to make it text.
            nameValuePairs.add(new BasicNameValuePair(P_VERS_CODE, "" + packageInfo.versionCode));
            nameValuePairs.add(new BasicNameValuePair(P_VERS_NAME, packageInfo.versionName));

            //System information
            nameValuePairs.add(new BasicNameValuePair(P_DEVICE, Build.MODEL));
            // ANDROID_ID is read again further down and sent under android_id too, so the deviceid
            // and android_id fields carry the same value.
            String deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            nameValuePairs.add(new BasicNameValuePair(P_DEVICE_ID, deviceId)); //android deviceid:

            nameValuePairs.add(new BasicNameValuePair(P_OS_VERS, ""+Build.VERSION.SDK_INT)); //deviceos:

            // The country comes from the current network operator, not from the device locale.
            nameValuePairs.add(new BasicNameValuePair(P_COUNTRY, tManager.getNetworkCountryIso())); //country:

            Locale locale = context.getResources().getConfiguration().locale;
            nameValuePairs.add(new BasicNameValuePair(P_LANG, locale.getLanguage())); //language:

            //Additional (OPTIONAL)
            String androidID = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            nameValuePairs.add(new BasicNameValuePair(P_ANDROID_ID, androidID));
            nameValuePairs.add(new BasicNameValuePair(P_TM_ID, tManager.getDeviceId())); //TelephonyManager DeviceId
            // Build.SERIAL exists only from API 9 (GINGERBREAD); older devices send an empty
            // serial, so the field is present in both branches.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) nameValuePairs.add(new BasicNameValuePair(P_SERIAL_NB, Build.SERIAL)); //Android Serial Number: API Level >= 9
            else nameValuePairs.add(new BasicNameValuePair(P_SERIAL_NB, "")); //Android Serial Number: API Level >= 9
    	
            if(getTestEnabled(context)) nameValuePairs.add(new BasicNameValuePair(P_TEST, P_REGISTER_TEST));
            else nameValuePairs.add(new BasicNameValuePair(P_TEST, P_REGISTER_ENABLED));
            
            //Set the Time out values
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_CONNECTION_TIMEOUT);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(httpParameters, HTTP_SOCKET_TIMEOUT);
            client = new DefaultHttpClient(httpParameters);

            HttpPost post = new HttpPost(REGISTER_URL);
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            Log.d(sLoggingTag, nameValuePairs.toString());

            // Blocks up to the 3 second connect timeout and 5 seconds per read, as set above.
            HttpResponse response = client.execute(post);

            Log.d(sLoggingTag, "Notification Server Response= " + response.toString());

            //Take the response to make sure that the register is ok.
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            // Only the first element name of the first Register-Status header is logged; a missing
            // header throws inside this inner try and is only logged, so the registration is still
            // recorded as successful below.
            try {
                String str = response.getHeaders("Register-Status")[0].getElements()[0].getName();
                Log.d(sLoggingTag, "Header str=" + str);
            }catch(Exception error) {
                Log.e(sLoggingTag, "The server did not responded as expected. " + error);
            }

            String line = "";
            // Reads the whole response body into the log line by line.
            while ((line = rd.readLine()) != null) {
                Log.i(sLoggingTag + " / HttpResponse", line);
            }
            Log.d(sLoggingTag, "Calling GCMRegistrar.setRegisteredOnServer(context, true)");

            // Reached whenever the post and the body read finish without an exception; the HTTP
            // status code is not examined.
            GCMRegistrar.setRegisteredOnServer(context, true);

    	} catch (IOException e) {
			e.printStackTrace();
	        // Clearing the flag makes GCMIntentService.onUnregistered skip the server call for
	        // this device.
	        GCMRegistrar.setRegisteredOnServer(context, false);
    	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
	        GCMRegistrar.setRegisteredOnServer(context, false);
    	} finally {
            // Closes the connection and its response stream.
            if(client != null) client.getConnectionManager().shutdown();
    	}
    }

    /**
     * Posts the registration id, plus test=1 in test mode, to UNREGISTER_URL. It clears the
     * server-registered flag once the response body has been read; on an IOException the flag
     * stays as it was.
     */
    public static void serverUnregister(Context context, String registrationId) {
        //Init the GCMessaging package
        initPREF(context);

        //Set the Time out values
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_CONNECTION_TIMEOUT);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, HTTP_SOCKET_TIMEOUT);
        // Built before the try, so finally always has a client to shut down.
        HttpClient client = new DefaultHttpClient(httpParameters);

        HttpPost post = new HttpPost(UNREGISTER_URL);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            // add the registraction Id
            nameValuePairs.add(new BasicNameValuePair(P_REGISTRATION_ID, registrationId));
    	    if(getTestEnabled(context)) nameValuePairs.add(new BasicNameValuePair(P_TEST, P_REGISTER_TEST));

    	    post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);

            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            response.getHeaders("Unregister-Status");
            String line = "";
            while ((line = rd.readLine()) != null) {
                Log.i(sLoggingTag + " / HttpResponse", line);
            }

            GCMRegistrar.setRegisteredOnServer(context, false);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Acts only on the RECEIVE action; title, message, link and scroll text come from the extras
     * of those names and may each be null.
     */
    public static void createNotification(Context context, Intent intent) {
        //Init the GCMessaging package
        initPREF(context);

        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            final String notification_text = intent.getStringExtra(P_MESSAGE);
            final String notification_link = intent.getStringExtra(P_LINK);
            final String notification_title = intent.getStringExtra(P_TITLE);
            final String notification_scroll = intent.getStringExtra(P_SCROLL);

            PackageManager pm = context.getPackageManager();
            // The app's own info stands when the stored package name is not found.
            ApplicationInfo ai = context.getApplicationInfo();
            try {
                ai = pm.getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            // Use the application icon for the notification.
            final int icon = ai.icon;
            final NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The scroll extra becomes the ticker text shown briefly in the status bar;
            // FLAG_AUTO_CANCEL below removes the notification once it is tapped.
            final Notification notification = new Notification(icon, notification_scroll,
                    System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            //ontouch is pending intent start intent.
            try {
                Intent dmIntent = null;
                // A non-empty link opens with ACTION_VIEW; a null or empty link falls back to the
                // stored main activity.
                if(notification_link != null && notification_link.length() != 0) {
                    //Open the link of the notification
                    dmIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification_link));
                } else {
                    //If the notification does not have a link, raise the main activity
                    dmIntent = new Intent(context, Class.forName(getMainActivity(context)));
                    // NEW_TASK is required because the context may be a service rather than an
                    // activity, and CLEAR_TOP brings an existing instance of the activity forward
                    // instead of stacking a new one.
                    dmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                //Set the Action on touch
                final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, dmIntent, 0);
                // The notify call below uses a fixed id, so each new message replaces the previous
                // notification rather than adding a second one.
                notification.setLatestEventInfo(context, notification_title, notification_text, contentIntent);

                //Send it to the notification tray bar
                notificationManager.notify(777777, notification);
            } catch (ClassNotFoundException e) {
                // Raised when the stored main activity name is empty or not a loadable class; in
                // that case no notification is shown.
                e.printStackTrace();
            }
        }

    }
    
    /**
     * True only when GCMRegistrar holds a non-empty registration id; checkDevice throws on a
     * device without GCM support, and the catch then leaves the result false.
     */
    public static boolean isRegistered(Context context) {
        boolean bIsRegistered = false;
        
        try {
            GCMRegistrar.checkDevice(context);
            String regId = GCMRegistrar.getRegistrationId(context);
            if (regId.length() > 0) {
                bIsRegistered = true;
            } else {
                bIsRegistered = false;
            }      
    	} catch (Exception e) {  		
            Log.d(sLoggingTag, "An exception has occurred: " + e.getMessage());
			e.printStackTrace();
    	} 
        
        return bIsRegistered;
    }
    
    /**
     * register() is asynchronous, so on a first registration isRegistered is usually still false
     * right after it, and serverRegister then runs later from GCMIntentService.onRegistered.
     */
    public static boolean registerGCM(Context context) {
        boolean bRet = false;
        
        try {
            GCMRegistrar.checkDevice(context);

            final String regId = GCMRegistrar.getRegistrationId(context);
            if (regId.equals("")) {
                Log.v(sLoggingTag, "Calling GCMRegistrar.register");
                GCMRegistrar.register(context, GCMIntentService.SENDER_ID);
            } else {
                // Device is already registered on GCM
                Log.v(sLoggingTag, "Already registered with id " + regId);
            }

            if(GCMRegistrar.isRegistered(context)) {
                Log.v(sLoggingTag, "Calling GCMessaging.serverRegister");
                GCMessaging.serverRegister(context);
            } else {
                Log.e(sLoggingTag, "GCMRegistrar.isRegistered returned false");
            }
            // True whenever no exception was thrown, even when isRegistered returned false and no
            // server call was made.
            bRet = true;
        }catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }
        
        return bRet;
    }

    /**
     * Only asks GCM to unregister; the server-side removal happens later in
     * GCMIntentService.onUnregistered, once GCM reports it.
     */
    public static boolean unregisterGCM(Context context) {
        boolean bRet = false;
        
        try {
            GCMRegistrar.checkDevice(context);
        	
	        if (GCMRegistrar.isRegistered(context))
	            GCMRegistrar.unregister(context);
	
	        bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }
        
        return bRet;
    }
    
    /**
     * Releases the GCM library's state held for this context and leaves the registration in place;
     * true unless an exception is thrown.
     */
    public static boolean stopGCM(Context context) {
        boolean bRet = false;
        
        try {
            GCMRegistrar.checkDevice(context);

            GCMRegistrar.onDestroy(context);
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }
        
        return bRet;
    }

}
