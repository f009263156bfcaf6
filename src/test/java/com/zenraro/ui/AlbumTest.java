package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.model.AlbumInfo;
import com.zenraro.view.ShowBigAvatarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.SocialPaths;
import server.Store;

/** J18: a photo added to my album from the gallery, viewed big, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Test
    public void addViewBigAndDelete() throws Exception {
        Screens.start(false);
        Store.Account me = StandIn.register("13800000181", "pass81", "Ivy");
        StandIn.login("13800000181", "pass81");
        MyUserCenterActivity my = Screens.open(MyUserCenterActivity.class, null);
        MyPageTest.tapItem(my, 3);
        CloudAlbumActivity album = Screens.follow(CloudAlbumActivity.class);
        RecyclerView grid = (RecyclerView) album.findViewById(R.id.recyclerview);
        StandIn.until(() -> grid.getAdapter() != null && grid.getChildCount() == 1);

        grid.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        Uri photo = Uri.fromFile(Screens.picture("album.png"));
        Screens.answer(album, Activity.RESULT_OK, new Intent().setData(photo));
        StandIn.until(() -> grid.getAdapter().getItemCount() == 2);
        StandIn.until(() -> grid.getChildCount() == 2);
        List<AlbumInfo> shown = ReflectionHelpers.getField(album, "albumInfos");
        assertNotNull(StandIn.server.api.store.file(shown.get(0).getImage_url().replaceFirst(".*/([^?]*).*", "$1")));
        assertEquals("1", StandIn.server.api.area(SocialPaths.class).profile(me, null).get("a_count"));

        grid.getChildAt(0).performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big instanceof ShowBigAvatarDialog && big.isShowing());
        big.findViewById(R.id.hd_avatar_iv).performClick();

        grid.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        StandIn.until(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("0", StandIn.server.api.area(SocialPaths.class).profile(me, null).get("a_count"));
    }
}
