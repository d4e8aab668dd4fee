/* Stand-in for the Audience Network SDK's Ad: the common type of the ad objects handed to listeners (not the real SDK). */
package com.facebook.ads;

public interface Ad {
}
