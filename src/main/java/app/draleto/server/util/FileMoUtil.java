/*
 * Every method maps the name to a file in getFilesDir through createFile2, so a name written by
 * saveImage is the one isCodeFileExist checks.
 */
package app.draleto.server.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One image file per name in the app's own storage.
 */
public class FileMoUtil {

    public static File createFile2(Context context, String name) {
        // Builds the path only; nothing is created on disk.
        return new File(context.getFilesDir(), name);
    }

    public static boolean isCodeFileExist(Context context, String name) {
        return createFile2(context, name).exists();
    }

    public static void saveImage(Context context, Bitmap bitmap, String name) {
        try (FileOutputStream out = new FileOutputStream(createFile2(context, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write error is only printed, so callers learn of success through isCodeFileExist.
            e.printStackTrace();
        }
    }
}
