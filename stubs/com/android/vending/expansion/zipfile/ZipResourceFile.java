// Stand-in for the APK Expansion Zip Library's ZipResourceFile
// (com.android.vending.expansion.zipfile): zip entries read with java.util.zip; a later (patch)
// file overrides entries of an earlier one. An entry's AssetFileDescriptor opens a copy of it
// extracted to the cache directory.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final Map<String, ZipFile> entries = new HashMap<>();
    private final File cacheDir;

    ZipResourceFile(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    void addPatchFile(File file) throws IOException {
        ZipFile zip = new ZipFile(file);
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
            entries.put(e.nextElement().getName(), zip);
        }
    }

    /** The entry's content, or null when the files hold no such entry. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipFile zip = entries.get(assetPath);
        return zip == null ? null : zip.getInputStream(zip.getEntry(assetPath));
    }

    /** The entry as a file descriptor, or null when the files hold no such entry. */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        try (InputStream in = getInputStream(assetPath)) {
            if (in == null) {
                return null;
            }
            // Unlike the library, which gives a descriptor into the zip itself at the entry's
            // offset and null for a compressed entry, this stub extracts any entry to a temp file
            // in cacheDir and describes that copy from offset 0.
            File copy = File.createTempFile("expansion", null, cacheDir);
            copy.deleteOnExit();
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new AssetFileDescriptor(ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY),
                    0, copy.length());
        } catch (IOException e) {
            return null;
        }
    }
}
