package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (not the real SDK). Nothing raises it here.
 */
public class FacebookException extends RuntimeException {
}
