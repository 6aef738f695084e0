// Stand-in for the Appnext SDK, which no registry here serves: the close callback, never called.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
