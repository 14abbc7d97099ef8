// Stand-in for droidninja FilePicker's FilePickerUtils (droidninja.filepicker, not served): whether
// a MIME type is that of one of the given file extensions.
package droidninja.filepicker.utils;

import android.webkit.MimeTypeMap;

import java.net.URLConnection;

public final class FilePickerUtils {

    private FilePickerUtils() {
    }

    public static boolean contains(String[] types, String mimeType) {
        if (types == null || mimeType == null) return false;
        for (String type : types) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
            if (mime == null) mime = URLConnection.guessContentTypeFromName("file." + type);
            if (mimeType.equals(mime)) return true;
        }
        return false;
    }
}
