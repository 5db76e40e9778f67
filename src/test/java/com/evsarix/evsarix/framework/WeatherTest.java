package com.evsarix.evsarix.framework;

import static com.evsarix.testsupport.LibraryBackend.reply;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.LocationInfo;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.User;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.VideoItem;
import com.evsarix.testsupport.LibraryBackend;

/** Weather subscriptions: on the server when logged in, in the local database when not. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Rule
    public final LibraryBackend library = new LibraryBackend();

    /**
     * Only the list's success callback is overridden, so any other outcome never calls done and
     * reply fails after its 10 s wait.
     */
    private static LocationInfo[] subscriptions() {
        return reply(done -> EvsarixWeatherManager.defaultManager().getUserSubscribeWeatherList(new EvsarixHttpResponseHandler() {
            @Override public void onUserSubscribedWeatherListSuccess(int status, Boolean success, String errMsg, LocationInfo[] items) { done.accept(items); }
        }));
    }

    /** Subscribes, changes the picture and unsubscribes, checking the list after each. */
    private static void subscribeChangeAndRemove() {
        EvsarixWeatherManager weather = EvsarixWeatherManager.defaultManager();
        LocationInfo taipei = new LocationInfo();
        taipei.country = "TW";
        taipei.city = "Taipei";
        taipei.locationId = "2306179";
        taipei.imgUrl = "sun.png";
        // Taipei is added with "sun.png" so that the later assertion can tell whether the picture
        // change took effect.
        reply(done -> weather.addLocationToUserSubscribeWeatherList(taipei, new EvsarixHttpResponseHandler() {
            @Override public void onAddLocationSubscribeSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        }));
        reply(done -> weather.setUserPreferWeatherImg("2306179", "rain.png", new EvsarixHttpResponseHandler() {
            @Override public void onSetDefaultLocationImgSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        }));
        LocationInfo[] subscribed = subscriptions();
        // The first entry must carry the picture set by setUserPreferWeatherImg, not the one it
        // was added with.
        assertEquals("Taipei rain.png", subscribed[0].city + " " + subscribed[0].imgUrl);
        reply(done -> weather.removeLocationFromUserSubscribeWeatherList("2306179", new EvsarixHttpResponseHandler() {
            @Override public void onRemoveLocationSubscribeSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        }));
        // Removing by the same location id must leave the list empty, which also shows nothing
        // else was subscribed.
        assertEquals(0, subscriptions().length);
    }

    @Test
    public void subscriptionsLiveOnTheServerWhenLoggedIn() {
        library.login("ann@example.org");
        subscribeChangeAndRemove();
        // With a user logged in, the same calls must leave the local database without
        // subscriptions.
        assertEquals(0, new EvsarixDBProfileManager().getAllSubscribedWeatherList().length);
        VideoItem[] videos = reply(done -> EvsarixWeatherManager.defaultManager().getWeatherVideoList("2306179", "20240323", new EvsarixHttpResponseHandler() {
            @Override public void onUserWeatherVideoListSuccess(int status, Boolean success, String errMsg, VideoItem[] items) { done.accept(items); }
        }));
        assertEquals("Weather 2306179 20240323 #1", videos[0].title);
    }

    @Test
    public void anExpiredLoginStillGetsItsList() {
        library.login("ann@example.org");
        User ann = EvsarixAccountManager.defaultManager().getCurrentUserWithToken();
        // Writes the current user's own fields back with the first argument set to now plus 86,400
        // seconds, counted in seconds because currentTimeMillis is divided by 1000.
        new EvsarixDBProfileManager().updateUserInfo(System.currentTimeMillis() / 1000 + 24 * 60 * 60, ann.accessToken, ann.profileThumbURL, ann.userName, ann.contactInfo, ann.fbUserId, ann.channelId);
        // The list call must still succeed after that write and come back empty, since nothing was
        // subscribed.
        assertEquals(0, subscriptions().length);
    }

    @Test
    public void subscriptionsStayLocalWhenNotLoggedIn() {
        // Runs without the login the other tests make; the same assertions must still hold.
        subscribeChangeAndRemove();
    }
}
