// Stand-in for Adjust's OAID plug-in (not served). It reads a device's OAID through the phone
// maker's service; there is no such device here, so there is nothing to read.
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    public static void readOaid(Context context) {
    }
}
