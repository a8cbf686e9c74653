// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): called members only.
package com.google.android.gms.ads;

public class ResponseInfo {
}
