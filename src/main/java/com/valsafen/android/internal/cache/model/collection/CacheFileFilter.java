package com.valsafen.android.internal.cache.model.collection;

import com.valsafen.android.internal.cache.model.CacheFileModel;
import com.valsafen.android.internal.util.Condition;

import java.io.File;

/**
 * Keeps the plain files of one cache folder.
 */
public final class CacheFileFilter {
    public final File folder;

    public CacheFileFilter(File folder) {
        this.folder = folder;
    }

    public static boolean matches(String key, CacheFileModel file) {
        return key.equals(file.key);
    }

    public static final class Transform {
        private Transform() {
        }

        /**
         * A plain file of the folder becomes its record; any other file gives null.
         */
        public static Object mapFile(CacheFileFilter filter, File file) {
            if (!filter.folder.equals(file.getParentFile()) || !file.isFile()) {
                return null;
            }
            return new CacheFileModel(file.getName(), file);
        }

        /**
         * The record a file of this name has, or will have, in the folder.
         */
        public static Object mapFileTo(CacheFileFilter filter, File file) {
            return new CacheFileModel(file.getName(), new File(filter.folder, file.getName()));
        }

        /**
         * The record itself if the condition selects it, else null.
         */
        public static Object mapFileTo(Condition condition, CacheFileModel file) {
            return condition.check(file) ? file : null;
        }
    }
}
