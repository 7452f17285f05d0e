// Stand-in for the Google Mobile Ads load error (not served): handed on when an ad does not fill.
package com.google.android.gms.ads;

public class LoadAdError {
}
