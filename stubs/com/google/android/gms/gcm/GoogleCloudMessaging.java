/* Stand-in for Google Play services 8.4 GCM's GoogleCloudMessaging (not served here): only what Peltato calls. */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
