// Stand-in for Google Mobile Ads' LoadAdError: the error every load answers with here.
package com.google.android.gms.ads;

public class LoadAdError {

    public LoadAdError() {
    }
}
