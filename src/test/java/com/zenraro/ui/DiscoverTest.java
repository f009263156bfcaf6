package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.fragment.FousFragment;
import com.zenraro.fragment.HomeFragment;
import com.zenraro.fragment.HomeNewLiveFragment;
import com.zenraro.fragment.RecommendFragment;
import com.zenraro.model.User;
import com.zenraro.view.RefreshableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.DiscoverPaths;
import server.Store;

/** J26: the older home's pages and the discovery screens list what the server holds and open it. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @After
    public void tearDown() {
        Screens.stop();
    }

    @Test
    public void homePagesListFollowedRecommendedAndNewLivesAndVideos() throws Exception {
        Screens.start(false);
        Store.Account ann = StandIn.register("13900000101", "secret", "Ann");
        Store.Account bob = StandIn.register("13900000102", "secret", "Bob");
        Store.Account cat = StandIn.register("13900000103", "secret", "Cat");
        Discover.live(bob);
        Discover.video(cat, "Cat sings", null);
        Discover.post(ann, "/user/add_follow", "to_uid", bob.uid());
        Discover.post(ann, "/user/add_follow", "to_uid", cat.uid());
        StandIn.server.api.area(DiscoverPaths.class).place("square_banner", bob.uid());
        StandIn.server.api.area(DiscoverPaths.class).place("recommend_live", cat.uid());
        StandIn.login("13900000101", "secret");

        HomeFragment home = Discover.host(new HomeFragment());
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewpager);
        RecommendFragment recommended = (RecommendFragment) page(home, RecommendFragment.class);
        RecyclerView recList = (RecyclerView) recommended.getView().findViewById(R.id.recyclerview);
        Discover.until(() -> recList.getAdapter() != null && recList.getAdapter().getItemCount() == 2);

        pager.setCurrentItem(0);
        FousFragment fous = (FousFragment) page(home, FousFragment.class);
        ListView followed = ((RefreshableListView) fous.getView().findViewById(R.id.listview)).getRefreshableView();
        Discover.until(() -> followed.getAdapter() != null && followed.getAdapter().getCount() == 2);
        ListAdapter items = followed.getAdapter();
        assertEquals("Bob", ((User) items.getItem(0)).getNick());
        assertEquals("Cat sings", ((User) items.getItem(1)).getTitle());
        items.getView(0, null, followed).findViewById(R.id.rf).performClick();
        assertEquals("Bob", ((User) Screens.started(LiveClientActivity.class).getSerializableExtra("liveVideo")).getNick());

        pager.setCurrentItem(2);
        HomeNewLiveFragment newLives = (HomeNewLiveFragment) page(home, HomeNewLiveFragment.class);
        RecyclerView liveList = (RecyclerView) newLives.getView().findViewById(R.id.recyclerview);
        Discover.until(() -> liveList.getAdapter() != null && liveList.getAdapter().getItemCount() > 1);
    }

    /** The pager's page of this type, once the pager shows it. */
    private static Fragment page(HomeFragment home, Class<?> type) {
        Fragment[] found = new Fragment[1];
        Discover.until(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                found[0] = type.isInstance(f) && f.getView() != null ? f : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }
}
