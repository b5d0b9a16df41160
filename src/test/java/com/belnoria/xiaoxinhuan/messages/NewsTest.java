package com.belnoria.xiaoxinhuan.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.belnoria.xiaoxinhuan.Fragment.HomeFragment;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.InformationListActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.NewsDetailsActivity;
import com.mylhyl.crlayout.SwipeRefreshListView;

import org.junit.Test;

/** The news feed of the home page, the news of one type, and the article. */
public class NewsTest extends MessagesTestBase {

    /** Opens the article the intent names and waits for it. */
    private static View article(Intent intent) {
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        View article = open(intent, NewsDetailsActivity.class).findViewById(android.R.id.content);
        waitFor("the article", () -> !text(article, R.id.news_details_title).isEmpty());
        return article;
    }

    // An account without a watch falls back to the news home page; a tap opens the article.
    @Test
    public void homePageNewsFeedOpensTheArticle() {
        register("13500000221", "secret1");
        logIn("13500000221", "secret1");
        MainActivity main = open(new Intent(app(), MainActivity.class), MainActivity.class);
        assertEquals(str(R.string.kq_home_nodevice_tips), toast());
        assertEquals(MainActivity.FRAGMENT_HOME, ((ViewPager) main.findViewById(R.id.content_vp)).getCurrentItem());
        View home = fragment(main, HomeFragment.class).getView();
        ListView news = ((SwipeRefreshListView) home.findViewById(R.id.home_listview)).getScrollView();
        waitFor("the news", () -> rows(news) == 3);
        assertEquals("开学季安全提醒", rowText(news, 0, R.id.list_news_tv));
        assertEquals("新功能：日程提醒", rowText(news, 2, R.id.list_news_tv));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.ViewPager_newslist)).getAdapter().getCount());

        news.performItemClick(null, 3, 0);
        View article = article(nextStarted());
        assertEquals("手表续航小技巧", text(article, R.id.news_details_title));
        assertEquals("降低定位频率可以延长续航。", text(article, R.id.news_details_content));
        assertTrue(text(article, R.id.news_details_date).endsWith("  15:30"));
    }

    // The news list of one type, opened with the type its callers pass, ends where its news end.
    @Test
    public void newsOfOneType() {
        InformationListActivity list = open(new Intent(app(), InformationListActivity.class).putExtra("typeId", 2),
                InformationListActivity.class);
        assertEquals(str(R.string.kq_home_shopping), text(list.findViewById(android.R.id.content), R.id.main_title_textview));
        SwipeRefreshListView view = list.findViewById(R.id.infomation_listview);
        ListView news = view.getScrollView();
        waitFor("the news of type 2", () -> rows(news) == 2);
        assertEquals("手表续航小技巧", rowText(news, 0, R.id.list_news_tv));
        assertEquals("周末亲子活动", rowText(news, 1, R.id.list_news_tv));
        settle();
        assertFalse(footerSays(news, str(R.string.app_Data_Empty)));
        list.onListLoad();  // scrolled to the end: the next page is short, so the list says it has no more
        waitFor("the end of the news", () -> footerSays(news, str(R.string.app_Data_Empty)));
        assertEquals(2, rows(news));

        news.performItemClick(null, 1, 0);
        assertEquals("周末亲子活动", text(article(nextStarted()), R.id.news_details_title));
    }
}
