/*
 * Lets the user withdraw wallet balance to a bound bank card. The balance comes in as an intent
 * extra, and the fee settings are fetched once from initViewsAndEvents. The card list is fetched
 * again on every onResume, so a card added on another screen shows up on return. Submitting runs
 * local checks and then opens a password dialog; the server verifies the password before the
 * withdrawal request is posted. The card list and selectedBankCardPosition are shared by the
 * picker popup, the card label and the final request.
 */
package com.sollerio.greencar.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.greencar.bean.BankCardBean;
import com.sollerio.greencar.bean.BankCardListBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.WithDrawInfoBean;
import com.sollerio.greencar.event.WithDrawSuccessEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.drabenia.customlibrary.view.CustomPopWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WithDrawActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.withdraw_bankcard)
    TextView bankcardName;

    @ViewInject(R.id.withdraw_bankcard_num)
    TextView bankCardNum;

    @ViewInject(R.id.withdraw_balance)
    TextView tip;

    @ViewInject(R.id.withdraw_money)
    EditText price;

    MoneyAdapter mAdapter;

    CustomPopWindow bankListPopWindow;

    /**
     * getBankList clears and refills this list in place rather than replacing it, so the field
     * keeps pointing at the one list that the popup adapter, the label and withdraw all read.
     */
    List<BankCardBean> dataList = new ArrayList<>();

    /**
     * Index into dataList of the card that withdraw sends. getBankList sets it back to 0 on each
     * load, and onResume calls getBankList, so a card picked before leaving the screen falls back
     * to the first card on return.
     */
    int selectedBankCardPosition = 0;

    /**
     * Stays null until getWithDrawInfo gets status 1. The text watcher and the submit handler
     * check it before reading the fee, but showTip assumes it is already set.
     */
    WithDrawInfoBean withDrawInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("金额提现");
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_with_draw;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }


    /**
     * Parsed from the "balance" extra and left at 0 when the extra is absent, so any positive
     * amount then fails the balance check on submit.
     */
    float mBalance;

    @Override
    protected void initViewsAndEvents() {
        String balance = getIntent().getStringExtra("balance");
        // This text lasts only until the fee settings load, when showTip(0) replaces it with the
        // breakdown.
        tip.setText("可提现金额" + balance);
        if (balance != null) {
            mBalance = Float.valueOf(balance);
        }
        // The fee rate is loaded only once here, while the card list reloads in onResume.
        getWithDrawInfo();
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "." is excluded because Float.valueOf(".") throws NumberFormatException.
                if (editable.toString().length() > 0 && !editable.toString().equals(".") && withDrawInfoBean != null) {
                    // Only a number refreshes the breakdown, once the fee is known. Clearing the
                    // field leaves the last tip showing.
                    showTip(Float.valueOf(editable.toString()));

                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here lets a card added in AddBankCardActivity appear on return. It also resets
        // the selection to the first card.
        getBankList();
    }


    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }


    @Event({R.id.withdraw_submit, R.id.withdraw_add_bankcard})
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.withdraw_submit:
                //判断 是否已经设置提现密码
                LoginUserBean loginUserBean = LoginUserBean.getInstance();
                // Without a withdrawal password the user is sent to set one first, and none of the
                // other checks run.
                if (TextUtils.isEmpty(loginUserBean.getWithdraw_password())) {
                    go(WithDrawlPassActivity.class);
                    return;
                }
                // These three checks must come before the fee calculation below, because it calls
                // Float.valueOf on the field and reads withDrawInfoBean. An empty field or a lone
                // "." would throw, and missing settings would give a NullPointerException.
                if (price.getText().length() == 0) {
                    showToast("提现金额不能为空");
                    return;
                }
                if (withDrawInfoBean == null) {
                    showToast("提现设置获取失败，请稍后重试");
                    return;
                }
                if (price.getText().toString().equals(".")) {
                    showToast("请输入正确的提现金额");
                    return;
                }

                // The fee is a percentage added on top of the amount. With a fee of "0.6" and an
                // entered amount of 100, the total is 1.006 × 100 = 100.6, and that total must not
                // exceed mBalance, compared in whole cents. This relies on getWithDrawInfo having
                // stored withDrawInfoBean.
                float mPrice = (1 + Float.valueOf(withDrawInfoBean.getData().getParam().getWithdrawals_fee()) / 100) * Float.valueOf(price.getText().toString());
                // With a fee of "0.6", a balance of 100.5 and an amount of 100, the total is
                // 100.6, so 10050 < 10060 and the amount is rejected. With a balance of 100.6 both
                // sides are 10060 and the amount passes.
                if (price.getText().toString().length() == 0 || price.getText().toString().equals("0") || Math.round(mBalance * 100) < Math.round(mPrice * 100)) {
                    showToast("请输入正确的提现金额");
                    return;

                }
                // The card check comes after the amount checks, so the add-card screen opens only
                // for an amount that is already valid.
                if (dataList.size() == 0) {
                    startActivity(new Intent(this, AddBankCardActivity.class));
                    showToast("请添加银行卡");
                    return;
                }
                // The dialog passes the entered password to validatePwd. The withdrawal starts
                // only after the server accepts that password.
                PasswordDialog dialog = new PasswordDialog(this, new PasswordDialog.OnInputCompleteListener() {
                    @Override
                    public void onComplete(String pass) {
                        validatePwd(pass);
                    }
                });
                dialog.show();
                break;

            case R.id.withdraw_add_bankcard:
                // This button opens the card picker popup, and adding a card is reached through
                // the popup's footer row.
                showBankListPop();
                break;
        }
    }


    /**
     * Each call inflates a new popup and a new adapter over dataList, shown at the bottom of the
     * window that holds bankcardName. bankListPopWindow keeps the latest popup so that the item
     * click and the footer click can dismiss it.
     */
    private void showBankListPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_choose_bank, null);
        handleListView(contentView);
        bankListPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setAnimationStyle(R.style.mypopwindow_anim_style)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(bankcardName, Gravity.BOTTOM, 0, 0);
    }

    private void handleListView(View contentView) {
        RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(R
                .id.choose_bank_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // mAdapter is rebuilt on each opening, so its rows always reflect the current dataList and
        // selectedBankCardPosition.
        mAdapter = new MoneyAdapter(R.layout.item_bankcard);
        mAdapter.setNewData(dataList);
        LogUtil.e("银行卡张数： " + dataList.size());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                LogUtil.e("点击银行卡: " + i);
                // Changing this index changes which card withdraw sends. The label is set straight
                // from the picked card as the bank name plus the last four digits, so a number
                // ending in 7890 gives "bank(7890)".
                selectedBankCardPosition = i;
                bankListPopWindow.dissmiss();
                BankCardBean bankCardBean = dataList.get(i);
                bankcardName.setText(bankCardBean.bank + "(" + bankCardBean.card_number.substring
                        (bankCardBean.card_number.length() - 4, bankCardBean.card_number.length
                                ()) + ")");
            }
        });

        // The footer reuses the card row layout with the check mark hidden, so the add-card entry
        // sits after the cards with the same look.
        View view = getLayoutInflater().inflate(R.layout.item_bankcard, null);
        TextView text = (TextView) view.findViewById(R.id.item_bankcard_name);
        text.setText("添加银行卡");
        view.findViewById(R.id.item_bankcard_select).setVisibility(View.GONE);
        mAdapter.addFooterView(view);
        mRecyclerView.setAdapter(mAdapter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After AddBankCardActivity returns, onResume reloads the list so the new card
                // appears.
                go(AddBankCardActivity.class);
                if (bankListPopWindow != null) {
                    bankListPopWindow.dissmiss();
                }
            }
        });
    }


    /**
     * Binds each card as its bank name, "尾号" and the last four digits of the card number, plus a
     * selected or unselected icon.
     */
    private class MoneyAdapter extends BaseQuickAdapter<BankCardBean, BaseViewHolder> {


        public MoneyAdapter(int layoutResId) {
            super(layoutResId);
        }


        @Override
        protected void convert(BaseViewHolder helper, BankCardBean item) {
            String cardNum = item.card_number.substring(item.card_number.length() - 4, item
                    .card_number.length());
            helper.setText(R.id.item_bankcard_name,item.bank + "(尾号" + cardNum + ")");
            ImageView imageView = helper.getView(R.id.item_bankcard_select);
            // indexOf returns the first entry equal to item, and it is compared with the selection
            // as it stands at bind time. A pick does not rebind rows that are already drawn, but
            // the popup is dismissed on each pick and rebuilt the next time it opens.
            if (dataList.indexOf(item) == selectedBankCardPosition) {//选中
                imageView.setImageResource(R.mipmap.icon_selected);
            } else {
                imageView.setImageResource(R.mipmap.icon_unselected);
            }
        }
    }


    //获取银行卡
    private void getBankList() {
        // Loads the user's cards. On status 1 the list is replaced, the count is shown, and the
        // first card is selected and its name goes into the label, or a bind prompt if there are
        // none.
        SimpleCommonCallback callback = new SimpleCommonCallback<BankCardListBean>(this) {
            @Override
            public void onSuccess(BankCardListBean bankCardListBean, Call call, Response response) {
                if (bankCardListBean != null) {
                    if (bankCardListBean.getStatus() == 1) {
                        dataList.clear();
                        dataList.addAll(bankCardListBean.getData().getParam());
                        // Each reload drops the earlier pick, because the new list may differ in
                        // order or length.
                        selectedBankCardPosition = 0;
                        bankCardNum.setText(bankCardListBean.getData().getParam().size() + "张银行卡");
                        if (bankCardListBean.getData().getParam().size() > 0) {
                            BankCardBean bankCardBean = bankCardListBean.getData().getParam()
                                    .get(0);
                            bankcardName.setText(bankCardBean.bank + "(" + bankCardBean
                                    .card_number.substring(bankCardBean.card_number.length() - 4,
                                            bankCardBean.card_number.length()) + ")");
                        } else {
                            bankcardName.setText("绑定银行卡");
                        }
                    } else {
                        showToast(bankCardListBean.getInfo());
                    }
                }
            }
        }.setShowProgress(true);


        HttpX.get("BankCard/getBankCards")
                .execute(callback);
    }


    /**
     * Posts the password as pay_password and reads only the status and info from the reply. Status
     * 1 starts withdraw; any other status shows the server's message and nothing is withdrawn.
     */
    private void validatePwd(String pwd) {
        LogUtil.e("validatepwd");
        SimpleCommonCallback callback = new SimpleCommonCallback<BankCardListBean>(this) {
            @Override
            public void onSuccess(BankCardListBean bean, Call call, Response response) {
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        withdraw();
                    } else {
                        showToast(bean.getInfo());
                    }
                }
            }
        }.setShowProgress(true);

        HttpX.post("Withdrawals/checkPayPassword")
                .params("pay_password", pwd)
                .execute(callback);
    }


    //获取提现设置
    private void getWithDrawInfo() {
        // Loads the withdrawal settings that hold the fee rate. The bean is stored only when its
        // status is 1.
        SimpleCommonCallback callback = new SimpleCommonCallback<WithDrawInfoBean>(this) {
            @Override
            public void onSuccess(WithDrawInfoBean bean, Call call, Response response) {
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        withDrawInfoBean = bean;
                        // Replaces the available-amount text with the breakdown for an amount of
                        // 0, and after that the text watcher updates it.
                        showTip(0);
                    } else {
                        showToast(bean.getInfo());
                    }
                }
            }
        }.setShowProgress(true);

        HttpX.get("Withdrawals/getWithdrawalsSetting")
                .execute(callback);

    }


    /**
     * The fee is the rate times price divided by 100, so a rate of "0.6" and a price of 200 give
     * 1.2. It must only run after getWithDrawInfo has stored withDrawInfoBean.
     */
    private void showTip(float price) {
        tip.setText("总金额：" + mBalance + ", 提现金额：" + price + ", 手续费：" + ((Float.valueOf
                (withDrawInfoBean.getData().getParam().getWithdrawals_fee())) * price / 100));
    }

    //提现
    private void withdraw() {
        LogUtil.e("start withdraw");
        SimpleCommonCallback callback = new SimpleCommonCallback<BankCardListBean>(this) {
            @Override
            public void onSuccess(BankCardListBean bean, Call call, Response response) {
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        // The success event is posted before the result screen starts, so any
                        // subscribers see it first. The later finish takes this screen off the
                        // back stack, so Back on the result screen does not return here.
                        EventBus.getDefault().post(new WithDrawSuccessEvent());
                        Intent intent = new Intent(WithDrawActivity.this,WithDrawSuccessActivity.class);
                        intent.putExtra("type",WithDrawSuccessActivity.TYPE_WITHDRAW);
                        // The result screen gets the amount exactly as typed, without the fee.
                        intent.putExtra("balance",price.getText().toString());
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(bean.getInfo());
                    }
                }
            }
        }.setShowProgress(true);

        // Sends the id of the selected card, type 1 and the typed amount. The fee is not added
        // here, so the amount is the same one the local check multiplied by the fee.
        HttpX.post("Withdrawals/applyWithdrawals")
                .params("bank_card", dataList.get(selectedBankCardPosition).id)
                .params("type", 1)
                .params("amount", price.getText().toString())
                .execute(callback);

    }


}
