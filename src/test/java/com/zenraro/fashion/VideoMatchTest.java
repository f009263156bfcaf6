package com.zenraro.fashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.ui.FilterActivity;
import com.zenraro.ui.MainActivity;
import com.zenraro.ui.ReportActivity;
import com.zenraro.xmpp.XmppHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.MatchPaths;
import server.Store;

/** J6: random match from the home screen to a video chat with a second user, and the lonely search. */
@RunWith(RobolectricTestRunner.class)
public class VideoMatchTest {
    private Store.Account ann;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ann = StandIn.register(mobile(), "secret", "Ann");
        ann.put("coin", "100");
        StandIn.login(ann.str("mobile"), "secret");
        StandIn.until(() -> XmppHandler.getInstance(null).isConnected() && NgnUtils.getInstance().isRegister());
    }

    @Test
    public void matchThenLikeGiftTextReportAndLeave() throws Exception {
        Store.Account bea = StandIn.register(mobile(), "secret", "Bea");
        bea.put("sex", "0");
        post(bea, "/user/login", "mobile", bea.str("mobile"), "userpwd", "secret", "type", "1");
        post(bea, "/rand_video/start_rand");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.until(() -> main.findViewById(R.id.tv_filter) != null);
        main.findViewById(R.id.tv_filter).performClick();
        FilterActivity filter = start(main, FilterActivity.class).setup().get();
        ((RadioGroup) filter.findViewById(R.id.rg_filter)).check(R.id.iv_women);
        filter.findViewById(R.id.btn_start).performClick();
        Activity search = start(filter, FashionVideoSearchActivity.class).setup().get();

        Intent toChat = advanceUntilStarted(search, FashionVideoChatActivity.class);
        assertEquals(bea.uid(), toChat.getStringExtra("uid"));
        ActivityController<FashionVideoChatActivity> chatController =
                Robolectric.buildActivity(FashionVideoChatActivity.class, toChat).setup();
        FashionVideoChatActivity chat = chatController.get();
        MatchPaths match = StandIn.server.api.area(MatchPaths.class);
        StandIn.until(() -> match.room(ann.uid(), bea.uid()) != null
                && "Bea".equals(((TextView) chat.findViewById(R.id.tv_name)).getText().toString()));
        assertFalse(match.isWaiting(bea.uid()));

        chat.findViewById(R.id.iv_like).performClick();
        String room = match.room(ann.uid(), bea.uid()).id;
        StandIn.until(() -> "1".equals(bea.str("rand_up_count")));
        post(bea, "/rand_video/up", "room_id", room);
        assertTrue(StandIn.server.chat.isFriend(ann.uid(), bea.uid()));

        Dialog gifts = sendGift(chat, 1);
        TextView coins = gifts.findViewById(R.id.tv_mi_coin);
        StandIn.until(() -> "90".equals(coins.getText().toString()));
        assertEquals("90", ann.str("coin"));
        assertEquals("10", bea.str("coupon"));
        assertEquals(1, ((ViewGroup) chat.findViewById(R.id.ll_gift_anim_layer)).getChildCount());
        gifts.dismiss();

        chat.findViewById(R.id.iv_send).performClick();
        EditText text = chat.findViewById(R.id.et_chat);
        text.setText("你好");
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(1, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
        assertEquals("", text.getText().toString());

        chat.findViewById(R.id.iv_report).performClick();
        Intent report = shadowOf(chat).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(bea.uid(), report.getStringExtra("report_id"));

        chat.findViewById(R.id.iv_close).performClick();
        advanceUntilStarted(chat, MainActivity.class);
        chatController.pause().stop().destroy(); // MainActivity is singleTask: the screens above it go
        assertNull(NgnUtils.getInstance().mAvsession);
        StandIn.until(() -> match.room(ann.uid(), bea.uid()) == null);
    }

    @Test
    public void withNobodyToMatchTheSearchWaitsThenSaysSo() {
        Activity search = Robolectric.buildActivity(FashionVideoSearchActivity.class,
                new Intent().putExtra("sex", 0)).setup().get();
        advanceUntil(() -> StandIn.server.api.area(MatchPaths.class).isWaiting(ann.uid()));
        advanceUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(find(notice.getWindow().getDecorView(), "潮人不活跃~"));
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
        notice.findViewById(R.id.confirm).performClick();
        assertTrue(search.isFinishing());
        assertEquals(1, MainActivity.currentPosition);
    }

    /** Opens the gift dialog, picks the gift at this place and sends it. */
    static Dialog sendGift(Activity chat, int place) {
        StandIn.until(() -> ReflectionHelpers.getField(chat, "mGifts") != null);
        chat.findViewById(R.id.iv_gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = find(gifts.getWindow().getDecorView(), GridView.class);
        page.performItemClick(page.getAdapter().getView(place, null, page), place, place);
        gifts.findViewById(R.id.btn_send_gift).performClick();
        return gifts;
    }

    /** A mobile number no one has yet on the (shared) stand-in server. */
    static String mobile() {
        return "139" + StandIn.server.api.store.nextId();
    }

    /** The intent the activity started for cls, built into a controller. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next);
    }

    /** Moves the main looper's clock on, a quarter second at a time, until the activity starts cls. */
    static Intent advanceUntilStarted(Activity from, Class<?> cls) {
        final Intent[] next = new Intent[1];
        advanceUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) {
                next[0] = shadowOf(from).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    public static void advanceUntil(BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Posts a form to the stand-in server as the user (its login_uid), as another phone would. */
    static Map<?, ?> post(Store.Account as, String path, String... form) throws IOException {
        StringBuilder body = new StringBuilder("login_uid=" + as.uid());
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server.api.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        Map<?, ?> answer = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), Map.class);
        assertEquals(path, 1.0, answer.get("result_code"));
        return answer;
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
