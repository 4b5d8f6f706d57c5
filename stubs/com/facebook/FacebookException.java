/* Stand-in for the Facebook Android SDK 4.x's FacebookException (not served here). */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
