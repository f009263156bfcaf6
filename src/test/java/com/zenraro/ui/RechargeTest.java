/*
 * Tests that drive the wallet, recharge, record and order-detail screens under Robolectric against
 * the StandIn server. Before each test, setUp registers a new account with 120 coin and 30 coupon
 * and logs it in. The recharge helper opens WXPayEntryActivity and waits for its price grid,
 * optionally switching to the second payment type first. orders counts the account's orders on the
 * server through WalletPaths. The tests tap through screens and then check toasts, finishing
 * state, result codes or what the server stored. Some tests first set PayTask.testPaid or the
 * wechat.installed system property to choose a payment outcome.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.RechargeResultActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.social.ProfileFollowTest;
import com.zenraro.view.CustomerServiceDialog;
import com.zenraro.view.RefreshableListView;
import com.zenraro.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import server.Store;
import server.WalletPaths;

/** J14: the wallet's balances, a recharge the billing stand-in leaves unpaid, its record and detail, the service dialog. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Static counter that setUp increments before use, so setUp calls sharing the class get
     * different mobiles: the first is "1380004" + 1001, that is 13800041001.
     */
    private static int users;
    /**
     * The account made in setUp; tests read its uid to query the server and its mobile to log in.
     */
    private Store.Account ann;

    @Before
    public void setUp() throws Exception {
        Screens.start(false);
        ann = StandIn.register("1380004" + (1000 + ++users), "secret", "Ann");
        // Balances are stored as strings; the wallet test expects exactly these on tv_mi_coin and
        // tv_mi_ticket, and the recharge screen shows the coin value as its balance.
        ann.put("coin", "120");
        ann.put("coupon", "30");
        // Logs in with the mobile the account actually holds, so it matches whatever registration
        // stored.
        StandIn.login(ann.str("mobile"), "secret");
    }

    /** The recharge screen as the wallet opens it, once its grids show; weixin picks the second payment type. */
    private ActivityController<WXPayEntryActivity> recharge(boolean weixin) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first loads have been requested before the grids are looked up.
        ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup();
        GridView types = (GridView) c.get().findViewById(R.id.gv_payment_method_option);
        GridView prices = (GridView) c.get().findViewById(R.id.gv_price_option);
        // Each check first runs StandIn.later(500) and then tests whether the price grid shows all
        // three entries; clicking before that could hit a missing child.
        StandIn.until(() -> {
            StandIn.later(500);
            return prices.getChildCount() == 3;
        });
        // For WeChat, the second payment type is clicked and the wait repeats until the grid is
        // rebuilt with its first price selected, so a confirm tap uses the new type.
        if (weixin) {
            types.getChildAt(1).findViewById(R.id.layout).performClick();
            StandIn.until(() -> {
                StandIn.later(500);
                return prices.getChildCount() == 3 && prices.getChildAt(0).findViewById(R.id.layout).isSelected();
            });
        }
        return c;
    }

    /**
     * Number of orders the server holds for the account; zero after a tap means the screen never
     * created an order.
     */
    private int orders() {
        return StandIn.server.api.area(WalletPaths.class).orders(ann.uid()).size();
    }

    @Test
    public void walletRechargeStaysUnpaidAndShowsInTheRecords() {
        MyWalletActivity wallet = Screens.open(MyWalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        // The wallet fills its balances after loading, so the test waits on the coupon text before
        // reading the others in the same pass.
        StandIn.until(() -> "30".equals(Screens.text(wallet, R.id.tv_mi_ticket)));
        assertEquals("120", Screens.text(wallet, R.id.tv_mi_coin));
        assertEquals("300", Screens.text(wallet, R.id.tv_money));

        // The recharge screen the wallet started is picked up with follow rather than built
        // directly as the helper does.
        Screens.tap(wallet, R.id.btn_recharge_wallet);
        WXPayEntryActivity recharge = Screens.follow(WXPayEntryActivity.class);
        GridView prices = (GridView) recharge.findViewById(R.id.gv_price_option);
        // Waits both for the three prices and for the coin balance of 120, so the screen has
        // finished both loads before a price is picked.
        StandIn.until(() -> {
            StandIn.later(500);
            return prices.getChildCount() == 3 && "120".equals(Screens.text(recharge, R.id.tv_pay_yb_balance));
        });
        // Picks the second price; the detail screen later shows 30元, so this is the amount the
        // order carries.
        prices.getChildAt(1).findViewById(R.id.layout).performClick();
        Screens.tap(recharge, R.id.btn_confirm_order);
        // The first payment type is left in place, which the detail later shows as 支付宝; this test
        // expects the payment to fail with the toast 支付失败.
        Screens.toast("支付失败");

        Screens.tap(recharge, R.id.tv_recharge_record);
        RechargeRecordActivity records = Screens.follow(RechargeRecordActivity.class);
        // RefreshableListView wraps a ListView; the adapter and item clicks belong to the inner
        // view.
        ListView list = ((RefreshableListView) records.findViewById(R.id.listview)).getRefreshableView();
        StandIn.until(() -> {
            StandIn.later(500);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        // Builds row 0 straight from the adapter with no convert view, so its status can be read
        // without waiting for layout.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_statu);
        assertEquals("未支付", row.getText().toString());
        // A click on position 0 with a null view and id 0 is enough for the list to open that
        // order's detail.
        list.performItemClick(null, 0, 0);
        OrderDetailActivity detail = Screens.follow(OrderDetailActivity.class);
        StandIn.until(() -> "未支付".equals(Screens.text(detail, R.id.tv_statu)));
        assertTrue(Screens.text(detail, R.id.tv_order_money).contains("30元"));
        assertTrue(Screens.text(detail, R.id.tv_play_way).contains("支付宝"));

        // Taps the service link on the recharge screen, which is still alive even though the
        // detail was opened after it.
        Screens.tap(recharge, R.id.tv_custom_service);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomerServiceDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theWalletWithoutAUserAsksToLogInAndCloses() {
        // Clears the controller's user before the wallet opens, so the wallet sees no login, shows
        // the code_1001 text and finishes.
        Controller.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        MyWalletActivity wallet = Screens.open(MyWalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        Screens.toast(wallet.getString(R.string.code_1001));
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void alipayPaidClosesTheScreenWithOk() {
        // Static switch on PayTask that makes the Alipay payment report success.
        PayTask.testPaid = true;
        // recharge(false) leaves the first payment type, Alipay, selected.
        WXPayEntryActivity recharge = recharge(false).get();
        Screens.tap(recharge, R.id.btn_confirm_order);

        Screens.toast("支付成功");
        assertTrue(recharge.isFinishing());
        // The screen hands RESULT_OK back to whoever opened it before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
    }

    @Test
    public void weixinWithoutTheAppMakesNoOrder() {
        // wechat.installed is not set here, so the screen treats WeChat as absent.
        WXPayEntryActivity recharge = recharge(true).get();
        Screens.tap(recharge, R.id.btn_confirm_order);

        Screens.toast(recharge.getString(R.string.wx_app_not_install));
        // Zero orders shows the app check comes before the order request.
        assertEquals(0, orders());
    }

    @Test
    public void weixinCancelledLeavesTheOrderUnpaid() {
        // Marks WeChat as installed, so confirming creates an order and starts the WeChat side.
        System.setProperty("wechat.installed", "true");
        ActivityController<WXPayEntryActivity> recharge = recharge(true);
        Screens.tap(recharge.get(), R.id.btn_confirm_order);

        // Hands the intent the screen started for itself back through onNewIntent; the screen is
        // expected to answer with the cancel text.
        recharge.newIntent(Screens.started(WXPayEntryActivity.class));
        Screens.toast(recharge.get().getString(R.string.wx_pay_cancel));
        // Status "0" is the unpaid state the order keeps, and its payment type records the WeChat
        // choice.
        assertEquals("0", StandIn.server.api.area(WalletPaths.class).orders(ann.uid()).get(0).get("status"));
        assertEquals("微信支付", StandIn.server.api.area(WalletPaths.class).orders(ann.uid()).get(0).get("payment_type"));
    }

    @Test
    public void weixinFailureOpensTheResultWithTheOrder() {
        System.setProperty("wechat.installed", "true");
        ActivityController<WXPayEntryActivity> recharge = recharge(true);
        Screens.tap(recharge.get(), R.id.btn_confirm_order);
        // Consumes the started WXPayEntryActivity intent so the next follow finds the result
        // screen.
        Screens.started(WXPayEntryActivity.class);

        // Passes a response object straight to onResp, as the WeChat SDK would, and expects the
        // failure path.
        recharge.get().onResp(new BaseResp(5, -1, ""));
        RechargeResultActivity result = Screens.follow(RechargeResultActivity.class);
        assertEquals(recharge.get().getString(R.string.wx_pay_failed), Screens.text(result, R.id.tv_pay_result));
        // The result screen shows the number of the order the recharge screen holds in mOrder.
        assertTrue(Screens.text(result, R.id.tv_order_number).contains(recharge.get().mOrder.getOrder_no()));
    }

    @Test
    public void refusedOrderShowsTheFailure() {
        WXPayEntryActivity recharge = recharge(false).get();
        // Signing the account out on the server after the screen loaded makes the order request
        // fail while the screen still believes it is logged in.
        StandIn.server.api.store.signOut(ann.uid());
        Screens.tap(recharge, R.id.btn_confirm_order);

        // The order-creation failure toast, with nothing stored on the server.
        Screens.toast("生成订单失败");
        assertEquals(0, orders());
    }

    @Test
    public void pullingUpTheRecordsShowsTheNextPage() throws Exception {
        // Creates twelve orders directly through the server's order path, more than the first page
        // of records holds.
        for (int i = 0; i < 12; i++) {
            StandIn.post(ann, "/order/create_order", "item_id", "1");
        }
        RechargeRecordActivity records = Screens.open(RechargeRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeRecordActivity.class));
        RefreshableListView view = (RefreshableListView) records.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        StandIn.until(() -> {
            StandIn.later(500);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        // The first load shows fewer than twelve rows, so the rest must come from a further page.
        assertTrue(list.getAdapter().getCount() < 12);
        ProfileFollowTest.idle(view);
        // The ProfileFollowTest helpers idle the refreshable view, scroll it to its end to trigger
        // the next-page load, and idle again so the added rows are counted.
        ProfileFollowTest.scrollToEnd(view);
        ProfileFollowTest.idle(view);
        assertEquals(12, list.getAdapter().getCount());
    }
}
