// Stand-in for the APK Expansion Zip Library's APKExpansionSupport
// (com.android.vending.expansion.zipfile): opens the main and patch expansion files present in
// <external storage>/Android/obb/<package>/ as one ZipResourceFile, or gives null if none is.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public final class APKExpansionSupport {
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        ZipResourceFile zip = null;
        // No check that external storage is mounted, which the library makes before looking for
        // the files.
        for (int i = 0; i < 2; i++) {
            int version = i == 0 ? mainVersion : patchVersion;
            File file = new File(Helpers.generateSaveFileName(ctx, Helpers.getExpansionAPKFileName(ctx, i == 0, version)));
            if (version > 0 && file.exists()) {
                if (zip == null) {
                    zip = new ZipResourceFile(ctx.getCacheDir());
                }
                zip.addPatchFile(file);
            }
        }
        return zip;
    }
}
