/*
 * Checks MultipartService in two ways. The first test creates an image feed and a video feed on
 * the server and writes two small JPEGs and a 2048-byte clip. It queues these in media_sync, with
 * the second feed queued first, then runs the service. It waits until the local queue is empty and
 * the server shows the clip on the video feed, and then checks where each file landed. The second
 * test calls getImageMetada directly on a landscape JPEG whose EXIF says rotate 90, and expects it
 * to be reported as portrait.
 */
package raltavo.zeemedia.mystory.multipart;

import android.app.Application;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.dao.MediaSyncDAO;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.models.requests.Metadata;
import raltavo.zeemedia.mystory.models.response.User;

import static org.junit.Assert.assertEquals;

/** J41: the media_sync queue goes up feed by feed, and each confirmed file leaves the queue. */
@RunWith(RobolectricTestRunner.class)
public class MultipartServiceTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
    }

    @Test
    public void uploadsEveryQueuedFeedInTurnAndClearsEachConfirmedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = AppTestSupport.signUp("Ann", "ann@example.com", "secret12");
        // The feeds are read back with this account's guid, so it is stored locally as well as on
        // the server.
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), user);
        // These server feed ids are the keys the queued media rows carry.
        int first = post(user, "Image"), second = post(user, "Video");
        File dir = app.getExternalFilesDir(null);
        File a = new File(dir, "a.jpg"), b = new File(dir, "b.jpg"), clip = new File(dir, "clip.mp4");
        // The two images are 32x24 (landscape) and 24x32 (portrait), so both pixel shapes are
        // uploaded.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", a);
        ImageIO.write(new BufferedImage(24, 32, BufferedImage.TYPE_INT_RGB), "jpg", b);
        Files.write(clip.toPath(), new byte[2048]);
        // The clip is only zero bytes, so a rotation of "0" is registered for its path, giving the
        // retriever a value to return.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // The later feed is queued first, so the test does not depend on queue order matching feed
        // order.
        MediaSyncDAO.getInstance().insertMedia(DataBaseContext.getDBObject(1), second,
                Arrays.asList(clip.getPath()), Arrays.asList("clip.mp4"));
        MediaSyncDAO.getInstance().insertMedia(DataBaseContext.getDBObject(1), first,
                Arrays.asList(a.getPath(), b.getPath()), Arrays.asList("a.jpg", "b.jpg"));

        app.startService(new Intent(app, MultipartService.class));
        // The wait needs both the emptied queue (read through DB object 0) and the server-side
        // video. An empty queue alone could be seen before the server reflects the last upload.
        AppTestSupport.runServices(() -> MediaSyncDAO.getInstance().getMediaList(DataBaseContext.getDBObject(0), 0).isEmpty()
                && feed(user, second).getJSONArray("video_list").length() == 1);
        JSONArray images = feed(user, first).getJSONArray("image_list");
        assertEquals(2, images.length());
        // The images must not leak into the image feed's video list.
        assertEquals(0, feed(user, first).getJSONArray("video_list").length());
    }

    @Test
    public void photoTurnedByItsExifIsSentAsPortrait() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "turned.jpg");
        // The image is 32 wide by 24 high, which is landscape. The EXIF rotate-90 tag written next
        // makes it portrait when displayed.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // create() gives a service instance without starting it, so only the metadata method runs.
        Metadata metadata = Robolectric.buildService(MultipartService.class).create().get().getImageMetada(photo.getPath());
        // The orientation is read from the JSON that JsonHelper builds, the form the metadata
        // takes when serialized.
        assertEquals("portrait", JsonHelper.buildJsonArray(Arrays.asList(metadata)).getJSONObject(0).getString("orientation"));
    }

    private static int post(User user, String type) throws Exception {
        return AppTestSupport.call("POST", "api/feeds/add", new JSONObject().put("feed_type", type)
                .put("content", type).put("posted_location", "Delhi"), user.getGuid()).getInt("feed_id");
    }

    private static JSONObject feed(User user, int id) throws Exception {
        // Only the first page of 20 feeds is searched, which is enough for the two feeds this test
        // creates.
        JSONArray feeds = AppTestSupport.call("GET", "api/feeds?pageNumber=1&PageSize=20", null, user.getGuid()).getJSONArray("feeds");
        for (int i = 0; i < feeds.length(); i++) {
            if (feeds.getJSONObject(i).getInt("feed_id") == id) {
                return feeds.getJSONObject(i);
            }
        }
        // Fails with the missing id instead of a NullPointerException further on.
        throw new AssertionError("no feed " + id);
    }
}
