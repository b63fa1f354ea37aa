package com.talriren.color.number.anime.cn;

import android.content.Context;
import android.net.Uri;

import com.priletec.tools.FileUtils;

import java.io.File;

public class ExtensionUtil {

    /**
     * Puts the file at path into the album, as a video for .mp4 and as an image otherwise. Returns
     * the album entry's uri, or null when it could not be made.
     */
    public static String insert2Album(Context context, String path) {
        File file = new File(path);
        Uri uri = path.toLowerCase().endsWith(".mp4")
                ? FileUtils.saveVideo(context, file)
                : FileUtils.saveImage(context, file);
        return uri == null ? null : uri.toString();
    }
}
