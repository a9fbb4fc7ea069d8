/*
 * Drives the shopping screens in Robolectric and checks what they show, toast, start or change in
 * Store: the cart, settlement and payment, address books, service points, group buying, orders by
 * status, returns and reviews. Setup goes through the app's own use cases, and each call blocks on
 * its answer before the screen under test is built, so every screen loads data that already holds
 * those changes. Robolectric gives no real result flow between screens, so each test starts a
 * screen from the intent that `next()` returns. It hands a picker's result back with
 * `receiveResult`, or reads it from the shadow. User 10001 is signed in before each test; tests
 * that need other data sign in as 10002 after that.
 */
package com.android.superdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GoodsAddListUseCase;
import com.android.superdrive.common.usecase.JoinOrCancelGroupUseCase;
import com.android.superdrive.common.usecase.NowShoppingUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.dtos.GarPointDto;
import com.android.superdrive.dtos.LogisticsHeadInfoBean;
import com.android.superdrive.ui.mall.ApplyReturnActivity;
import com.android.superdrive.ui.mall.BuyingPartActivity;
import com.android.superdrive.ui.mall.CartypeDialogActivity;
import com.android.superdrive.ui.mall.EditAddressActivity;
import com.android.superdrive.ui.mall.EvaluateActivity;
import com.android.superdrive.ui.mall.GarPonitDetailsActivity;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.mall.GroupShopDetailsActivity;
import com.android.superdrive.ui.mall.GroupShopRemindActivity;
import com.android.superdrive.ui.mall.LogisticsInfoActivity;
import com.android.superdrive.ui.mall.MallSelectGarActivity;
import com.android.superdrive.ui.mall.MyGroupShopActivity;
import com.android.superdrive.ui.mall.NewAddressActivity;
import com.android.superdrive.ui.mall.OrderDetailsActivity;
import com.android.superdrive.ui.mall.ReceiveAddressActivity;
import com.android.superdrive.ui.mall.ReceivedAddrActivity;
import com.android.superdrive.ui.mall.SaleReturnActivity;
import com.android.superdrive.ui.mall.SaleReturnRemindActivity;
import com.android.superdrive.ui.mall.SelectPayTypeActivity;
import com.android.superdrive.ui.mall.SettlementListActivity;
import com.android.superdrive.ui.mall.ShoppingMallActivity;
import com.android.superdrive.ui.mall.StoreEvaluateListActivity;
import com.android.superdrive.wxapi.WXPayEntryActivity;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

/**
 * Cart, orders, payment, addresses, service points, group buying and after-sales.
 * A tall screen, so that lists keep room beside the controls their layouts stack above and below them.
 */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
public class OrderJobsTest extends AppTest {

    /**
     * Runs before every test, so any test that does not call `signIn` itself acts as user 10001; a
     * later `signIn("10002")` inside a test takes over from this one.
     */
    @Before
    public void user() {
        signIn("10001");
    }

    /** Puts goods into the signed-in user's cart through the app's add-to-list call (20207). */
    static void addToCart(String goods, String quantity, String car) {
        // Because `reply` waits for the answer, the line is in the cart before the next add or
        // screen starts. An error answer becomes "error" and is dropped here, so a failed add
        // shows only later, as a missing row or a wrong count.
        reply(l -> {
            GoodsAddListUseCase c = new GoodsAddListUseCase();
            c.setUseCaseListener(l);
            c.setParams(goods, quantity, car);
            c.dpPost();
        });
    }

    /** Sends one of the app's use cases (set up and posted by the given code) and returns its reply. */
    static String reply(java.util.function.Consumer<UseCaseListener> send) {
        // A one-slot array, because the anonymous listener can only write to an effectively final
        // local. The listener fills the slot, and the test thread polls it through `waitFor` until
        // it is no longer null.
        String[] out = new String[1];
        // The listener is handed to the caller's code, which must attach it with
        // `setUseCaseListener` before `dpPost`; otherwise no callback can fill the slot and the
        // assertion below fails.
        send.accept(new UseCaseListener() {
            public void onSuccess(int id, String data) { out[0] = data; }
            // Errors also fill the slot so the wait ends at once instead of running out. The
            // "error" text is not JSON, so `buyNow` then throws a `JSONException` and fails its
            // test.
            public void onError(int id, VolleyError e) { out[0] = "error"; }
        });
        // The callback id is ignored. Whichever answer comes first ends the wait, and nothing
        // arriving within `waitFor`'s limit fails the test here.
        assertTrue(waitFor(() -> out[0] != null));
        return out[0];
    }

    /** Buys goods now through the app's call (20707); returns the new order id. */
    static String buyNow(String goods, String quantity, String car) throws Exception {
        // Parses the whole answer as one JSON object and takes its `GoodOrderId`. A missing key or
        // an "error" answer throws, and the caller's `throws Exception` turns that into a test
        // failure.
        return new org.json.JSONObject(reply(l -> {
            NowShoppingUseCase c = new NowShoppingUseCase();
            c.setUseCaseListener(l);
            c.setParams(goods, quantity, car);
            c.dpPost();
        })).getString("GoodOrderId");
    }

