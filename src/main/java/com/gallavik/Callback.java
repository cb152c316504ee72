/*
 * Single no-argument hook; PrivacyAgreement runs it once startup may continue.
 */
package com.gallavik;

public interface Callback {
    void callback();
}
