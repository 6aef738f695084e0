// Stand-in for the StartApp SDK, which no registry here serves: the ad that is never displayed.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