    /**
     * Looks only in the activity's own window. A dialog has a window of its own, which is why the
     * variant test searches the dialog's decor view separately.
     */
    static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** The innermost view around the given text that holds a view with the given id (a list row and its button). */
    static View around(View root, String text, int id) {
        // Climbs from the view holding the text toward the root and stops at the first ancestor
        // that contains the id. In a list, that ancestor is the text's own row, so the button
        // found belongs to that row and not to a neighbour.
        View v = find(root, text);
        while (v != null && v.findViewById(id) == null) v = (View) v.getParent();
        // Gives null when the text is not found at all. Otherwise `findViewById` on the stopping
        // ancestor returns its first view with that id, which is the matched row's control.
        return v == null ? null : v.findViewById(id);
    }

    @Test
    public void cartAndCheckout() {
        // Drops user 10001's cart entry so earlier adds do not count toward the sizes checked
        // below; the three adds that follow make exactly three lines.
        Store.cart.remove("10001");
        addToCart("G7001", "1", "101");
        addToCart("G7002", "1", "101");
        // Same car as the two lines above; quantity 2 here becomes 3 after the one plus tap below.
        addToCart("G7003", "2", "101");
        ShoppingMallActivity mall = Robolectric.buildActivity(ShoppingMallActivity.class).setup().get();
        // Switches the mall to the cart list; the wait below needs all three rows bound.
        tap(mall.findViewById(R.id.cb_modified_list));
        assertTrue(waitFor(() -> shows(mall, "GT碳纤维尾翼 亮光") && shows(mall, "真皮座椅套") && shows(mall, "GT碳纤维尾翼 哑光")));
        tap(mall.findViewById(R.id.editor));
        // In edit mode with nothing ticked, delete only gives the prompt toast and removes
        // nothing.
        tap(mall.findViewById(R.id.delete));
        assertTrue(toast("请选择删除的商品！"));
        // Ticks only the matte wing's own box; `around` keeps the tap from landing on another
        // row's checkbox.
        tap(around(mall.getWindow().getDecorView(), "GT碳纤维尾翼 哑光", R.id.isSelect));
        tap(mall.findViewById(R.id.delete));
        assertTrue(toast("删除成功!"));
        // Checks Store as well as the screen, so the delete reached the server data: 3 lines minus
        // 1 leaves 2.
        assertTrue(waitFor(() -> !shows(mall, "GT碳纤维尾翼 哑光") && Store.cart.get("10001").size() == 2));
        assertTrue(!shows(mall, "款式:哑光"));   // the row the seat cover moved into shows no style
        tap(mall.findViewById(R.id.editor));
        // Seat cover quantity goes from 2 to 3; the wait below reads it from Store's JSON text,
        // not from the row.
        tap(around(mall.getWindow().getDecorView(), "真皮座椅套", R.id.iv_add));
        assertTrue(waitFor(() -> Store.cart.get("10001").toString().contains("\"Quantity\":\"3\"")));
        tap(mall.findViewById(R.id.settlement));
        // With no line ticked, settling is refused with a toast and nothing is ordered.
        assertTrue(toast("请选择至少一件商品计算 "));
        tap(mall.findViewById(R.id.settle_allselect));
        // Select-all ticks both remaining lines: wing x1 and seat cover x3. The wait is for the
        // total that the screen shows for them.
        assertTrue(waitFor(() -> shows(mall, "3240")));
        tap(mall.findViewById(R.id.settlement));
        // Settling turns every cart line into an order, so the cart ends up empty.
        assertTrue(waitFor(() -> Store.cart.get("10001").isEmpty()));
        Intent settle = next();
        assertEquals(SettlementListActivity.class.getName(), settle.getComponent().getClassName());
        // One order id per settled line, joined by commas: two lines give "idA,idB", which splits
        // into 2.
        assertEquals(2, settle.getStringExtra("GoodOrderIds").split(",").length);
    }

    @Test
    public void selectAllOnEmptyOuterTabSettlesNothing() {
        Store.cart.remove("10001");
        addToCart("G7003", "1", "101");
        ShoppingMallActivity mall = Robolectric.buildActivity(ShoppingMallActivity.class).setup().get();
        tap(mall.findViewById(R.id.cb_modified_list));
        assertTrue(waitFor(() -> shows(mall, "真皮座椅套")));
        // Switches to the outer tab. Only the seat cover is in the cart, and it belongs to the
        // other list, so this tab is empty.
        tap(mall.findViewById(R.id.tv_outter));
        tap(mall.findViewById(R.id.settle_allselect));   // the empty tab shows the box ticked: off, then on
        tap(mall.findViewById(R.id.settle_allselect));
        tap(mall.findViewById(R.id.settlement));
        // Ticking select-all on an empty tab selects nothing: settling is refused and the single
        // cart line stays.
        assertTrue(toast("请选择至少一件商品计算 "));
        assertEquals(1, Store.cart.get("10001").size());
    }

