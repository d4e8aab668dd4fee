package myplayer.hdviewwith.photobackgroundthemes;

import android.content.ContentResolver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Host part: a URI without a scheme names no provider, so a device's ContentResolver throws
 * FileNotFoundException for it (Robolectric's default hands back a stream that fails on read). A
 * URI that is not a content URI holds no grant to persist, so a device throws SecurityException.
 */
@Implements(ContentResolver.class)
public class DeviceContentResolver extends ShadowContentResolver {

    @Implementation
    @Override
    protected InputStream openInputStream(Uri uri) throws FileNotFoundException {
        if (uri.getScheme() == null) {
            throw new FileNotFoundException("No content provider: " + uri);
        }
        return super.openInputStream(uri);
    }

    @Implementation
    @Override
    protected void takePersistableUriPermission(Uri uri, int modeFlags) {
        if (!"content".equals(uri.getScheme())) {
            throw new SecurityException("No persistable permission grants found for " + uri);
        }
        super.takePersistableUriPermission(uri, modeFlags);
    }
}
