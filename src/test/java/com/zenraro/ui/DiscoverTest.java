/*
 * Checks that the older home's pager pages and the discovery screens list what the test seeds on
 * the server, and that a row opens the right screen. Tests seed lives, videos, follows, events and
 * slots filled through DiscoverPaths.place. They then log in, host a fragment or open an activity,
 * and wait with advanceUntil until the adapters reach the expected counts. Pager pages are created
 * by the pager rather than the test, so the page helper polls HomeFragment's child fragment
 * manager until a page of the wanted class has a view.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshExpandableListView;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.fragment.ActivityFragment;
import com.zenraro.fragment.FousFragment;
import com.zenraro.fragment.HomeFragment;
import com.zenraro.fragment.HomeNewLiveFragment;
import com.zenraro.fragment.HotVideoFragment;
import com.zenraro.fragment.RecommendFragment;
import com.zenraro.holder.FindTypeActiveHolder;
import com.zenraro.model.User;
import com.zenraro.page.FindPage;
import com.zenraro.view.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CirclePaths;
import server.DiscoverPaths;
import server.Store;

/** J26: the older home's pages and the discovery screens list what the server holds and open it. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void homePagesListFollowedRecommendedAndNewLivesAndVideos() throws Exception {
        Screens.start(false);
        Store.Account ann = StandIn.register("13900000101", "secret", "Ann");
        Store.Account bob = StandIn.register("13900000102", "secret", "Bob");
        Store.Account cat = StandIn.register("13900000103", "secret", "Cat");
        // Bob is live and Cat has a video; Ann follows both, so her followed page holds one live
        // row and one video row.
        Screens.live(bob);
        Screens.video(cat, "Cat sings", null);
        StandIn.post(ann, "/user/add_follow", "to_uid", bob.uid());
        StandIn.post(ann, "/user/add_follow", "to_uid", cat.uid());
        StandIn.server.api.area(DiscoverPaths.class).place("square_banner", bob.uid());
        StandIn.server.api.area(DiscoverPaths.class).place("recommend_live", cat.uid());
        StandIn.login("13900000101", "secret");

        HomeFragment home = Screens.host(new HomeFragment());
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewpager);
        // The recommended page is found and filled first, before the pager is moved to the other
        // pages.
        RecommendFragment recommended = (RecommendFragment) page(home, RecommendFragment.class);
        RecyclerView recList = (RecyclerView) recommended.getView().findViewById(R.id.recyclerview);
        StandIn.advanceUntil(() -> recList.getAdapter() != null && recList.getAdapter().getItemCount() >= 2);

        // Index 0 is the followed page and index 2 the new lives, as the lookups after each
        // setCurrentItem show.
        pager.setCurrentItem(0);
        FousFragment fous = (FousFragment) page(home, FousFragment.class);
        ListView followed = ((RefreshableListView) fous.getView().findViewById(R.id.listview)).getRefreshableView();
        StandIn.advanceUntil(() -> followed.getAdapter() != null && followed.getAdapter().getCount() == 2);
        ListAdapter items = followed.getAdapter();
        // The live row comes before the video row, and row 0's rf view starts LiveClientActivity
        // carrying Bob as liveVideo.
        assertEquals("Bob", ((User) items.getItem(0)).getNick());
        assertEquals("Cat sings", ((User) items.getItem(1)).getTitle());
        items.getView(0, null, followed).findViewById(R.id.rf).performClick();
        assertEquals("Bob", ((User) Screens.started(LiveClientActivity.class).getSerializableExtra("liveVideo")).getNick());

        pager.setCurrentItem(2);
        HomeNewLiveFragment newLives = (HomeNewLiveFragment) page(home, HomeNewLiveFragment.class);
        RecyclerView liveList = (RecyclerView) newLives.getView().findViewById(R.id.recyclerview);
        StandIn.advanceUntil(() -> liveList.getAdapter() != null && liveList.getAdapter().getItemCount() > 1);
    }

    @Test
    public void hotVideosEventsAndGuessYouLikeListTheirsAndOpenThem() throws Exception {
        Screens.start(false);
        Store.Account dan = StandIn.register("13900000111", "secret", "Dan");
        Store.Account eve = StandIn.register("13900000112", "secret", "Eve");
        // Dan and Eve share city 42, and Eve ends up as the only person in Dan's guess-you-like
        // list.
        dan.put("city", "42");
        eve.put("city", "42");
        // Times are in seconds: the event started a minute ago and ends in an hour, so it is
        // running now.
        long now = System.currentTimeMillis() / 1000;
        StandIn.server.api.area(CirclePaths.class).addEvent("Summer song", now - 60, now + 3600, "http://event/summer");
        // Whatever Screens.video returns for Eve's new video is what fills the recommend_video
        // slot.
        StandIn.server.api.area(DiscoverPaths.class).place("recommend_video", Screens.video(eve, "Eve dances", null));
        StandIn.login("13900000111", "secret");

        HotVideoFragment hot = Screens.host(new HotVideoFragment());
        RecyclerView videos = (RecyclerView) hot.getView().findViewById(R.id.recyclerview);
        StandIn.advanceUntil(() -> videos.getAdapter().getItemCount() > 0);

        ActivityFragment events = Screens.host(new ActivityFragment());
        ExpandableListView eventList = ((PullToRefreshExpandableListView) events.getView()
                .findViewById(R.id.expandable_listview)).getRefreshableView();
        // One event gives one group. Once it is expanded, flat position 0 is the group and
        // position 1 its first child, and clicking that child shows the event URL as a toast.
        StandIn.advanceUntil(() -> eventList.getExpandableListAdapter().getGroupCount() == 1);
        eventList.expandGroup(0);
        eventList.performItemClick(null, 1, 0);
        Screens.toast("http://event/summer");

        DaMiBangBangActivity guess = Screens.open(DaMiBangBangActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DaMiBangBangActivity.class));
        ListView people = ((RefreshableListView) guess.findViewById(R.id.listview)).getRefreshableView();
        StandIn.advanceUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        assertEquals("Eve", ((User) people.getAdapter().getItem(0)).getNick());
    }

    @Test
    public void findPageListsBannersAndEventsAndOpensAnEvent() throws Exception {
        Screens.start(false);
        Store.Account fay = StandIn.register("13900000121", "secret", "Fay");
        long now = System.currentTimeMillis() / 1000;
        String event = String.valueOf(StandIn.server.api.area(CirclePaths.class)
                .addEvent("Dance week", now - 60, now + 3600, "http://event/dance").get("id"));
        Screens.video(fay, "Fay's dance", event);
        StandIn.server.api.area(DiscoverPaths.class).place("discover_banner", fay.uid());
        StandIn.login("13900000121", "secret");

        DemoActivity1 host = Screens.open(DemoActivity1.class, new Intent(RuntimeEnvironment.getApplication(), DemoActivity1.class));
        // FindPage is not an activity: it is built on a host activity, its view is set as the
        // content, and refresh() starts the load.
        FindPage find = new FindPage(host);
        host.setContentView(find.getView());
        find.refresh();
        StandIn.advanceUntil(() -> find.recyclerView.getAdapter() != null && find.recyclerView.getAdapter().getItemCount() >= 2);
        RecyclerView.Adapter<?> rows = find.recyclerView.getAdapter();
        // The event row is the adapter's last item; it is created and bound by hand, so its fields
        // can be reached without a layout pass.
        int last = rows.getItemCount() - 1;
        FindTypeActiveHolder row = (FindTypeActiveHolder) ((RecyclerView.Adapter) rows).createViewHolder(find.recyclerView, rows.getItemViewType(last));
        ((RecyclerView.Adapter) rows).bindViewHolder(row, last);
        assertEquals("Dance week", row.txv_name.getText().toString());
        // The row's picture opens the event's video, and its more link opens the event detail.
        row.llt_pic.performClick();
        assertEquals("Fay's dance", ((User) Screens.started(PlayVideoActivity.class).getSerializableExtra("video")).getTitle());
        row.find_rank_more.performClick();
        Screens.started(AcitiveDetailActivity.class);
    }

    @Test
    public void newLivesShowAFullPageOfLivesThenEachVideoOnce() throws Exception {
        Screens.start(false);
        Store.Account gil = StandIn.register("13900000131", "secret", "Gil");
        // Twelve live users fill one page; Gil's thirteen videos are one more than a page of
        // twelve.
        for (int i = 0; i < 12; i++) {
            Screens.live(StandIn.register(null, null, "live" + i));
        }
        for (int i = 0; i < 13; i++) {
            Screens.video(gil, "v" + i, null);
        }
        StandIn.login("13900000131", "secret");
        HomeNewLiveFragment lives = Screens.host(new HomeNewLiveFragment());
        lives.setUserVisibleHint(true);
        RecyclerView list = (RecyclerView) lives.getView().findViewById(R.id.recyclerview);
        // Row 0 is the hot users' strip; then the full page of 12 lives, the 12 newest videos, the last video.
        StandIn.advanceUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 13);
        // The first load-more adds 12 videos (13 + 12 = 25), and the second adds the one video
        // left, making 26, so no video is repeated.
        lives.onloading();
        StandIn.advanceUntil(() -> list.getAdapter().getItemCount() >= 25);
        lives.onloading();
        StandIn.advanceUntil(() -> list.getAdapter().getItemCount() > 25);
        assertEquals(26, list.getAdapter().getItemCount());
    }

    /** The pager's page of this type, once the pager shows it. */
    private static Fragment page(HomeFragment home, Class<?> type) {
        // A one-element array lets the lambda store its result, since a local captured by a lambda
        // must be effectively final.
        Fragment[] found = new Fragment[1];
        StandIn.advanceUntil(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // Keeps the last fragment that matches and has a view; a matching fragment without
                // a view does not count yet.
                found[0] = type.isInstance(f) && f.getView() != null ? f : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }
}
