/*
 * Checks that search keywords written through MusicDao's SearchHistoryDao are read back newest
 * first after restartApp, and that clearing the history keeps it empty across a restart.
 * restartApp runs before each test and again before every read, so each read follows a simulated
 * restart of the app.
 */
package unnamed;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static unnamed.DataRestart.awaitUntil;
import static unnamed.DataRestart.restartApp;

import android.app.Application;

import free.local.mp3.music.player.modle.SearchHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryDaoTest {

    private final MusicDao.SearchHistoryDao history = MusicDao.instance.getSearchHistoryDao();

    @Before
    public void start() {
        restartApp();
    }

    private List<String> keywords() {
        List<String> words = new ArrayList<>();
        for (SearchHistory h : history.getRecentSearches()) words.add(h.getKeyWord());
        return words;
    }

    @Test
    public void searchHistorySurvivesARestartNewestFirst() throws InterruptedException {
        history.addKeyword("queen");
        // The short sleeps keep the writes apart in time, so the newest-first order of "queen"
        // then "abba" is well defined.
        Thread.sleep(5);
        history.addKeyword("abba");
        Thread.sleep(5);
        // searching again refreshes the keyword instead of adding a second row
        history.addKeyword("queen");

        restartApp();
        assertEquals(asList("queen", "abba"), keywords());

        history.clearHistory();
        // The test waits until the LitePal table holds no SearchHistory rows before restarting, so
        // the restart reads the cleared state.
        awaitUntil(() -> LitePal.findAll(SearchHistory.class).isEmpty());
        restartApp();
        assertEquals(emptyList(), keywords());
    }
}
