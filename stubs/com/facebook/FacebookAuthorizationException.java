package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookAuthorizationException (not the real SDK). Nothing
 * raises it here.
 */
public class FacebookAuthorizationException extends FacebookException {
}
