/*
 * Tests of the bank card screens: listing a user's cards, deleting one from the action sheet and
 * adding one through the two-step add flow with an SMS code. Before each test the card list is
 * opened from account safety and waited on until it shows the 2 sample cards. The add test reads
 * the SMS code from the fake server and checks the stored card's fields.
 */
package com.sollerio.greencar.money;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.mine.set.AccountSafeActivity;
import com.sollerio.greencar.activity.mine.set.BankCardActivity;
import com.sollerio.greencar.activity.mine.wallet.EditCardInfoActivity;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    private BankCardActivity cards;

    @Before
    public void openTheCards() {
        App.login();
        Activity safe = App.open(new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        App.click(safe, R.id.bank_card_llt);
        cards = App.next(safe);
        Money.list(cards, R.id.bank_card_rcv, 2);
        App.idle(100);
    }

    @Test
    public void cardsAreListedAndATappedOneIsDeleted() {
        assertTrue(Screens.texts(cards).containsAll(Arrays.asList("中国工商银行", "2233", "中国建设银行", "4455", "手机尾号0001")));
        RecyclerView list = (RecyclerView) cards.findViewById(R.id.bank_card_rcv);
        // Tapping a card opens an action sheet; its first item deletes the card.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ListView menu = Money.find(Money.dialog(ActionSheetDialog.class).getWindow().getDecorView(), ListView.class);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        App.waitForToast("删除成功");
        Money.list(cards, R.id.bank_card_rcv, 1);
        assertEquals(1, Backend.server.mine("bank_cards", Money.user()).size());
        // The tapped card was the one ending 2233, so the card ending 4455 is what remains.
        assertEquals("6217001210024455", Money.row("bank_cards").get("card_number").getAsString());
    }

    @Test
    public void aCardIsAddedWithTheBankOfItsNumberAndAnSmsCode() {
        App.click(cards, R.id.add_card_ll);
        Activity add = App.next(cards);
        App.type(add, R.id.editText, "张师傅");
        App.type(add, R.id.editText2, "6228480012345678");
        App.click(add, R.id.add_card_next);
        // The intent is kept before App.next takes it, so the result can be handed back to the add
        // screen later.
        Intent editIntent = shadowOf(add).peekNextStartedActivity();
        EditCardInfoActivity edit = App.next(add);
        // The bank is looked up from the card number; this number gives the Agricultural Bank,
        // stored below with code ABC.
        App.waitFor("the bank", () -> Money.text(edit, R.id.textView7).equals("中国农业银行"));
        App.type(edit, R.id.edit_card_bank_phone, "13800000002");
        App.click(edit, R.id.textView12);
        App.waitForToast("发送成功");
        // Lets the one-minute resend countdown run out, after which the button shows its label
        // again.
        App.idle(60000);
        assertEquals("发送验证码", Money.text(edit, R.id.textView12));
        // The code is taken from what the server sent to that phone number.
        App.type(edit, R.id.edit_card_bank_validate, Backend.server.smsCode("13800000002"));
        App.click(edit, R.id.button2);
        App.waitForToast("添加银行卡成功");
        assertTrue(edit.isFinishing());
        // The add screen gets OK from the edit screen, after which the card list shows the new
        // third card.
        shadowOf(add).receiveResult(editIntent, Activity.RESULT_OK, null);
        Money.list(cards, R.id.bank_card_rcv, 3);
        JsonObject card = Backend.server.find("bank_cards", "card_number", "6228480012345678");
        assertEquals("ABC", card.get("code").getAsString());
        assertEquals("张师傅", card.get("cardholder").getAsString());
        assertEquals("13800000002", card.get("tel").getAsString());
    }
}
