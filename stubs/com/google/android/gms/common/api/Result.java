/* Stand-in for Google Play services 8.4's Result (not served here). */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
