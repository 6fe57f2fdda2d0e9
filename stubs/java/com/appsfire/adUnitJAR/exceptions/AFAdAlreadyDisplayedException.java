// Stand-in for the AppsFire SDK's AFAdAlreadyDisplayedException: a modal ad was requested while one is on screen.
package com.appsfire.adUnitJAR.exceptions;

public class AFAdAlreadyDisplayedException extends Exception {
    public AFAdAlreadyDisplayedException(String message) {
        super(message);
    }
}
