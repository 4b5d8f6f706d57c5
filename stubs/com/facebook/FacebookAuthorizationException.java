/* Stand-in for the Facebook Android SDK 4.x's FacebookAuthorizationException (not served here). */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
