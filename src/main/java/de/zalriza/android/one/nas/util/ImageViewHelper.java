package de.zalriza.android.one.nas.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import app.ftp.FileTransferTask;
import app.ftp.ImageLoaderTask;
import de.zalriza.android.branolia.core.domain.events.EventBusHolder;
import transfer.events.OnImageTransferCompletedEvent;
import transfer.events.OnImageTransferFailedEvent;

/**
 * Loads the images of the image viewer from the box's storage into the file cache: one context
 * per image (its path on the storage, its cache file, its running download), results posted on
 * the event bus (OnImageTransferCompletedEvent, OnImageTransferFailedEvent).
 */
public final class ImageViewHelper {

    private static final ConcurrentHashMap<String, ImageViewContext> contexts = new ConcurrentHashMap<>();

    private ImageViewHelper() {
    }

    /**
     * One image of the viewer.
     */
    public static final class ImageViewContext {
        @NonNull
        private String nasPath;
        @NonNull
        private final String devicePath;
        @NonNull
        private final String mac;
        private final long fileSize;
        @Nullable
        private FileTransferTask loaderTask;

        ImageViewContext(@NonNull String mac, @NonNull String nasPath, @NonNull String devicePath, long fileSize) {
            this.mac = mac;
            this.nasPath = nasPath;
            this.devicePath = devicePath;
            this.fileSize = fileSize;
        }

        @NonNull
        public String getNasPath() {
            return nasPath;
        }

        public void setNasPath(@NonNull String nasPath) {
            this.nasPath = nasPath;
        }

        @NonNull
        public String getDevicePath() {
            return devicePath;
        }

        @NonNull
        public String getMac() {
            return mac;
        }

        public long getFileSize() {
            return fileSize;
        }

        /**
         * The file operations (delete, rename) for this image.
         */
        @NonNull
        public NasFileOperations getDownload() {
            return NasFileOperations.INSTANCE;
        }

        @Nullable
        public FileTransferTask getLoaderTask() {
            return loaderTask;
        }

        public void setLoaderTask(@Nullable FileTransferTask loaderTask) {
            this.loaderTask = loaderTask;
        }
    }

    /**
     * The context of an image loaded before, or null.
     */
    @Nullable
    public static ImageViewContext getContext(@NonNull String nasPath) {
        return contexts.get(nasPath);
    }

    /**
     * Shows the image at nasPath: from the file cache when it is there, else downloaded into it.
     */
    public static void loadImage(@NonNull String nasPath) {
        String mac = NasHelper.getInstance().getMac();
        if (mac == null || !FileCacheManager.isReady()) {
            postLoadResult(null, "NAS not ready");
            return;
        }
        if (FileCacheManager.isFileCached(mac, nasPath)) {
            String cached = FileCacheManager.queryFile(mac, nasPath);
            if (cached != null && !cached.isEmpty()) {
                FileCacheManager.touchFile(mac, nasPath);
                ImageViewContext context = new ImageViewContext(mac, nasPath, cached, 0);
                contexts.put(nasPath, context);
                postLoadStarted(context);
                return;
            }
        }
        ImageViewContext running = contexts.get(nasPath);
        if (running != null && running.getLoaderTask() != null) {
            return;
        }
        String devicePath = FileCacheManager.prepareNewFile(mac, nasPath, 0);
        if (devicePath == null || devicePath.isEmpty()) {
            postLoadResult(null, "File cache not ready");
            return;
        }
        ImageViewContext context = new ImageViewContext(mac, nasPath, devicePath, fileSizeOf(mac, nasPath));
        contexts.put(nasPath, context);
        ImageLoaderTask task = new ImageLoaderTask(context);
        context.setLoaderTask(task);
        RoutineRunner.execute(task);
    }

    /**
     * Stops the download of the image at nasPath, if one runs.
     */
    public static void cancelDownload(@NonNull String nasPath) {
        ImageViewContext context = contexts.get(nasPath);
        if (context != null && context.getLoaderTask() != null) {
            context.getLoaderTask().cancel(true);
            context.setLoaderTask(null);
        }
    }

    /**
     * The download failed with message.
     */
    public static void postLoadResult(@Nullable ImageViewContext context, @NonNull String message) {
        EventBusHolder.getEventBus().post(new OnImageTransferFailedEvent(message));
    }

    /**
     * The image is in the file cache and can be shown.
     */
    public static void postLoadStarted(@NonNull ImageViewContext context) {
        EventBusHolder.getEventBus().post(new OnImageTransferCompletedEvent(context));
    }

    private static long fileSizeOf(String mac, String nasPath) {
        org.apache.commons.net.ftp.FTPFile[] listing =
                NasFileListCache.getListing(mac, PathUtils.getFirstSegment(nasPath));
        if (listing != null) {
            String name = PathUtils.stripFirstSegment(nasPath);
            for (org.apache.commons.net.ftp.FTPFile file : listing) {
                if (name.equals(file.getName())) {
                    return file.getSize();
                }
            }
        }
        return 0;
    }
}
