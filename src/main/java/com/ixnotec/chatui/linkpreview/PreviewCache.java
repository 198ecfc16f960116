package com.ixnotec.chatui.linkpreview;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A process-wide cache of previews keyed by URL. Entries live until clear() is called.
 */
public class PreviewCache {
    private static final Object LOCK = new Object();

    private static PreviewCache instance;

    private final Map entries;

    private PreviewCache() {
        entries = new ConcurrentHashMap();
    }

    public static PreviewCache getInstance(){
        // The lock ensures lazy creation happens once, even when first called from several
        // threads.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PreviewCache();
            }
        }
        return instance;
    }

    /**
     * Clears the cache.
     */
    public void clear () {
        // Not synchronized; it relies on the map itself being concurrent.
        entries.clear();
    }

    /**
     * Gets a PreviewData by url from the cache.
     *
     * @param url The url.
     * @return The data.
     */

    synchronized PreviewData get (String url) {
        return (PreviewData) entries.get(url);
    }

    /**
     * Checks whether data for the url is cached.
     *
     * @param url The url, may be null.
     * @return true if the cache holds data for the url.
     */
    synchronized boolean contains(String url) {
        boolean contains = false;
        // A null URL reports not cached, since ConcurrentHashMap throws on null keys.
        if (url != null) {
            contains = entries.containsKey(url);
        }
        return contains;
    }

    /**
     * Stores a PreviewData by url.
     *
     * @param url         The key.
     * @param previewData The data.
     */
    synchronized void put(String url, PreviewData previewData) {
        entries.put(url, previewData);
    }


}
