package raltavo.zeemedia.mystory.dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.models.response.Feeds;

import static org.junit.Assert.assertEquals;

/** The feed tabs' offline cache: a table per tab, newest first, and the favourites filter. */
@RunWith(RobolectricTestRunner.class)
public class FeedsDAOTest {

    private static Feeds feed(int id, String updated, boolean favourite, String image) {
        return JsonHelper.parseJson("{\"feed_id\":" + id + ",\"feed_type\":\"Image\",\"updateddate\":\"" + updated
                + "\",\"is_favourite\":" + favourite + ",\"image_list\":[\"" + image + "\"],\"video_list\":[]}", Feeds.class);
    }

    private static List<Integer> ids(List<Feeds> feeds) {
        List<Integer> ids = new ArrayList<>();
        for (Feeds f : feeds) {
            ids.add(f.getFeedId());
        }
        return ids;
    }

    @Test
    public void eachTabCachesItsOwnRowsAndFavouritesShowOnlyFavouritedOnes() throws Exception {
        AppTestSupport.freshApp();
        FeedsDAO dao = FeedsDAO.getInstance();
        List<Feeds> page = Arrays.asList(feed(1, "2017-03-14 10:15:02", true, "http://h/media/1/a.jpg"),
                feed(2, "2017-03-15 09:00:00", true, "http://h/media/2/b.jpg"));
        dao.insertFeeds(DataBaseContext.getDBObject(1), "feeds", page);
        dao.insertFeeds(DataBaseContext.getDBObject(1), "favourite_feeds", page);
        dao.deleteFeeds(DataBaseContext.getDBObject(1), "feeds");

        assertEquals(Arrays.asList(), ids(dao.getFeedsByType(DataBaseContext.getDBObject(0), "feeds")));
        List<Feeds> cached = dao.getFeedsByType(DataBaseContext.getDBObject(0), "favourite_feeds");
        assertEquals(Arrays.asList(2, 1), ids(cached));
        assertEquals("http://h/media/1/a.jpg", cached.get(1).getMediaList().get(0).getMediaUrl());

        // Unfavourited on the details screen: the cached favourites tab no longer shows it.
        dao.updateFavouriteRecord(DataBaseContext.getDBObject(1), "favourite_feeds", false, 2);
        assertEquals(Arrays.asList(1), ids(dao.getFavouriteFeeds(DataBaseContext.getDBObject(0))));
    }
}
