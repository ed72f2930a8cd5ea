/*
 * Unpacks every file entry of a zip archive into a target directory, streaming each entry through
 * a 4096-byte buffer into its own file. Directory entries are not created directly; instead each
 * file's parent directories are made as needed. Entries that cannot be placed are logged and
 * skipped, so the rest of the archive still extracts.
 */
package com.evrerel.android.commons.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static void extract(File zipFile, File targetDirectory) throws IOException {
        FileInputStream fis = new FileInputStream(zipFile);

        BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);

        ZipInputStream zis = new ZipInputStream(bufferedInputStream);
        try {

        ZipEntry ze;
        int count;
        byte[] buffer = new byte[4096 ];
        File dir;
        // The trailing separator makes the prefix check exact: with target /data/x, an entry
        // resolving to /data/xy/f does not start with "/data/x/" and is skipped.
        String targetPath = targetDirectory.getCanonicalPath() + File.separator;
        while ((ze = zis.getNextEntry()) != null) {

            // Runs of question marks are removed from entry names, so "a??b.txt" becomes "ab.txt".
            File file = new File(targetDirectory, ze.getName().replaceAll("\\?+",""));

            if (ze.isDirectory()) {
                continue;
            } else {
                // skip entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    LogUtil.e("extract", "entry outside target directory: "+ze.getName());
                    continue;
                }
                dir = file.getParentFile();

                if (!dir.exists()) {
                    if (!dir.mkdirs())
                    {
                        LogUtil.e("extract", "unable to create path: "+dir.getPath());
                        continue;
                    }
                }
                BufferedOutputStream outputStream = null;
                try {
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    // read returns only the bytes of the current entry and then -1, which ends the
                    // loop before the next entry.
                    while ((count = zis.read(buffer)) > 0)
                        outputStream.write(buffer, 0, count);
                } catch (FileNotFoundException e) {
                    LogUtil.e("extract", "unable to create file: "+file.getAbsolutePath(),e);
                } finally {
                    if (outputStream != null)
                        outputStream.close();
                }
            }
        }

        } finally {
            fis.close();
            bufferedInputStream.close();
            zis.close();
        }
    }

}
