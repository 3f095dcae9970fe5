// Stand-in for Facebook App Events, which no registry here serves: nothing is logged.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
