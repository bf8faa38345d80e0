package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginResult (not the real SDK). No log-in succeeds, so none is
 * ever made.
 */
public class LoginResult {

    private LoginResult() {
    }
}
