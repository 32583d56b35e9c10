package com.nornetia.gameplus.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.network.HttpConnecter;
import com.nornetia.gameplus.util.MD5Util;

import java.io.File;

/**
 * Images cached on disk, one file per url named by the url's MD5. type 1 is a user avatar (kept
 * with the portraits), any other type an icon. A finished download sends the handler 1001.
 */
public class ImageLoader {

    private static final int MESSAGE_IMAGE_LOADED = 1001;
    private static final int TYPE_PORTRAIT = 1;

    private Handler mHandler;

    public ImageLoader(Handler handler) {
        mHandler = handler;
    }

    // null when there is no url
    private File getFile(int type, String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        File dir = type == TYPE_PORTRAIT ? Config.FILE_PORTRAITS : Config.FILE_ICONS_GAMES;
        return new File(dir, MD5Util.md5(url));
    }

    /**
     * The cached image, or null when it is not cached.
     */
    public Bitmap getBitmapFromLocal(int type, String url) {
        File file = getFile(type, url);
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public Drawable getDrawableFromLocal(int type, String url) {
        Bitmap bitmap = getBitmapFromLocal(type, url);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /**
     * The cached image; when it is not cached, starts downloading it and returns null.
     */
    public Bitmap loadBitmapFromWeb(int type, String url) {
        Bitmap bitmap = getBitmapFromLocal(type, url);
        if (bitmap == null) {
            download(type, url);
        }
        return bitmap;
    }

    public Drawable loadDrawableFromWeb(int type, String url) {
        Drawable drawable = getDrawableFromLocal(type, url);
        if (drawable == null) {
            download(type, url);
        }
        return drawable;
    }

    private void download(int type, final String url) {
        final File file = getFile(type, url);
        if (file == null) {
            return;
        }
        GLRequestExecutor.doAsync(new Runnable() {
            @Override
            public void run() {
                // written beside the cache file first, so a half-written image is never read
                File temp = new File(file.getPath() + ".tmp");
                try {
                    if (HttpConnecter.download(temp, url) && temp.renameTo(file)) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_IMAGE_LOADED));
                    }
                } catch (Exception e) {
                    temp.delete();
                }
            }
        });
    }
}
