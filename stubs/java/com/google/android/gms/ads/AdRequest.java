package com.google.android.gms.ads;

/**
 * Stand-in for a Google Mobile Ads request, which the ads stand-in takes as it is.
 */
public class AdRequest {
}
