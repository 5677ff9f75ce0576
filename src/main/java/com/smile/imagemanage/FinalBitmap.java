/*
 * Loads images off the main thread and shows them in ImageViews. display checks the shared LRU
 * cache on the calling thread; on a miss it queues a job on a three-thread pool that downloads the
 * bytes, downsamples them against the screen size, caches the result and posts back to the main
 * looper for the Displayer. The requests map ties each ImageView to its latest uri, so a late
 * result for a reused view is dropped. The cache and pool are static and shared by every instance,
 * while config, downloader and displayer belong to one instance.
 */
package com.smile.imagemanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：display(imageView, uri) 在后台线程用 Downloader 取得网络图片（http/https）或本地文件
 * （路径或 file://），按屏幕大小缩小解码，放进内存缓存（IMemoryCache，所有实例共用），
 * 再在主线程交给 Displayer 显示。加载中显示 loading 图，失败显示 loadfail 图。
 * 同一个 ImageView 只显示最后一次请求的图片（列表里复用的 View 不会被旧请求覆盖）。
 */
public class FinalBitmap {

    /**
     * Created by the first create call and then shared by all instances, so
     * configRecycleImmediately on any one instance changes the behaviour for all of them.
     */
    private static IMemoryCache memoryCache;
    /**
     * At most three loads run at once; further display calls wait in the fixed pool's unbounded
     * queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // 守护线程：不因图片加载线程而阻止进程退出
            Thread thread = new Thread(r, "FinalBitmap");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Bound to the main looper so results are applied on the UI thread, the only thread that
     * touches the ImageView and the requests map.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private BitmapDisplayConfig config = new BitmapDisplayConfig();
    private Downloader downloader = new SimpleDownloader();
    private Displayer displayer = new SimpleDisplayer();

    /** 每个 ImageView 最后请求的 uri（只在主线程读写） */
    private final Map<ImageView, String> requests = new WeakHashMap<>();

