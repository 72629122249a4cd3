package com.google.android.vending.licensing;

/**
 * Stand-in for Google Play's licensing service, which the expansion file download needs and
 * which can't be reached here: it always refuses.
 */
public class LicenseChecker {
    public interface Callback {
        void dontAllow(String reason);
    }

    public void checkAccess(Callback callback) {
        callback.dontAllow("Google Play licensing is not available");
    }
}
