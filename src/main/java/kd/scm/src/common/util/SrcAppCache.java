package kd.scm.src.common.util;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;

/**
 * Views kept by region and page id, for the life of the application.
 */
public class SrcAppCache {
    private static final Map<String, Map<String, IFormView>> REGIONS = new ConcurrentHashMap<>();

    public static void put(String region, String pageId, IFormView view) {
        REGIONS.computeIfAbsent(region, key -> new ConcurrentHashMap<>()).put(pageId, view);
    }

    public static Map<String, IFormView> get(String region) {
        return REGIONS.getOrDefault(region, Collections.emptyMap());
    }
}