    /**
     * Keeps only the application context, so an instance does not hold on to an Activity. The
     * decode bounds default to the full screen, e.g. 1080 x 1920.
     */
    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        config.setBitmapWidth(dm.widthPixels);
        config.setBitmapHeight(dm.heightPixels);
    }

    /**
     * synchronized so two threads cannot both see a null cache and build two. The budget is one
     * eighth of the heap limit, e.g. a 256 MB max gives a 32 MB cache.
     */
    public static synchronized FinalBitmap create(Context context) {
        if (memoryCache == null) {
            memoryCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        // Decoded once, now, on the calling thread; the same bitmap is then shown for every later
        // uncached request.
        config.setLoadingBitmap(decodeResource(resId));
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        config.setLoadfailBitmap(decodeResource(resId));
        return this;
    }

    /**
     * true 时从缓存中移除（remove / evictAll）的图片立即回收。
     */
    public FinalBitmap configRecycleImmediately(boolean recycleImmediately) {
        ((LruMemoryCache) memoryCache).recycleImmediately = recycleImmediately;
        return this;
    }

    /**
     * 显示 uri 对应的图片：网络地址或本地文件路径。须在主线程调用。
     */
    public void display(final ImageView imageView, final String uri) {
        // Recorded before the cache lookup, so even a cache hit supersedes a pending load of a
        // different uri for this view: that load's callback finds another uri and is dropped.
        requests.put(imageView, uri);
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            displayer.loadCompletedisplay(imageView, cached, config);
            return;
        }
        // Without a loading bitmap the view keeps what it showed before, which in a recycled list
        // row may be an older image until this load ends.
        if (config.getLoadingBitmap() != null) {
            imageView.setImageBitmap(config.getLoadingBitmap());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. A null from the downloader skips decoding and leads to
                // the failure display.
                byte[] data = downloader.download(uri);
                final Bitmap bitmap = data == null ? null
                        : decode(data, config.getBitmapWidth(), config.getBitmapHeight());
                if (bitmap != null) {
                    // Cached even if the view has since been given another uri, so a later request
                    // for this uri is served from memory.
                    memoryCache.put(uri, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when the view has been asked for another uri since, or
                        // when its entry is gone (already removed by an earlier callback, or the
                        // view was collected from the weak map).
                        if (!uri.equals(requests.get(imageView))) {
                            return;
                        }
                        // Removing the entry means that when display was called twice with the
                        // same uri, the second callback finds no entry and is ignored.
                        requests.remove(imageView);
                        if (bitmap != null) {
                            displayer.loadCompletedisplay(imageView, bitmap, config);
                        } else {
                            // The fail bitmap may be null; SimpleDisplayer then leaves the current
                            // image, such as the loading bitmap, in place.
                            displayer.loadFailDisplay(imageView, config.getLoadfailBitmap());
                        }
                    }
                });
            }
        });
    }

    /**
     * 按不小于 maxWidth x maxHeight 的最大 2 的幂缩小解码。
     */
    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        // Two passes over the same bytes: the first reads only the dimensions, the second decodes
        // with the chosen sample size. E.g. 4320 x 7680 against 1080 x 1920: sample 2 gives 2160 x
        // 3840, sample 4 gives 1080 x 1920 and still fits, 8 would give 540, so 4 is used.
        // Unreadable bytes leave the sample at 1, and the second decode returns null, which
        // display treats as a failure.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private Bitmap decodeResource(int resId) {
        // Drawables that are not bitmaps, such as shapes, are rasterised at their intrinsic size.
        // A missing intrinsic size (-1) is raised to 1 so createBitmap gets a valid size.
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 内存缓存：按字节数计算大小的 LRU */
    private static class LruMemoryCache implements IMemoryCache {

        /**
         * Read only by remove and evictAll; entries that LruCache itself evicts when the size
         * limit is passed are never recycled here.
         */
        private boolean recycleImmediately = false;
        private final LruCache<String, Bitmap> cache;

        LruMemoryCache(int maxBytes) {
            cache = new LruCache<String, Bitmap>(maxBytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counts bytes so the size matches the byte budget passed from create, e.g. a
                    // 1080 x 1920 ARGB_8888 bitmap counts 8,294,400.
                    return value.getByteCount();
                }
            };
        }

        @Override
        public void put(String key, Bitmap bitmap) {
            cache.put(key, bitmap);
        }

        @Override
        public Bitmap get(String key) {
            return cache.get(key);
        }

        @Override
        public void remove(String key) {
            Bitmap bitmap = cache.remove(key);
            if (recycleImmediately && bitmap != null) {
                bitmap.recycle();
            }
        }

        @Override
        public void evictAll() {
            if (recycleImmediately) {
                // Recycles from a snapshot before clearing, because evictAll drops the references
                // this loop needs.
                for (Bitmap bitmap : cache.snapshot().values()) {
                    bitmap.recycle();
                }
            }
            cache.evictAll();
        }
    }

    /** 网络地址用 HttpURLConnection 下载，其余按本地文件读取；失败返回 null */
    private static class SimpleDownloader implements Downloader {

        @Override
        public byte[] download(String uri) {
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    conn = (HttpURLConnection) new URL(uri).openConnection();
                    // 15 s to connect and 30 s per read, so a stalled server releases the pool
                    // thread instead of holding it.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    in = conn.getInputStream();
                } else {
                    in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
                }
                // Reads the whole body into memory because decode needs the bytes twice.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closing is best effort, and disconnect runs whether or not the read succeeded.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /** 直接设置到 ImageView；失败图为空时保持原样 */
    private static class SimpleDisplayer implements Displayer {

        @Override
        public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config) {
            ((ImageView) view).setImageBitmap(bitmap);
        }

        @Override
        public void loadFailDisplay(View view, Bitmap bitmap) {
            if (bitmap != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
    }
}
