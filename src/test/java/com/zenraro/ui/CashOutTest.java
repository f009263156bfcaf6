package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.dialog.RedPaperDialogFragment;
import com.zenraro.http.Request;
import com.zenraro.http.rs.SimpleResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** J15: cash-out from the wallet, asking first for a phone and an Alipay account; its record and detail. */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest {
    private static int users;
    private Store.Account ann;
    private ActivityController<MyWalletActivity> wallet;

    @Before
    public void setUp() throws Exception {
        Screens.start(false);
        ann = StandIn.register("1380005" + (1000 + ++users), "secret", "Ann");
        ann.put("coupon", "100");
        StandIn.login(ann.str("mobile"), "secret");
        wallet = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).setup();
        StandIn.until(() -> "1000".equals(Screens.text(wallet.get(), R.id.tv_money)));
    }

    /** Opens the red envelope dialog from the wallet. */
    private View redPaper() {
        Screens.tap(wallet.get(), R.id.btn_recharge_get_money);
        StandIn.until(() -> wallet.get().getFragmentManager().findFragmentByTag("redPaper") != null);
        return ((RedPaperDialogFragment) wallet.get().getFragmentManager().findFragmentByTag("redPaper")).getView();
    }

    /** Enters the amount in yuan and commits. */
    private static View commit(View dialog, String yuan) {
        ((TextView) dialog.findViewById(R.id.paper_et_money)).setText(yuan);
        dialog.findViewById(R.id.paper_ib_commit).performClick();
        return dialog;
    }

    @Test
    public void cashOutAsksForPhoneAndAlipayThenExchangesCoupons() {
        ann.remove("mobile");
        View dialog = commit(redPaper(), "5");
        PhoneNumActivity phone = Screens.follow(PhoneNumActivity.class);
        Screens.type(phone, R.id.phone_et_num, "13800000052");
        Screens.tap(phone, R.id.phone_btn_vertify);
        StandIn.until(() -> StandIn.server.api.store.smsCode("13800000052") != null);
        Screens.type(phone, R.id.phone_et_vertify, StandIn.server.api.store.smsCode("13800000052"));
        Screens.tap(phone, R.id.phone_btn_commit);

        BindAlipayActivity alipay = Screens.follow(BindAlipayActivity.class);
        Screens.type(alipay, R.id.alipay__tv_user_name, "安安");
        Screens.type(alipay, R.id.alipay__tv_account, "ann@alipay.example");
        Screens.tap(alipay, R.id.alipay__btn_commit);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        StandIn.until(alipay::isFinishing);

        dialog.findViewById(R.id.paper_ib_commit).performClick();
        Intent toCheck = Screens.started(CheckPaperInfoAcitivty.class);
        CheckPaperInfoAcitivty check = Screens.open(CheckPaperInfoAcitivty.class, toCheck);
        assertEquals("50", Screens.text(check, R.id.paper_tv_chaopiao));
        assertEquals("50", Screens.text(check, R.id.paper_tv_balance));
        assertEquals("13800000052", Screens.text(check, R.id.paper_tv_mobile));
        Screens.tap(check, R.id.paper_btn_commit);
        Screens.toast("提交成功");
        assertEquals(10, shadowOf(check).getResultCode());
        shadowOf(wallet.get()).receiveResult(toCheck, 10, null);
        StandIn.until(() -> wallet.get().getFragmentManager().findFragmentByTag("redPaper") == null);

        wallet.pause().resume();
        StandIn.until(() -> "50".equals(Screens.text(wallet.get(), R.id.tv_mi_ticket)));
        assertEquals("500", Screens.text(wallet.get(), R.id.tv_money));
        Screens.tap(wallet.get(), R.id.tv_right_title);
        PaperRecorderActivity records = Screens.follow(PaperRecorderActivity.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
        StandIn.until(() -> {
            StandIn.later(500);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("处理中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        row.performClick();
        PaperDetailActivity detail = Screens.follow(PaperDetailActivity.class);
        StandIn.until(() -> "申请领取5元红包".equals(Screens.text(detail, R.id.paper_order_tv_title)));
        assertEquals("安安", Screens.text(detail, R.id.paper_order_tv_receiver));
    }

    @Test
    public void anAmountOverTheMoneyOrNoneIsRefused() {
        View dialog = commit(redPaper(), "11");
        Screens.toast("领取的金额超限");
        commit(dialog, "");
        Screens.toast("领取金额不能为0");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aBoundPhoneWithoutAlipayGoesToBindAlipayWhichWantsAName() {
        commit(redPaper(), "5");
        BindAlipayActivity alipay = Screens.follow(BindAlipayActivity.class);
        Screens.type(alipay, R.id.alipay__tv_account, "ann@alipay.example");
        Screens.tap(alipay, R.id.alipay__btn_commit);
        Screens.toast("姓名不能为空");
        assertFalse(alipay.isFinishing());
    }

    @Test
    public void anExchangeTheServerRefusesKeepsTheCheckScreen() {
        SimpleResult[] bound = new SimpleResult[1];
        Request.getInstance(wallet.get()).addBankInfo("安安", "ann@alipay.example", r -> bound[0] = r);
        StandIn.until(() -> bound[0] != null);
        commit(redPaper(), "5");
        CheckPaperInfoAcitivty check = Screens.follow(CheckPaperInfoAcitivty.class);
        ann.put("coupon", "10");
        Screens.tap(check, R.id.paper_btn_commit);

        Screens.toast(check.getString(R.string.code_1502));
        assertFalse(check.isFinishing());
        assertEquals("10", ann.str("coupon"));
    }

    @Test
    public void theRulesOpenFromTheDialog() {
        redPaper().findViewById(R.id.paper_tv_rule).performClick();
        PaperRuleActivity rules = Screens.follow(PaperRuleActivity.class);
        assertEquals("领取规则", Screens.text(rules, R.id.tv_mid_title));
    }
}
