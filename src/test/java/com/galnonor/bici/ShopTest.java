/*
 * Covers the steps shop under Robolectric: the item list, item details, buying with steps, the
 * password-gated brand, the purchase list and the redeem code tabs. Rows are read as text: row
 * asks the adapter to draw a row, and texts joins every non-empty TextView under it with "|". So
 * an expected "A|B|C" pins both content and order. Dialogs are looked up by a view id they
 * contain, not by when they appeared. Screens are rebuilt with recreate to check that restored
 * fragments are filled again. Counts and positions follow the fixed data the test server returns.
 */
package com.galnonor.bici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonor.bici.activity.BrandShopListActivity;
import com.galnonor.bici.activity.ConsumptionActivity;
import com.galnonor.bici.activity.LoginActivity;
import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.activity.PayListActivity;
import com.galnonor.bici.activity.ShopDetailsActivity;
import com.galnonor.bici.activity.ShopListActivity;
import com.galnonor.bici.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppTest {

    @Test
    public void shopListOpensItemsWebBrandsAndPasswordGatedBrand() {
        // personalCenter logs in and opens the screen behind shop_list_iv, and shop_list_btn there
        // leads to the list.
        Activity pc = personalCenter("13800000001");
        pc.findViewById(R.id.shop_list_btn).performClick();
        ShopListActivity shop = next(pc);
        ListView lv = shop.findViewById(R.id.shop_lv);
        // More than two rows are awaited because rows 1 to 3 are used below: a password-gated
        // brand, a web link and a plain item.
        waitFor(() -> lv.getCount() > 2);
        // Item 3 reads name|address|step cost.
        assertTrue(row(lv, 3).contains("拿铁咖啡一杯|建国路88号 步行咖啡|3000步"));
        click(lv, 3);
        // Clicking item 3 starts an activity with gameid "s1", read as the next started intent.
        assertEquals("s1", shadowOf(shop).getNextStartedActivity().getStringExtra("gameid"));
        click(lv, 2);
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.site.example/", web.getStringExtra("url"));

        // A wrong brand password must raise the error toast and start nothing.
        click(lv, 1);
        enterBrandPassword("1234");
        waitFor(() -> "企业密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(shop).getNextStartedActivity());
        click(lv, 1);
        enterBrandPassword("8888");
        // The right password is checked before anything starts, so the test waits until an
        // activity has been started.
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        BrandShopListActivity brand = next(shop);
        ListView items = brand.findViewById(R.id.shop_lv);
        waitFor(() -> items.getCount() == 4);
        assertTrue(row(items, 1).startsWith("健身卡月卡|星河大厦B1|2万步"));
        assertTrue(row(items, 2).startsWith("午餐券"));

        // On a second click the brand screen opens at once with "pwd" 8888 and no new dialog. The
        // same latest dialog proves none was shown, so the accepted password is reused.
        Dialog asked = ShadowDialog.getLatestDialog();
        click(lv, 1);
        assertEquals(asked, ShadowDialog.getLatestDialog());
        assertEquals("8888", shadowOf(shop).getNextStartedActivity().getStringExtra("pwd"));
    }

    @Test
    public void itemDetailsThenBuyingWithStepsShowsRedeemCode() {
        Activity pc = personalCenter("13800000001");
        pc.findViewById(R.id.shop_list_btn).performClick();
        ShopListActivity shop = next(pc);
        ListView lv = shop.findViewById(R.id.shop_lv);
        waitFor(() -> lv.getCount() > 2);
        click(lv, 3);
        ShopDetailsActivity details = next(shop);
        // Details load after the screen starts, so the name is awaited before the other fields are
        // read.
        waitFor(() -> text(details, R.id.game_name_tv).equals("拿铁咖啡一杯"));
        assertEquals("3000步", text(details, R.id.target_tv));
        assertEquals("建国路88号 步行咖啡", text(details, R.id.shop_address_tv));
        assertEquals("建国路88号 步行咖啡", text(details, R.id.shop_map_address_tv));
        // turned: the system makes the screen and its pages again, and the details fill the restored pages
        ShopDetailsActivity turned = Robolectric.buildActivity(ShopDetailsActivity.class, details.getIntent()).setup().recreate().get();
        waitFor(() -> text(turned, R.id.shop_address_tv).equals("建国路88号 步行咖啡"));
        // The expected stock text is built from the layout's own template with "#" replaced by 2,
        // so the check follows the layout's wording.
        assertEquals(texts(View.inflate(details, R.layout.fragment_shop_conversion_layout, null).findViewById(R.id.store_count_tv)).replace("#", "2"),
                text(details, R.id.store_count_tv));
        // buy_count_tv reads "sold/total". The part before "/" is kept to check that it grows by
        // one.
        int sold = Integer.parseInt(text(details, R.id.buy_count_tv).split("/")[0]);

        details.findViewById(R.id.buy_tv).performClick();
        // The confirm dialog is the shown one holding totle_step_tv. Its number is the balance
        // before buying.
        Dialog buy = dialogWith(R.id.totle_step_tv);
        int balance = Integer.parseInt(text(buy, R.id.totle_step_tv));
        assertEquals("3000", text(buy, R.id.need_step_tv));
        buy.findViewById(R.id.ok_btn).performClick();
        // A successful purchase opens a second dialog whose code is exactly eight digits.
        waitFor(() -> dialogWith(R.id.code_tv) != null);
        assertTrue(text(dialogWith(R.id.code_tv), R.id.code_tv).matches("\\d{8}"));
        assertTrue(server.requests("/synbf/") > 0);
        // E.g. a count of 7/50 before the purchase must become 8/50.
        waitFor(() -> text(details, R.id.buy_count_tv).equals((sold + 1) + "/50"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.user_hlv).getVisibility());

        details.findViewById(R.id.buy_tv).performClick();
        // The next confirm dialog shows the old balance less the item's 3000 steps.
        assertEquals("" + (balance - 3000), text(dialogWith(R.id.totle_step_tv), R.id.totle_step_tv));
    }

    @Test
    public void buyingAsksLoggedOutUserToLogInAndIsRefusedWithoutEnoughSteps() {
        MainActivity main = startApp();
        ShopDetailsActivity details = start(new Intent(main, ShopDetailsActivity.class).putExtra("gameid", "s4"));
        details.findViewById(R.id.buy_tv).performClick();
        // A logged-out buy opens LoginActivity instead of the confirm dialog.
        LoginActivity login = next(details);
        ((EditText) login.findViewById(R.id.login_id_et)).setText("13800000003");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
        login.findViewById(R.id.login_id).performClick();
        waitFor(login::isFinishing);

        // A fresh details screen for s4 is started after login. d is an effectively final copy the
        // lambdas can use.
        details = start(new Intent(main, ShopDetailsActivity.class).putExtra("gameid", "s4"));
        ShopDetailsActivity d = details;
        waitFor(() -> text(d, R.id.target_tv).equals("2万步"));
        d.findViewById(R.id.buy_tv).performClick();
        Dialog buy = dialogWith(R.id.totle_step_tv);
        // This user's balance is below the item's 20000 cost, so the purchase must be refused.
        assertTrue(Integer.parseInt(text(buy, R.id.totle_step_tv)) < 20000);
        buy.findViewById(R.id.ok_btn).performClick();
        // String.valueOf turns a null latest toast into "null", so polling before any toast shows
        // cannot throw.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("步数余额不足"));
        assertNull(dialogWith(R.id.code_tv));
    }

    @Test
    public void payListShowsWhatWasBought() {
        Activity pc = personalCenter("13800000002");
        pc.findViewById(R.id.person_consume_tv).performClick();
        PayListActivity pay = next(pc);
        ListView lv = pay.findViewById(R.id.pay_list_lv);
        waitFor(() -> lv.getCount() > 2);
        // Each purchase row reads name|negative step cost|description.
        assertEquals("电影票一张|-8000步|2D电影票一张", row(lv, 1));
        assertEquals("拿铁咖啡一杯|-3000步|中杯拿铁一杯", row(lv, 2));
    }

    @Test
    public void redeemCodesListedByStateAndOneMarkedUsed() {
        Activity pc = personalCenter("13800000002");
        pc.findViewById(R.id.person_cdkey_layout).performClick();
        ConsumptionActivity codes = next(pc);
        // The fragment at index 0 lists unused codes and the one at index 1 lists used ones.
        ListView unused = list(codes, 0), used = list(codes, 1);
        waitFor(() -> unused.getCount() == 3 && used.getCount() == 3);
        assertEquals("拿铁咖啡一杯", row(unused, 1));
        View code = voucher(unused, 1);
        assertTrue(texts(code).startsWith("20150001|"));
        assertEquals("电影票一张", row(used, 1));
        // An already used code has its consume button disabled.
        assertFalse(voucher(used, 1).findViewById(R.id.consumption_btn).isEnabled());

        code.findViewById(R.id.consumption_btn).performClick();
        // Consuming asks for confirmation. After sure_btn the code leaves the unused list.
        dialogWith(R.id.sure_btn).findViewById(R.id.sure_btn).performClick();
        waitFor(() -> unused.getCount() == 2);
        // The used list gains its fourth row only after title_right_btn is clicked, which
        // refreshes the shown list.
        codes.findViewById(R.id.title_right_btn).performClick();
        waitFor(() -> used.getCount() == 4);
        assertEquals("拿铁咖啡一杯", row(used, 2));
        assertTrue(texts(voucher(used, 2)).startsWith("20150001|"));
        assertFalse(voucher(used, 2).findViewById(R.id.consumption_btn).isEnabled());

        // turned: the system makes the screen and its two lists again, each list still of its own state
        ConsumptionActivity turned = Robolectric.buildActivity(ConsumptionActivity.class, codes.getIntent()).setup().recreate().get();
        ListView usedAgain = list(turned, 1);
        waitFor(() -> usedAgain.getCount() == 4);
        assertEquals("电影票一张", row(usedAgain, 1));
        assertFalse(voucher(usedAgain, 1).findViewById(R.id.consumption_btn).isEnabled());
        // After recreation the refresh must still keep the used list at four rows, not refill it
        // from the other state.
        turned.findViewById(R.id.title_right_btn).performClick(); // the tab refreshes the list it shows
        waitFor(() -> usedAgain.getCount() == 4);
    }

    /**
     * Logs the phone in with the shared password and returns the activity started by shop_list_iv.
     */
    private static Activity personalCenter(String phone) {
        MainActivity main = login(startApp(), phone, "123456");
        main.findViewById(R.id.shop_list_iv).performClick();
        return next(main);
    }

    private static void enterBrandPassword(String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.content_et)).setText(pwd);
        d.findViewById(R.id.verify_ok_btn).performClick();
    }

    /** The first redeem code row inside a game row of the code lists. */
    private static View voucher(ListView lv, int position) {
        // Each game row holds its own ListView of codes. Both adapters are asked for a new row
        // with no view to reuse.
        ListView codes = lv.getAdapter().getView(position, null, lv).findViewById(R.id.consumer_voucher_lv);
        return codes.getAdapter().getView(0, null, codes);
    }

    /** The last shown dialog that holds this view, or null. */
    private static Dialog dialogWith(int id) {
        // All shown dialogs are scanned and the last match is kept, so the newest dialog with the
        // id wins. The result is null when none has it.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(id) != null) {
                found = d;
            }
        }
        return found;
    }

    private static ListView list(ConsumptionActivity a, int tab) {
        // The fragment at the tab index in the manager's list is taken, and its gamelist_lv is
        // returned.
        Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
        return f.getView().findViewById(R.id.gamelist_lv);
    }

    private static void click(ListView lv, int position) {
        // The position is passed as both position and row id, with no clicked view.
        lv.performItemClick(null, position, position);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The visible texts of a list row as its adapter draws it, joined by "|". */
    private static String row(ListView lv, int position) {
        return texts(lv.getAdapter().getView(position, null, lv));
    }

    private static String texts(View v) {
        // TextView subclasses such as Button and EditText also return their own text here.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = texts(g.getChildAt(i));
                if (!t.isEmpty()) {
                    // Empty texts add no separator. E.g. children "A", "" and "B" give "A|B".
                    sb.append(sb.length() == 0 ? "" : "|").append(t);
                }
            }
        }
        return sb.toString();
    }
}
