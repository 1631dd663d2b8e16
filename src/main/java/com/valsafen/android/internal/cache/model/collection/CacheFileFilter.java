/*
 * Maps the files of one cache folder to CacheFileModel records, and keys to files. A file's name
 * is its whole key escaped with Uri.encode, so mapFile decodes the name and mapFileTo(filter,
 * file) encodes the path. The Transform methods return null for what they drop, so callers can
 * filter on null.
 */
package com.valsafen.android.internal.cache.model.collection;

import android.net.Uri;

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
            // Only direct children count: files in subfolders, directories and files that do not
            // exist give null.
            if (!filter.folder.equals(file.getParentFile()) || !file.isFile()) {
                return null;
            }
            return new CacheFileModel(Uri.decode(file.getName()), file);
        }

        /**
         * The record the key given as this file's path has, or will have, in the folder: one file
         * named by the whole key, escaped ("a/b.ts" as "a%2Fb.ts").
         */
        public static Object mapFileTo(CacheFileFilter filter, File file) {
            // Escaping the whole key keeps a path key from making subfolders, and mapFile on the
            // new file gives the same key back.
            return new CacheFileModel(file.getPath(), new File(filter.folder, Uri.encode(file.getPath())));
        }

        /**
         * The record itself if the condition selects it, else null.
         */
        public static Object mapFileTo(Condition condition, CacheFileModel file) {
            return condition.check(file) ? file : null;
        }
    }
}
