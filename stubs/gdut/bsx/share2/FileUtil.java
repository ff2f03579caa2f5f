// Stand-in for gdut.bsx.share2.FileUtil: a content Uri for a file from the app's androidx FileProvider
// (authority <package>.fileprovider, paths in res/xml/share2_file_paths.xml), as Android 7+ refuses file:// Uris.
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtil {
    public static Uri getFileUri(Context context, String shareContentType, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