    @Test
    public void deleteOnOuterTabKeepsInnerGoods() {
        Store.cart.remove("10001");
        addToCart("G7001", "1", "101");
        addToCart("G7003", "1", "101");
        ShoppingMallActivity mall = Robolectric.buildActivity(ShoppingMallActivity.class).setup().get();
        tap(mall.findViewById(R.id.cb_modified_list));
        assertTrue(waitFor(() -> shows(mall, "GT碳纤维尾翼 亮光") && shows(mall, "真皮座椅套")));
        tap(mall.findViewById(R.id.editor));
        // Select-all is ticked on the full list before switching tabs. The delete below then acts
        // only on the outer tab's goods.
        tap(mall.findViewById(R.id.del_allselect));
        tap(mall.findViewById(R.id.tv_outter));
        tap(mall.findViewById(R.id.delete));
        assertTrue(toast("删除成功!"));
        // Only the wing went; the seat cover line remains, and the all tab still shows it.
        assertEquals(1, Store.cart.get("10001").size());
        tap(mall.findViewById(R.id.tv_all));
        assertTrue(waitFor(() -> shows(mall, "真皮座椅套")));
    }

    @Test
    public void confirmOrderWithAddressOrServicePoint() throws Exception {
        // Two separate orders for different cars; their ids are joined with a comma, the same
        // format the cart's settlement sends.
        String a = buyNow("G7003", "1", "101"), b = buyNow("G7001", "1", "102");
        SettlementListActivity settle = start(SettlementListActivity.class,
                new Intent().putExtra("GoodOrderIds", a + "," + b));
        assertTrue(waitFor(() -> shows(settle, "真皮座椅套") && shows(settle, "GT碳纤维尾翼 亮光")));
        tap(settle.findViewById(R.id.bt_sure));
        // Each card needs a delivery address or a service point before the order can be confirmed.
        assertTrue(toast("请选择收货地或改装点"));
        android.widget.ListView cards = settle.findViewById(R.id.list_settle);
        // order 1: a delivery address from the address book
        tap(cards.getChildAt(0).findViewById(R.id.empty_view));
        Intent pick = next();
        ReceiveAddressActivity picker = start(ReceiveAddressActivity.class, pick);
        assertTrue(waitFor(() -> shows(picker, "王先生")));
        tap(picker.findViewById(R.id.sure));
        // Delivers the picker's result by hand. Passing the same intent that was started lets
        // Robolectric match it to the request code the settle screen used.
        shadowOf(settle).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // order 2: the user's service point
        waitFor(() -> cards.getChildAt(1).findViewById(R.id.empty_view).isShown());
        tap(cards.getChildAt(1).findViewById(R.id.empty_view));
        Intent pick2 = next();
        ReceiveAddressActivity picker2 = start(ReceiveAddressActivity.class, pick2);
        // Switches the picker from the address book to the user's service point.
        tap(picker2.findViewById(R.id.gar_point));
        assertTrue(waitFor(() -> shows(picker2, "南海极速改装店")));
        tap(picker2.findViewById(R.id.sure));
        // The picker sets its result intent when it closes, so the wait comes before that intent
        // is read.
        assertTrue(waitFor(picker2::isFinishing));
        shadowOf(settle).receiveResult(pick2, Activity.RESULT_OK, shadowOf(picker2).getResultIntent());
        // Card 0 now shows the chosen address, card 1 the service point, and the total covers both
        // orders.
        assertTrue(waitFor(() -> shows(settle, "收货人:王先生") && shows(settle, "南海极速改装店") && shows(settle, "￥2050")));
        View card2 = cards.getChildAt(1);
        ((android.widget.EditText) card2.findViewById(R.id.et_name)).setText("王先生");
        ((android.widget.EditText) card2.findViewById(R.id.et_phone)).setText("1380000");
        tap(settle.findViewById(R.id.bt_sure));
        assertTrue(toast("联系电话格式不正确"));
        ((android.widget.EditText) card2.findViewById(R.id.et_phone)).setText("13800000001");
        tap(settle.findViewById(R.id.bt_sure));
        Intent pay = next();
        assertEquals(SelectPayTypeActivity.class.getName(), pay.getComponent().getClassName());
        String choices = String.valueOf(pay.getSerializableExtra("tempList"));
        // The serialized `tempList` carries the address id for card 0 and "name#phone" for card 1;
        // `choices` is the failure message, so a mismatch prints it.
        assertTrue(choices, choices.contains("\"AddressId\":\"8001\"") && choices.contains("\"information\":\"王先生#13800000001\""));
    }

