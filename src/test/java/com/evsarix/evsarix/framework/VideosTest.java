/*
 * Covers the video service manager's queries for videos, channels, playlists and live lists, along
 * with favorites, watched videos, follows and shares. The small static helpers wrap one manager
 * call each through reply, and the tests chain them. Favorites and watched videos go to the server
 * when a user is logged in and stay in local storage otherwise; the two middle tests check each
 * path, including removal. The last test reads follows, shares and playlist follows back through
 * their list calls.
 */
package com.evsarix.evsarix.framework;

import static com.evsarix.testsupport.LibraryBackend.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.ChannelItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.HotUserChannelItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.LiveVideoItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.PageItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.PlaylistItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.VideoItem;
import com.evsarix.testsupport.LibraryBackend;

/** Video, channel and playlist queries, favorites and watched videos (server and local), follows and shares. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Supplies the backend and the login used by the logged-in tests; the local test skips the
     * login.
     */
    @Rule
    public final LibraryBackend library = new LibraryBackend();

    /**
     * Looked up on each use instead of being kept in a field.
     */
    private static EvsarixVideoServiceManager videos() {
        return EvsarixVideoServiceManager.defaultManager();
    }

    /**
     * Reads the first page of up to 10 favorites.
     */
    private static VideoItem[] favorites() {
        return reply(done -> videos().getFavoriteVideoList(1, 10, new EvsarixHttpResponseHandler() {
            @Override public void onGetVideoFavoriteListSuccess(int status, Boolean success, String errMsg, VideoItem[] items, PageItem page) { done.accept(items); }
        }));
    }

    private static VideoItem[] watched() {
        return reply(done -> videos().getWatchedVideoList(1, 10, new EvsarixHttpResponseHandler() {
            @Override public void onUserWatchedListSuccess(int status, Boolean success, String errMsg, VideoItem[] items, PageItem page) { done.accept(items); }
        }));
    }

    /**
     * The success flag is dropped; the helper makes the call and completes through
     * onAddVideoFavoriteSuccess.
     */
    private static void favorite(VideoItem video) {
        reply(done -> videos().addVideoToUserFavoriteList(video, new EvsarixHttpResponseHandler() {
            @Override public void onAddVideoFavoriteSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        }));
    }

    private static void watch(VideoItem video) {
        reply(done -> videos().addVideoToWatchedList(video, new EvsarixHttpResponseHandler() {
            @Override public void onAddVideoWatchedSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        }));
    }

    private static void unfavorite(String videoId) {
        reply(done -> videos().removeVideoFromUserFavoriteList(videoId, new EvsarixHttpResponseHandler() {
            @Override public void onRemoveVideoFavoriteSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        }));
    }

    @Test
    public void videoChannelPlaylistAndLiveQueries() {
        library.login("ann@example.org");
        // Video "7" comes back titled "Video 7".
        VideoItem video = reply(done -> videos().getVideoInfo("7", new EvsarixHttpResponseHandler() {
            @Override public void onVideoSuccess(int status, Boolean success, String errMsg, VideoItem item) { done.accept(item); }
        }));
        assertEquals("Video 7", video.title);
        // Six channels carry tag2, starting with "Channel 1".
        ChannelItem[] tagged = reply(done -> videos().getChannelListUnderTag(new String[] {"tag2"}, 1, 10, new EvsarixHttpResponseHandler() {
            @Override public void onGetChannelListUnderTagSuccess(int status, Boolean success, String errMsg, ChannelItem[] items, PageItem page) { done.accept(items); }
        }));
        assertEquals(6, tagged.length);
        assertEquals("Channel 1", tagged[0].title);
        // Every playlist returned must belong to channel "3"; the first is checked.
        PlaylistItem[] playlists = reply(done -> videos().getChannelPlayListByPage("3", 1, 10, new EvsarixHttpResponseHandler() {
            @Override public void onGetChannelPlayListSuccess(int status, Boolean success, String errMsg, PlaylistItem[] items, PageItem page) { done.accept(items); }
        }));
        assertEquals("3", playlists[0].channelID);
        // Page 2 with size 5 must start at video "6" (videos 6 to 10). Otherwise null is passed,
        // and the next line fails. totalPages 4 at size 5 means 16 to 20 recommended videos.
        PageItem page = reply(done -> videos().getRecommendVideoList(2, 5, new EvsarixHttpResponseHandler() {
            @Override public void onGetRecommendVideoListSuccess(int status, Boolean success, String errMsg, VideoItem[] items, PageItem page) { done.accept(items[0].ID.equals("6") ? page : null); }
        }));
        assertEquals(4, page.totalPages);
        // Live list type 1 answers with titles such as "internationalNews live 1".
        LiveVideoItem[] live = reply(done -> videos().getLiveVideoList(1, 1, 10, new EvsarixHttpResponseHandler() {
            @Override public void onGetLiveVideoListSuccess(int status, Boolean success, String errMsg, LiveVideoItem[] items, PageItem page) { done.accept(items); }
        }));
        assertEquals("internationalNews live 1", live[0].title);
        // The page token reads as an offset: "p5" with 5 items returns PLx-6 through PLx-10, and
        // the next token is "p10".
        String next = reply(done -> videos().getYoutubePlayListItems("PLx", 5, "p5", new EvsarixHttpResponseHandler() {
            @Override public void onGetYoutubePlayListItemsSuccess(int status, Boolean success, String errMsg, PlaylistItem playlist, String nextPageToken) { done.accept(playlist.videos.length + " " + playlist.videos[0].sourceID + " " + nextPageToken); }
        }));
        assertEquals("5 PLx-6 p10", next);
    }

    @Test
    public void favoritesAndWatchedGoToTheServerWhenLoggedIn() {
        library.login("ann@example.org");
        // An empty JSON object gives a blank video; only the ID is set.
        VideoItem video = new VideoItem(new JSONObject());
        video.ID = "7";
        favorite(video);
        // The watch time is set before the call, and the watched list must return the same 42.
        video.watchedAt = 42;
        watch(video);
        // A video read back from the server favorites is flagged with isFavorited 1.
        assertEquals(1, favorites()[0].isFavorited);
        assertEquals(42, watched()[0].watchedAt);
        // getLayoutMyLuke delivers watched, favorite and shared videos plus playlists; only the
        // favorites are checked.
        VideoItem[] myFavorites = reply(done -> videos().getLayoutMyLuke(new EvsarixHttpResponseHandler() {
            @Override public void onGetLayoutMyLukeSuccess(int status, Boolean success, String errMsg, VideoItem[] watched, VideoItem[] favorites, VideoItem[] shared, PlaylistItem[] playlists) { done.accept(favorites); }
        }));
        assertEquals("7", myFavorites[0].ID);
        unfavorite("7");
        assertEquals(0, favorites().length);
        // Local storage holds no favorites either, so the logged-in path writes nothing locally.
        assertEquals(0, new EvsarixDBProfileManager().getAllFavoriteVideoList().length);
    }

    @Test
    public void favoritesAndWatchedStayLocalWhenNotLoggedIn() {
        // No login here, so every call below uses local storage.
        VideoItem video = new VideoItem(new JSONObject());
        video.ID = "yt-abc";
        video.title = "Local one";
        favorite(video);
        // Watching the same video twice still leaves one watched entry.
        watch(video);
        watch(video);
        assertEquals("Local one", favorites()[0].title);
        assertEquals(1, watched().length);
        // Removal by ID works on the local list as well.
        unfavorite("yt-abc");
        assertEquals(0, favorites().length);
    }

    @Test
    public void followsAndSharesAreListedBack() {
        library.login("ann@example.org");
        // Ann's channel id selects whose follows and shares are listed below.
        String annChannel = EvsarixAccountManager.defaultManager().getCurrentUser().channelId;
        reply(done -> videos().followChannel("3", new EvsarixHttpResponseHandler() {
            @Override public void onFollowChannelSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        }));
        // Lists the channels that Ann's channel follows; channel "3" must be first.
        ChannelItem[] followed = reply(done -> videos().getFollowedChannelList(0, annChannel, 1, 10, new EvsarixHttpResponseHandler() {
            @Override public void onGetChannelFollowListSuccess(int status, Boolean success, String errMsg, ChannelItem[] items, PageItem page) { done.accept(items); }
        }));
        assertEquals("3", followed[0].ID);

        // Shares the existing video "7" as a Facebook post.
        reply(done -> videos().shareVideo(EvsarixConstant.EvsarixSocialVendorFacebook, "post-1", "7", new EvsarixHttpResponseHandler() {
            @Override public void onShareVideoSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        }));
        // Adds video "yt-new" to the share list under a second post and receives its new id.
        String sharedId = reply(done -> videos().addNewVideoToShareList("yt-new", EvsarixConstant.EvsarixSocialVendorFacebook, "post-2", 0, new EvsarixHttpResponseHandler() {
            @Override public void onAddNewVideoToShareList(int status, Boolean success, String errMsg, String videoId) { done.accept(videoId); }
        }));
        VideoItem[] shared = reply(done -> videos().getSharedVideoList(annChannel, 1, 10, new EvsarixHttpResponseHandler() {
            @Override public void onGetVideoSharedListSuccess(int status, Boolean success, String errMsg, VideoItem[] items, PageItem page) { done.accept(items); }
        }));
        // The newest share comes first: the added video's id, then "7".
        assertEquals(sharedId + " 7", shared[0].ID + " " + shared[1].ID);
        HotUserChannelItem[] hot = reply(done -> videos().getLayoutLuker(new EvsarixHttpResponseHandler() {
            @Override public void onGetLayouLukerSuccess(int status, Boolean success, String errMsg, HotUserChannelItem[] items) { done.accept(items); }
        }));
        // Ann's channel in the hot list counts both shares; the count arrives as the string "2".
        assertEquals("2", Arrays.stream(hot).filter(channel -> channel.ID.equals(annChannel)).findFirst().get().sharesCount);

        // Following playlist "PLx" returns its id, and the check afterwards must report it
        // followed under that same id.
        String playlistId = reply(done -> videos().NewAndFollowPlayList("PLx", 0, new EvsarixHttpResponseHandler() {
            @Override public void onNewAndFollowPlayListSuccess(int status, Boolean success, String errMsg, String id) { done.accept(id); }
        }));
        Boolean following = reply(done -> videos().CheckFollowedPlayList("PLx", new EvsarixHttpResponseHandler() {
            @Override public void onCheckFollowedPlayListSuccess(int status, Boolean success, String errMsg, boolean followed, String id) { done.accept(followed && id.equals(playlistId)); }
        }));
        assertTrue(following);
    }
}
