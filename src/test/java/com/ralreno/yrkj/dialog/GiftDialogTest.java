/*
 * Drives the gift dialog opened from a user page, checking the gift grid, the count field, the
 * diamond checks and the balance after sending. openGifts launches the host's page, waits until
 * the session balance matches the stub, opens the dialog and waits for its grid adapter. It keeps
 * the page in a field so a later step can read the intents the page started. pick checks a grid
 * cell's texts before selecting that cell, and count types straight into the number field.
 */
package com.ralreno.yrkj.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.GiftHolder;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.GifRsq;
import com.ralreno.yrkj.ui.UserPageActivity;
import com.ralreno.yrkj.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GiftDialogTest extends AppTestSupport {
    private UserPageActivity page;

    @Before
    public void noCachedGiftList() {
        // Clearing the cached list makes every dialog fetch the gifts from the stub, which is why
        // openGifts waits for the grid adapter.
        GiftHolder.getInstance().setGiftList(null);
    }

    /** The gift dialog of host's page, once the page has loaded my balance and the dialog the gift list. */
    private View openGifts(int me, int host) {
        page = launch(UserPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("uid", host));
        // The dialog reads the balance it shows from the session, so the page must load the
        // balance before the dialog opens.
        waitUntil(() -> UserSession.getInstance().getJewelCount() == server.diamonds(me));
        click(page.getWindow().getDecorView(), R.id.gif_btn);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> grid(dialog).getAdapter() != null);
        return dialog;
    }

    private static GridView grid(View dialog) {
        return dialog.findViewById(R.id.grid_view);
    }

    private static GifRsq.DataBean.GiftListBean pick(View dialog, int i) {
        GridView grid = grid(dialog);
        // The cell is built fresh from the adapter rather than taken from the grid, so its texts
        // show exactly how item i is bound.
        View cell = grid.getAdapter().getView(i, null, grid);
        GifRsq.DataBean.GiftListBean gift = (GifRsq.DataBean.GiftListBean) grid.getAdapter().getItem(i);
        assertEquals(gift.getName(), text(cell, R.id.name_tv));
        assertEquals(gift.getPrice() + "钻石", text(cell, R.id.price_tv));
        cell.findViewById(R.id.item).performClick();
        return gift;
    }

    private static void count(View dialog, String n) {
        ((EditText) dialog.findViewById(R.id.number_ed)).setText(n);
    }

    @Test
    public void sentGiftLowersTheBalanceByPriceTimesCount() {
        int host = newAccount("女").getUser().getUid();
        int me = signInNew("男").getUser().getUid();
        server.addDiamonds(me, 500);
        View dialog = openGifts(me, host);
        assertTrue(grid(dialog).getAdapter().getCount() > 1);
        assertEquals("我当前钻石:500", text(dialog, R.id.my_jewel_tv));
        // Picking a second gift must clear the first, leaving only one gift selected.
        pick(dialog, 0);
        GifRsq.DataBean.GiftListBean gift = pick(dialog, 1);
        assertTrue(gift.isSelect());
        assertFalse(((GifRsq.DataBean.GiftListBean) grid(dialog).getAdapter().getItem(0)).isSelect());
        // The count starts at 1; two adds and one remove make 1 + 1 + 1 - 1 = 2.
        click(dialog, R.id.add_btn);
        click(dialog, R.id.add_btn);
        click(dialog, R.id.del_btn);
        assertEquals("2", text(dialog, R.id.number_ed));
        click(dialog, R.id.send_btn);
        // With a price of, say, 30, sending 2 leaves 500 - 60 = 440 on the stub, in the session
        // and in the dialog text.
        int left = 500 - gift.getPrice() * 2;
        waitUntil(() -> text(dialog, R.id.my_jewel_tv).equals("我当前钻石:" + left));
        assertEquals(left, server.diamonds(me));
        assertEquals(left, UserSession.getInstance().getJewelCount());
    }

    @Test
    public void diamondCheckRejectsZeroNoGiftAndTooFewButTakesTheExactCost() {
        int host = newAccount("女").getUser().getUid();
        int me = signInNew("男").getUser().getUid();
        View dialog = openGifts(me, host);
        // A count of 0 and an empty count are both refused before anything else is checked.
        count(dialog, "0");
        click(dialog, R.id.send_btn);
        assertEquals("赠送数量不能为0", toast());
        count(dialog, "1");
        // Removing at 1 keeps the count at 1, and further down, removing from an empty field also
        // gives 1.
        click(dialog, R.id.del_btn);
        assertEquals("1", text(dialog, R.id.number_ed));
        // With a valid count but no gift chosen, sending asks for a gift.
        click(dialog, R.id.send_btn);
        assertEquals("请选择礼物", toast());
        count(dialog, "");
        click(dialog, R.id.send_btn);
        assertEquals("赠送数量不能为0", toast());
        click(dialog, R.id.add_btn);
        count(dialog, "");
        click(dialog, R.id.del_btn);
        assertEquals("1", text(dialog, R.id.number_ed));

        GifRsq.DataBean.GiftListBean gift = pick(dialog, 0);
        // The new account has no diamonds, so sending opens the recharge prompt instead of
        // charging.
        click(dialog, R.id.send_btn);
        TipDialog recharge = (TipDialog) ShadowDialog.getLatestDialog();
        View confirm = recharge.getWindow().getDecorView();
        assertEquals("钻石数量不足，立刻充值？", text(confirm, R.id.msg_textview));
        click(confirm, R.id.ok_button2);
        Intent pay = nextStarted(page);
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("钻石充值", pay.getStringExtra("title"));
        // Going to the recharge page must not charge anything.
        assertEquals(0, server.diamonds(me));

        // Tops up exactly the cost of two gifts, so the check must accept a balance equal to the
        // cost.
        server.addDiamonds(me, gift.getPrice() * 2);
        dialog = openGifts(me, host);
        pick(dialog, 0);
        count(dialog, "2");
        click(dialog, R.id.send_btn);
        // No recharge prompt opened on top of it, so the gift dialog is still the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDialog);
        View sent = dialog;
        waitUntil(() -> text(sent, R.id.my_jewel_tv).equals("我当前钻石:0"));
        assertEquals(0, server.diamonds(me));
    }
}