    @Test
    public void payAnOrderStaysUnpaid() throws Exception {
        // A point passed as the "dto" extra becomes the order's destination, so the card needs
        // only the contact name and phone.
        GarPointDto point = new GarPointDto();
        point.setModifiedId("2");
        point.setModifiedName("禅城车艺坊");
        point.setAddress("佛山市禅城区汾江路8号");
        point.setPhone("0757-82000002");
        SettlementListActivity settle = start(SettlementListActivity.class,
                new Intent().putExtra("GoodOrderIds", buyNow("G7001", "1", "101")).putExtra("dto", point));
        assertTrue(waitFor(() -> shows(settle, "禅城车艺坊") && shows(settle, "1370")));
        View card = ((android.widget.ListView) settle.findViewById(R.id.list_settle)).getChildAt(0);
        ((android.widget.EditText) card.findViewById(R.id.et_name)).setText("王先生");
        ((android.widget.EditText) card.findViewById(R.id.et_phone)).setText("13800000001");
        tap(settle.findViewById(R.id.bt_sure));
        Intent choose = next();
        // Alipay: the pay service answers "cancelled"; the screen reports it and closes, nothing is paid
        SelectPayTypeActivity alipay = start(SelectPayTypeActivity.class, choose);
        tap(alipay.findViewById(R.id.ll_alipay));
        assertTrue(toast("支付失败。"));
        assertTrue(waitFor(alipay::isFinishing));
        // WeChat: the order is signed for WeChat Pay, which is not installed here; the screen stays, unpaid
        SelectPayTypeActivity wx = start(SelectPayTypeActivity.class, choose);
        tap(wx.findViewById(R.id.ll_wxpay));
        // The pay call shows a wait dialog; the test waits until the latest dialog is closed
        // before checking that nothing was started.
        assertTrue(waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(!wx.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
        // WeChat answers (the user cancelled) to the app's pay entry as WeChat does; the pay screen asks the server: unpaid, it stays
        List<String> asked = new ArrayList<>();
        // Records the URL of every finished Volley request, so the status query that follows
        // WeChat's answer can be seen.
        SuperdriveApplication.getRequestQueue().addRequestFinishedListener(r -> asked.add(r.getUrl()));
        PayResp cancelled = new PayResp();
        // Cancel code, packed by `toBundle` into the bundle that `MMessageActV2` sends to the
        // app's `WXPayEntryActivity`.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app().getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        cancelled.toBundle(answer.bundle = new android.os.Bundle());
        // `send` starts an activity from the app context, which Robolectric records rather than
        // runs; `next()` below picks up that intent.
        MMessageActV2.send(app(), answer);
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, next().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        // The entry screen closes at once after handing the answer on.
        assertTrue(entry.isFinishing());
        // A request whose URL holds "?20715" shows the pay screen asked the server about the order
        // after the cancel.
        assertTrue(waitFor(() -> asked.toString().contains("?20715")));
        assertTrue(!wx.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
        // UnionPay: chosen on the pay screen, paid from the order screen; the plug-in answers "cancel"
        SelectPayTypeActivity union = start(SelectPayTypeActivity.class, choose);
        tap(union.findViewById(R.id.ll_unionpay));
        // The UnionPay choice goes back to the settle screen as a result, and the settle screen
        // confirms it with a toast. Pressing confirm there again then starts the payment.
        shadowOf(settle).receiveResult(choose, Activity.RESULT_OK, shadowOf(union).getResultIntent());
        assertTrue(toast("已选择银联支付"));
        tap(settle.findViewById(R.id.bt_sure));
        assertTrue(toast(""));   // the plug-in's "cancel" is read: no message, the order stays
        assertTrue(waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        // Runs the main looper's pending tasks, so a screen started by them would be recorded
        // before the check below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent after = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Passes when nothing was started or something other than the success screen was; only
        // `BuySuccessActivity` counts as paid.
        assertTrue(after == null || !after.getComponent().getClassName().endsWith("BuySuccessActivity"));
        assertTrue(!settle.isFinishing());
    }

    @Test
    public void addressBook() {
        // User 10002's book is used; row 0 of its list is taken below as the new address.
        signIn("10002");
        org.robolectric.android.controller.ActivityController<ReceivedAddrActivity> c =
                Robolectric.buildActivity(ReceivedAddrActivity.class).setup();
        ReceivedAddrActivity book = c.get();
        tap(book.findViewById(R.id.tv_add));
        NewAddressActivity add = start(NewAddressActivity.class, next());
        tap(add.findViewById(R.id.save));
        // Saving an empty form is refused, and the receiver name is the first field checked.
        assertTrue(toast("请填写收货人。"));
        ((TextView) add.findViewById(R.id.editText1)).setText("阿丽");
        ((TextView) add.findViewById(R.id.editText2)).setText("13800000002");
        ((TextView) add.findViewById(R.id.editText3)).setText("黄埔大道66号");
        tap(add.findViewById(R.id.tv_provins));
        // Accepts the area picker's current selection with ok, so the form has an area before it
        // is saved.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        tap(add.findViewById(R.id.save));
        assertTrue(toast("地址添加成功！"));
        // Takes the book through stop, restart and resume, as returning from the add screen would,
        // so it fetches its list again.
        c.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> shows(book, "收货人:阿丽") && shows(book, "13800000002")));
        ListView rows = book.findViewById(R.id.listview);
        tap(rows.getChildAt(0).findViewById(R.id.editor));
        EditAddressActivity edit = start(EditAddressActivity.class, next());
        ((TextView) edit.findViewById(R.id.editText2)).setText("13900000002");
        tap(edit.findViewById(R.id.save));
        assertTrue(toast("编辑保存成功!"));
        c.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> shows(book, "13900000002")));
        tap(rows.getChildAt(0).findViewById(R.id.del));
        // Delete asks first; as `confirm` notes, the confirming button of these alerts sits in the
        // negative slot.
        tap(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
        assertTrue(toast("地址已删除。"));
        assertTrue(waitFor(() -> !shows(book, "收货人:阿丽")));
    }

    @Test
    public void editAddressCancelledAreaPickerKeepsTheArea() {
        signIn("10001");
        org.robolectric.android.controller.ActivityController<ReceivedAddrActivity> c =
                Robolectric.buildActivity(ReceivedAddrActivity.class).setup();
        ReceivedAddrActivity book = c.get();
        assertTrue(waitFor(() -> shows(book, "收货地址:广东省佛山市南海区桂城街道海八路1号")));
        ListView rows = book.findViewById(R.id.listview);
        tap(rows.getChildAt(0).findViewById(R.id.editor));
        EditAddressActivity edit = start(EditAddressActivity.class, next());
        tap(edit.findViewById(R.id.tv_provins));
        // Closes the area picker with its cancel button, so the edit screen keeps the area it
        // loaded.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_addcancel));
        ((TextView) edit.findViewById(R.id.editText2)).setText("13900000001");
        tap(edit.findViewById(R.id.save));
        assertTrue(toast("编辑保存成功!"));
        c.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> shows(book, "13900000001")));
        // The area text is unchanged after saving, while the phone edit above did take effect.
        assertTrue(shows(book, "收货地址:广东省佛山市南海区桂城街道海八路1号"));
    }

    /** The row of a list whose texts contain the given text. */
    static View row(View root, String text) {
        // Searches only rows the list has laid out as children; gives null if there is no list or
        // no row matches, and the first match when several do.
        ListView list = listIn(root);
        for (int i = 0; list != null && i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** The first ListView at or under a view. */
    static ListView listIn(View v) {
        // Depth-first from the given view, so the view itself counts when it is a ListView.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    @Test
    public void groupBuying() throws Exception {
        signIn("10002");
        org.robolectric.android.controller.ActivityController<ShoppingMallActivity> mc = Robolectric.buildActivity(ShoppingMallActivity.class).setup();
        ShoppingMallActivity mall = mc.get();
        tap(mall.findViewById(R.id.cb_group));
        // The group list exists only after the tab switch, so the wait first checks it is not null
        // before it reads rows.
        assertTrue(waitFor(() -> mall.findViewById(R.id.lv_group_shop) != null
                && shows(mall, "GT碳纤维尾翼 团购") && shows(mall, "真皮座椅套 团购") && shows(mall, "￥599")));
        ListView groups = listIn(mall.findViewById(R.id.lv_group_shop));
        View seats = row(groups, "真皮座椅套 团购");
        assertTrue(texts(seats).contains("马上参团"));
        tap(seats.findViewById(R.id.btn_join_groushop));
        assertTrue(toast("参团成功！"));
        // The row is looked up again, since rebinding after the join may change which view shows
        // this group.
        assertTrue(waitFor(() -> texts(row(groups, "真皮座椅套 团购")).contains("取消组团")));
        tap(row(groups, "真皮座椅套 团购").findViewById(R.id.btn_join_groushop));
        assertTrue(toast("取消组团成功！"));
        View wing = row(groups, "GT碳纤维尾翼 团购");
        // An open group shows a countdown, and while days remain its text includes "天".
        assertTrue(waitFor(() -> texts(row(groups, "GT碳纤维尾翼 团购")).contains("天")));   // open: it counts down
        // Turns the row's child index into its adapter position: with first visible 0 and the wing
        // as child 1, position 1 is tapped.
        tap(groups, groups.getFirstVisiblePosition() + groups.indexOfChild(wing));
        GroupShopDetailsActivity details = start(GroupShopDetailsActivity.class, next());
        assertTrue(waitFor(() -> shows(details, "GT碳纤维尾翼 团购") && shows(details, "￥999")));
        // Reads the private `timerTask` from the row's tag by reflection, so the countdown can be
        // watched after the mall is gone.
        java.util.TimerTask countdown = (java.util.TimerTask) field(wing.getTag(), "timerTask");
        mc.pause().stop().destroy();   // leaving the mall stops the rows' countdowns
        Thread.sleep(1100);
        // `scheduledExecutionTime` gives the planned time of the latest run. After the first sleep
        // lets any run already under way finish, an unchanged value across the second sleep means
        // no run happened.
        long last = countdown.scheduledExecutionTime();
        Thread.sleep(1100);
        assertEquals(last, countdown.scheduledExecutionTime());
    }

    static void joinGroup(String gid) {
        // Posts a join for group `gid` as the signed-in user and waits for the answer; the second
        // argument is passed exactly as given.
        reply(l -> {
            JoinOrCancelGroupUseCase c = new JoinOrCancelGroupUseCase();
            c.setUseCaseListener(l);
            c.setParams(gid, "1");
            c.dpPost();
        });
    }

    @Test
    public void myGroupBuysAndReminders() {
        joinGroup("6001");
        joinGroup("6002");
        GroupShopRemindActivity remind = start(GroupShopRemindActivity.class, new Intent());
        // The reminder list shows the wing group and not the seat cover group, although both were
        // joined above.
        assertTrue(waitFor(() -> shows(remind, "GT碳纤维尾翼 团购") && !shows(remind, "真皮座椅套 团购")));
        MyGroupShopActivity mine = start(MyGroupShopActivity.class, new Intent());
        assertTrue(waitFor(() -> shows(mine, "GT碳纤维尾翼 团购") && shows(mine, "真皮座椅套 团购") && shows(mine, "组团成功!")));
        View rows = mine.findViewById(R.id.listview);
        tap(row(rows, "真皮座椅套 团购").findViewById(R.id.btn_join_buy));
        // The seat cover group has not formed yet, so buying only answers with a waiting toast.
        assertTrue(toast("等待团购"));
        tap(row(rows, "GT碳纤维尾翼 团购").findViewById(R.id.btn_join_buy));
        Intent settle = next();
        assertEquals(SettlementListActivity.class.getName(), settle.getComponent().getClassName());
        assertNotNull(settle.getStringExtra("GoodOrderIds"));
        // A second buy on the same formed group does not settle again; it asks whether to view the
        // order already made.
        tap(row(rows, "GT碳纤维尾翼 团购").findViewById(R.id.btn_join_buy));
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && "订单已生成，是否立即查看？".equals(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
    }

    static BuyingPartActivity orders(int index) {
        // The "index" extra picks the status list. As the texts checked here show, 1 holds unpaid
        // orders, 3 orders to receive, 4 orders to evaluate and 5 orders to install.
        return start(BuyingPartActivity.class, new Intent().putExtra("index", index));
    }

    /** Presses the confirming button of the latest alert (the screens put it in the negative slot). */
    static void confirm() {
        tap(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void myOrdersByStatus() throws Exception {
        BuyingPartActivity toReceive = orders(3);
        // Rows are found by their quantity text; "x1" picks a row with quantity 1.
        assertTrue(waitFor(() -> shows(toReceive, "确认收货") && row(toReceive.getWindow().getDecorView(), "x1") != null));
        tap(row(toReceive.getWindow().getDecorView(), "x1").findViewById(R.id.button3));
        confirm();
        assertTrue(toast("已经确认收货"));
        BuyingPartActivity toInstall = orders(5);
        assertTrue(waitFor(() -> shows(toInstall, "安装完成") && row(toInstall.getWindow().getDecorView(), "x1") != null));
        tap(row(toInstall.getWindow().getDecorView(), "x1").findViewById(R.id.button3));
        confirm();
        assertTrue(toast("已经确认安装完成"));
        // A fresh order with quantity 3, so its "x3" row is the one deleted below.
        buyNow("G7003", "3", "101");
        BuyingPartActivity unpaid = orders(1);
        assertTrue(waitFor(() -> shows(unpaid, "待付款") && shows(unpaid, "x3")));
        tap(row(unpaid.getWindow().getDecorView(), "x3").findViewById(R.id.button2));
        confirm();
        assertTrue(toast("订单已删除。"));
        assertTrue(waitFor(() -> !shows(unpaid, "x3")));
    }

    @Test
    public void orderDetailsAndInstallCode() {
        BuyingPartActivity toInstall = orders(5);
        assertTrue(waitFor(() -> row(toInstall.getWindow().getDecorView(), "x4") != null));
        tap(row(toInstall.getWindow().getDecorView(), "x4").findViewById(R.id.rl_details));
        OrderDetailsActivity details = start(OrderDetailsActivity.class, next());
        // The install code stays hidden until `tv_show` is tapped.
        assertTrue(waitFor(() -> shows(details, "7105") && shows(details, "送至改装点") && shows(details, "南海极速改装店")
                && shows(details, "周末上午安装") && !shows(details, "90817263")));
        tap(details.findViewById(R.id.tv_show));
        assertTrue(waitFor(() -> shows(details, "90817263")));
        // On an install order, the logistics button also opens the details screen, and that screen
        // shows the code.
        tap(row(toInstall.getWindow().getDecorView(), "x4").findViewById(R.id.showlogistics));
        OrderDetailsActivity code = start(OrderDetailsActivity.class, next());
        assertTrue(waitFor(() -> shows(code, "90817263")));
    }

    @Test
    public void trackShipment() {
        BuyingPartActivity toReceive = orders(3);
        assertTrue(waitFor(() -> row(toReceive.getWindow().getDecorView(), "x5") != null));
        tap(row(toReceive.getWindow().getDecorView(), "x5").findViewById(R.id.showlogistics));
        LogisticsInfoActivity track = start(LogisticsInfoActivity.class, next());
        assertTrue(waitFor(() -> shows(track, "YD3000000003") && shows(track, "快件已在佛山揽收") && shows(track, "快件正在派送中")));
        LogisticsHeadInfoBean none = new LogisticsHeadInfoBean();
        none.orderId = "7102";
        none.orderStatus = "2";
        // Opens tracking for order 7102 with status "2" handed in directly; the screen rejects it
        // with a toast.
        start(LogisticsInfoActivity.class, new Intent().putExtra("orderInfo", none));
        assertTrue(toast("查询的订单无效"));
    }

    @Test
    public void evaluateBoughtItem() {
        BuyingPartActivity toEvaluate = orders(4);
        assertTrue(waitFor(() -> row(toEvaluate.getWindow().getDecorView(), "x2") != null));
        tap(row(toEvaluate.getWindow().getDecorView(), "x2").findViewById(R.id.button3));
        EvaluateActivity ev = start(EvaluateActivity.class, next());
        assertTrue(waitFor(() -> shows(ev, "禅城车艺坊") && shows(ev, "技术专业") && shows(ev, "价格实惠")));
        tap(ev.findViewById(R.id.commit));
        assertTrue(toast("请填写商品评价内容"));
        ((TextView) ev.findViewById(R.id.text)).setText("座椅套很合身");
        ((TextView) ev.findViewById(R.id.et_modify)).setText("安装又快又好");
        tap(ev.findViewById(R.id.commit));
        assertTrue(toast("评价成功"));
        assertTrue(waitFor(ev::isFinishing));
        // Opens the reviews for point "2", the point this test's data shows as 禅城车艺坊; the new
        // review and an older one must both appear.
        StoreEvaluateListActivity.startThisActivity(ev, "2");
        StoreEvaluateListActivity reviews = start(StoreEvaluateListActivity.class, next());
        assertTrue(waitFor(() -> shows(reviews, "安装又快又好") && shows(reviews, "价格公道")));
    }

    @Test
    public void applyForReturnAndReturnsList() {
        BuyingPartActivity toEvaluate = orders(4);
        assertTrue(waitFor(() -> row(toEvaluate.getWindow().getDecorView(), "x1") != null));
        tap(row(toEvaluate.getWindow().getDecorView(), "x1").findViewById(R.id.apply_return));
        Intent apply = next();
        ApplyReturnActivity ret = start(ApplyReturnActivity.class, apply);
        tap(ret.findViewById(R.id.commit));
        assertTrue(toast("请填写退货理由"));
        ((TextView) ret.findViewById(R.id.mes)).setText("尺寸不合适");
        tap(ret.findViewById(R.id.commit));
        assertTrue(toast("申请已提交，等待处理"));
        // The same apply intent opened again; a second application for that order is refused.
        ApplyReturnActivity again = start(ApplyReturnActivity.class, apply);
        ((TextView) again.findViewById(R.id.mes)).setText("尺寸不合适");
        tap(again.findViewById(R.id.commit));
        assertTrue(toast("已经提交过申请了"));
        SaleReturnActivity returns = start(SaleReturnActivity.class, new Intent());
        assertTrue(waitFor(() -> row(returns.findViewById(R.id.listview), "x1") != null));
        // The returns list shows the order on its first tab and again on the applying tab.
        tap(returns.findViewById(R.id.applying));
        assertTrue(waitFor(() -> row(returns.findViewById(R.id.listview), "x1") != null));
        SaleReturnRemindActivity remind = start(SaleReturnRemindActivity.class, new Intent());
        assertTrue(waitFor(() -> listIn(remind.getWindow().getDecorView()).getChildCount() > 0));
    }

    @Test
    public void tappingTheShownReturnsTabLeavesNoWaitDialog() {
        SaleReturnActivity returns = start(SaleReturnActivity.class, new Intent());
        // Holds the screen's private wait dialog, read by reflection, so its state can be checked
        // after the tab tap.
        android.app.Dialog wait = (android.app.Dialog) field(returns, "pDialog");
        // A set adapter means the first load has finished before the already-shown tab is tapped.
        assertTrue(waitFor(() -> field(returns, "adapter") != null));
        later(3000);
        tap(returns.findViewById(R.id.all));
        later(3000);
        assertTrue(!wait.isShowing());
    }

    @Test
    public void chooseServicePointDetailsAndReviews() {
        signIn("10002");
        // Grants the location permissions the point screen asks for, so it goes on to list points.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // These `amap.*` properties are set before the screen starts and cleared at the end; with
        // them, the first row is expected to be the 禅城 point.
        System.setProperty("amap.latitude", "23.02");
        System.setProperty("amap.longitude", "113.12");
        System.setProperty("amap.province", "广东省");
        System.setProperty("amap.city", "佛山市");
        System.setProperty("amap.district", "禅城区");
        MallSelectGarActivity select = start(MallSelectGarActivity.class,
                new Intent().putExtra(MallSelectGarActivity.FROM_ACTIVITY, "GoodsDetailA"));
        assertTrue(waitFor(() -> shows(select, "禅城车艺坊") && shows(select, "南海极速改装店") && shows(select, "天河名车改装中心")));
        ListView points = listIn(select.getWindow().getDecorView());
        assertTrue(texts(points.getChildAt(0)).contains("禅城车艺坊"));
        tap(row(points, "禅城车艺坊").findViewById(R.id.ll_gar_detaisl));
        GarPonitDetailsActivity details = start(GarPonitDetailsActivity.class, next());
        assertTrue(waitFor(() -> shows(details, "老字号汽车美容") && shows(details, "价格公道") && shows(details, "价格实惠")));
        // Ticks the 南海 point, then confirms; the result carries that point, and Store records it
        // as user 10002's point "1".
        tap(row(points, "南海极速改装店").findViewById(R.id.img_choose));
        tap(select.findViewById(R.id.sure));
        assertTrue(waitFor(select::isFinishing));
        assertEquals("南海极速改装店", ((GarPointDto) shadowOf(select).getResultIntent().getSerializableExtra("point")).getModifiedName());
        assertEquals("1", Store.byId("10002").ModifiedId);
        StoreEvaluateListActivity.startThisActivity(details, "1");
        StoreEvaluateListActivity reviews = start(StoreEvaluateListActivity.class, next());
        assertTrue(waitFor(() -> shows(reviews, "轮毂装得很漂亮") && shows(reviews, "师傅手艺好，就是要排队")));
        // Clears the location properties so later tests do not see them.
        for (String k : new String[] {"latitude", "longitude", "province", "city", "district"}) System.clearProperty("amap." + k);
    }

    @Test
    public void pickVariantAndCarThenAddToCart() {
        signIn("10002");
        // Empties user 10002's cart, so the regex below sees only this test's line.
        Store.cart.remove("10002");
        GoodsDetailsActivity goods = start(GoodsDetailsActivity.class, new Intent().putExtra("GoodOnlyId", "G1101"));
        assertTrue(waitFor(() -> shows(goods, "BBS CH-R 19寸")));
        tap(goods.findViewById(R.id.rl_selectparam));
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "18寸") != null));
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Picking the 18-inch variant switches the page to that goods, which the wait below checks
        // by its title.
        tap(find(dialog, "18寸"));
        assertTrue(waitFor(() -> shows(goods, "BBS LM 18寸")));
        // Raises the quantity from 1 to 2 before the line is added.
        tap(dialog.findViewById(R.id.iv_up_num));
        tap(dialog.findViewById(R.id.ll_cartype));
        Intent pickCar = next();
        assertEquals(CartypeDialogActivity.class.getName(), pickCar.getComponent().getClassName());
        // Answers the car picker by hand with a car name in the "result" extra.
        shadowOf(goods).receiveResult(pickCar, Activity.RESULT_OK, new Intent().putExtra("result", "宝马3系"));
        tap(dialog.findViewById(R.id.btn_dialogaddshopcar));
        assertTrue(toast("商品已经加入到改装清单!"));
        // The regex keeps the last goods id, car id and quantity in the cart text:
        // `"GoodOnlyId":"G1102"…"carid":"201"…"Quantity":"2"` becomes "[G1102 201 2]". It relies
        // on those keys appearing in that order.
        assertEquals("[G1102 201 2]", Store.cart.get("10002").toString().replaceAll(".*\"GoodOnlyId\":\"(\\w+)\".*\"carid\":\"(\\w+)\".*\"Quantity\":\"(\\d+)\".*", "[$1 $2 $3]"));
        // Ten more presses run past the stock limit, and the screen stops at it with a toast.
        for (int i = 0; i < 10; i++) tap(dialog.findViewById(R.id.iv_up_num));
        assertTrue(toast("已达到最大库存！"));
        tap(dialog.findViewById(R.id.btn_dialogaddshopcar));
        // Adding at the capped quantity is refused for lack of stock.
        assertTrue(toast("库存不足"));
    }

    @Test
    public void buyNowFromGoodsDetails() {
        GoodsDetailsActivity goods = start(GoodsDetailsActivity.class, new Intent().putExtra("GoodOnlyId", "G1102"));
        assertTrue(waitFor(() -> shows(goods, "BBS LM 18寸")));
        // Buying now skips the cart and goes straight to settlement with a single order.
        tap(goods.findViewById(R.id.bt_now_pay));
        Intent settle = next();
        assertEquals(SettlementListActivity.class.getName(), settle.getComponent().getClassName());
        SettlementListActivity order = start(SettlementListActivity.class, settle);
        assertTrue(waitFor(() -> shows(order, "BBS LM 18寸") && shows(order, "x1") && shows(order, "7600")));
    }
}
