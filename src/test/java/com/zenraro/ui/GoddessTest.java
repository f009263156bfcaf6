/*
 * Drives the goddess screens end to end against the in-process server: it seeds one photo and two
 * stories, logs in as a viewer, then walks from the index to the album grid, a photo's page and a
 * story's comment screen. Each step waits on the shown views with StandIn.advanceUntil before
 * asserting. Where an action changes data, the test then reads the server's own records (follows,
 * comments) rather than trusting the labels alone.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshGridView;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.model.GoddessPhoto;
import com.zenraro.model.GoddessStory;
import com.zenraro.view.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountPaths;
import server.GoddessPaths;
import server.Store;

/** J27: the goddess index with every story newest first, its album grid, a photo's follow and like, and a story's comments. */
@RunWith(RobolectricTestRunner.class)
public class GoddessTest {

    @Test
    public void indexAlbumPhotoAndStoryComments() throws Exception {
        Screens.start(false);
        Store.Account ann = StandIn.register("13900000201", "secret", "Ann");
        Store.Account gina = StandIn.register("13900000202", "secret", "Gina");
        GoddessPaths goddess = StandIn.server.api.area(GoddessPaths.class);
        // The photo is filed under Gina's uid, and its address lies under the test server's own
        // URL.
        goddess.addPhoto(gina.uid(), StandIn.server.api.url() + "/qiniu.files/gina.png");
        // The older story is added first. Only the second story's returned id is kept, for the
        // page and comment checks below.
        goddess.addStory("Gina's first day", "An older story", "She came.", "Editor");
        String story = goddess.addStory("Gina's day", "A short story", "She sang all day.", "Editor");
        StandIn.login("13900000201", "secret");

        GoddessCommingActivity index = Screens.open(GoddessCommingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoddessCommingActivity.class));
        ListView stories = ((RefreshableListView) index.findViewById(R.id.expandable_listview)).getRefreshableView();
        // The list must hold four rows and the album strip must be visible before any row is read;
        // reading earlier could hit a null adapter.
        StandIn.advanceUntil(() -> stories.getAdapter() != null && stories.getAdapter().getCount() == 4
                && index.findViewById(R.id.gv_goddess_album).isShown());
        // Position 3 holds the story added first, so the older story sits below the newer one.
        assertEquals("Gina's first day", ((GoddessStory) stories.getAdapter().getItem(3)).getTitle());
        // Position 2 is the newer story. Clicking it must start ForumActivity with a URL ending in
        // that story's id.
        stories.performItemClick(stories.getAdapter().getView(2, null, stories), 2, 2);
        Intent page = Screens.started(ForumActivity.class);
        assertTrue(page.getStringExtra("url").endsWith("/goddess/page/" + story));

        index.findViewById(R.id.tv_more).performClick();
        GoddessAlbumActivity album = Screens.follow(GoddessAlbumActivity.class);
        GridView grid = ((PullToRefreshGridView) album.findViewById(R.id.gv_goddess_album)).getRefreshableView();
        StandIn.advanceUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(gina.uid(), ((GoddessPhoto) grid.getAdapter().getItem(0)).getAnchor_id());
        // No row view is passed; the grid's click listener only gets position 0, the single photo.
        grid.performItemClick(null, 0, 0);
        GoddessAlbumInfoActivity photo = Screens.follow(GoddessAlbumInfoActivity.class);
        TextView follow = (TextView) photo.findViewById(R.id.tv_fous);
        // Tapping waits until the photo page has loaded and shows the not-yet-followed label.
        StandIn.advanceUntil(() -> "+关注".equals(follow.getText().toString()));
        follow.performClick();
        StandIn.advanceUntil(() -> "已关注".equals(follow.getText().toString()));
        // Ann is the logged-in user, so the server must now record Ann following Gina.
        assertTrue(StandIn.server.api.area(AccountPaths.class).follows(ann.uid(), gina.uid()));
        TextView like = (TextView) photo.findViewById(R.id.tv_up);
        like.performClick();
        // One tap must raise the like label's count to 1.
        StandIn.advanceUntil(() -> "赞1".equals(like.getText().toString()));

        // Opens the comment screen straight from the photo page for the newer story.
        GoddessStoryCommentActivity.active(photo, story);
        GoddessStoryCommentActivity comments = Screens.follow(GoddessStoryCommentActivity.class);
        Screens.type(comments, R.id.comment_edit, "Lovely");
        comments.findViewById(R.id.comment_commit).performClick();
        // The comment list is reached through two levels of nesting under the content view, so it
        // depends on that layout's shape.
        ListView said = ((RefreshableListView) ((ViewGroup) ((ViewGroup) comments.findViewById(R.id.content)).getChildAt(0)).getChildAt(0)).getRefreshableView();
        StandIn.advanceUntil(() -> said.getAdapter() != null && said.getAdapter().getCount() == 1);
        // The server files these comments under kind "6" for the story's id, and exactly one must
        // exist.
        assertEquals(1, StandIn.server.api.area(server.CirclePaths.class).comments("6", story).size());
    }
}
