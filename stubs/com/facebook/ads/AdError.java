/* Stand-in for the Audience Network SDK's AdError: passed to AdListener.onError when a load has no placement id (not the real SDK). */
package com.facebook.ads;

public class AdError {
    AdError() {
    }
}
