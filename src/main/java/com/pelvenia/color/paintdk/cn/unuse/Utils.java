package com.pelvenia.color.paintdk.cn.unuse;

import android.content.Context;

public class Utils {

    /**
     * dp to px by the display density, rounded.
     */
    public static int dip2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
