/*
 * Feeds getRealPathFromUri several Uris that lead to no file and expects null for each one.
 * Robolectric's ShadowContentResolver supplies the query results and input streams. The second
 * test also registers two document provider authorities, so that Uris under them are recognised as
 * documents.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.util.Collections;

/** The path of a picked cover picture, as FilterFragment reads it from the crop result's Uri. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UriFilePathTest {

    @Test
    public void aUriThatLeadsToNoFileGivesNoPath() {
        Application app = RuntimeEnvironment.getApplication();
        // a content Uri whose query finds no row
        Uri gone = Uri.parse("content://media/external/images/media/7");
        // A cursor that has the _data column but no rows gives the lookup nothing to read.
        RoboCursor empty = new RoboCursor();
        empty.setColumnNames(Collections.singletonList("_data"));
        shadowOf(app.getContentResolver()).setCursor(gone, empty);
        assertNull(UriFilePathKt.getRealPathFromUri(app, gone));

        // a photos Uri whose content is no picture
        Uri photo = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/p");
        // Text bytes take the place of an image, so the content does not decode as a picture.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream("not a picture".getBytes()));
        assertNull(UriFilePathKt.getRealPathFromUri(app, photo));
    }

    @Test
    public void aDocumentWhoseFileIsUnknownGivesNoPath() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        for (String authority : new String[]{"com.android.providers.downloads.documents", "com.android.providers.media.documents"}) {
            ResolveInfo info = new ResolveInfo();
            info.providerInfo = new ProviderInfo();
            info.providerInfo.authority = authority;
            // DocumentsContract treats a Uri as a document only when its authority belongs to a
            // provider that answers PROVIDER_INTERFACE, so both authorities are registered here.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        }
        // both stores have the row, but no file for it
        RoboCursor noFile = new RoboCursor();
        noFile.setColumnNames(Collections.singletonList("_data"));
        // A single row whose _data is null: the row is found, but it holds no file path.
        noFile.setResults(new Object[][]{{null}});
        resolver.setCursor(Uri.parse("content://downloads/public_downloads/5"), noFile);
        // The same cursor answers both the downloads Uri for document 5 and the external audio
        // table.
        resolver.setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, noFile);

        assertNull(UriFilePathKt.getRealPathFromUri(app, Uri.parse("content://com.android.providers.downloads.documents/document/5")));
        // audio%3A9 is the document id audio:9 in encoded form.
        assertNull(UriFilePathKt.getRealPathFromUri(app, Uri.parse("content://com.android.providers.media.documents/document/audio%3A9")));
    }
}
