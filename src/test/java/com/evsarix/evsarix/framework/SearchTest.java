/*
 * Runs one logged-in session through the search calls of the video and search managers, and checks
 * both the answers and the keyword histories those searches leave. Each call sits inside reply.
 * Its anonymous handler overrides one success callback and passes that payload to done, and the
 * assertions read whatever reply returns. Order matters here: the history is read after
 * searchChannel and searchUser, and the keyword lists after searchKeyword, so each history check
 * depends on the searches made earlier in the same method.
 */
package com.evsarix.evsarix.framework;

import static com.evsarix.testsupport.LibraryBackend.reply;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.ChannelItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.CustomSearchHotRecordItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.CustomSearchResultItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.PageItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.VideoItem;
import com.evsarix.evsarix.framework.EvsarixUserResponseHandler.EvsarixUser;
import com.evsarix.testsupport.LibraryBackend;

/** Channel, user, YouTube and keyword search, and the keyword histories they leave. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Supplies the backend and the login that every manager call below goes through.
     */
    @Rule
    public final LibraryBackend library = new LibraryBackend();

    @Test
    public void searchesAreAnsweredAndRemembered() {
        // The session needs a known user so that the searches below are recorded in that user's
        // history.
        library.login("ann@example.org");
        EvsarixVideoServiceManager videos = EvsarixVideoServiceManager.defaultManager();
        // Only onSearchChannelSuccess is overridden, so done is reached only when the channel
        // search succeeds; any other callback leaves the reply unanswered.
        ChannelItem[] channels = reply(done -> videos.searchChannel("Channel 3", 1, 20, new EvsarixHttpResponseHandler() {
            @Override public void onSearchChannelSuccess(int status, Boolean success, String errMsg, ChannelItem[] items, PageItem page) { done.accept(items); }
        }));
        assertEquals(1, channels.length);
        EvsarixUser[] users = reply(done -> videos.searchUser("ann", 1, 10, new EvsarixUserResponseHandler() {
            @Override public void onSearchUserSuccess(int status, Boolean success, String errMsg, EvsarixUser[] items, EvsarixHttpResponseHandler.PageItem page) { done.accept(items); }
        }));
        assertEquals("ann", users[0].userName);
        // History type 0 must hold exactly "Channel 3": the channel search is recorded, and the
        // user search made just before it adds nothing to this list.
        String[] history = reply(done -> videos.getSearchHistoryList(0, new EvsarixHttpResponseHandler() {
            @Override public void onGetSearchHistoryListSuccess(int status, Boolean success, String errMsg, String[] keys) { done.accept(keys); }
        }));
        assertEquals("Channel 3", String.join(",", history));
        // Asking for 3 results yields exactly 3. The titles are built from the query plus a
        // 1-based index, so the first is "cats and dogs video 1".
        VideoItem[] found = reply(done -> videos.searchYoutube("cats and dogs", 3, new EvsarixHttpResponseHandler() {
            @Override public void onSearchYoutubeSuccess(int status, Boolean success, String errMsg, VideoItem[] items) { done.accept(items); }
        }));
        assertEquals(3, found.length);
        assertEquals("cats and dogs video 1", found[0].title);

        EvsarixSearchManager search = EvsarixSearchManager.defaultManager();
        // The query, the count 11 and the site all appear in the first result: "bbc", then 11 in
        // the title and "youtube.com" as its display link.
        ArrayList<CustomSearchResultItem> results = reply(done -> search.searchKeyword("bbc", "youtube.com", 11, "year", new EvsarixHttpResponseHandler() {
            @Override public void onSearchKeyworkSuccess(int status, Boolean success, String errMsg, ArrayList<CustomSearchResultItem> items) { done.accept(items); }
        }));
        assertEquals("bbc 11 youtube.com", results.get(0).title + " " + results.get(0).displayLink);
        // The user's own keyword list now holds just the single keyword searched above.
        ArrayList<String> mine = reply(done -> search.getHistoryMyKeyword(new EvsarixHttpResponseHandler() {
            @Override public void onHistoryMyKeywordSuccess(int status, Boolean success, String errMsg, ArrayList<String> items) { done.accept(items); }
        }));
        assertEquals("[bbc]", mine.toString());
        // After one "bbc" search the top list ranks it first with count 1.
        ArrayList<CustomSearchHotRecordItem> top = reply(done -> search.getHistoryTopKeyword(new EvsarixHttpResponseHandler() {
            @Override public void onHistoryTopKeywordSuccess(int status, Boolean success, String errMsg, ArrayList<CustomSearchHotRecordItem> items) { done.accept(items); }
        }));
        assertEquals("bbc 1", top.get(0).keyword + " " + top.get(0).count);
    }
}
