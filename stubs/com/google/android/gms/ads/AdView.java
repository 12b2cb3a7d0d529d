// Stand-in for Google Mobile Ads' AdView, which no registry here serves. SSIME only declares a
// field of this type, so the type alone is enough; it shows no ads.
package com.google.android.gms.ads;

/**
 * Unlike the library's AdView, not a View.
 */
public class AdView {
}
