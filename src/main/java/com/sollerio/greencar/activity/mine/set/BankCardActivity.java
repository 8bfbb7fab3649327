/*
 * Lists the user's bank cards, with an "add card" footer that opens AddBankCardActivity. Tapping a
 * card opens a one-item action sheet that deletes it. bankCardBeanList is the list object the
 * adapter displays: getBankCards clears and refills it in place and then notifies the adapter. The
 * list is fetched again on create, after a successful delete and when an AddCardSuccessEvent
 * reaches onEventMainThread.
 */
package com.sollerio.greencar.activity.mine.set;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.mine.wallet.AddBankCardActivity;
import com.sollerio.greencar.bean.BankCardBean;
import com.sollerio.greencar.bean.DelBankBean;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.event.AddCardSuccessEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的银行卡
 */
public class BankCardActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.bank_card_rcv)
    private RecyclerView bank_card_rcv;

    /**
     * Passed to the adapter as its data, so it must be changed in place (clear/addAll); giving it
     * a new list would leave the adapter showing the old one.
     */
    private List<BankCardBean> bankCardBeanList = new ArrayList<>();

    private BankCardAdapter adapter;
    /**
     * Replaced on every card tap so that its delete action targets the tapped position.
     */
    private ActionSheetDialog mTopMenuDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bank_card;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        setTitle("银行卡");
        bank_card_rcv.setLayoutManager(new LinearLayoutManager(this));
        bank_card_rcv.setHasFixedSize(true);
        adapter = new BankCardAdapter(R.layout.bank_card_item, bankCardBeanList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // rebuild the menu so it deletes the card that was tapped
                setMenu(position);
                mTopMenuDialog.isTitleShow(false).show();
            }
        });

        // Inflated with the RecyclerView as parent but not attached, so the list's layout params
        // apply while the adapter adds it as a footer.
        View footView = LayoutInflater.from(this).inflate(R.layout.bank_card_add_item, bank_card_rcv, false);
        footView.findViewById(R.id.add_card_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(AddBankCardActivity.class);
            }
        });
        adapter.addFooterView(footView);
        bank_card_rcv.setAdapter(adapter);
        getBankCards();
    }

    /**
     * posi is captured when the menu is built; the card id is read from bankCardBeanList at that
     * index only when "delete" is chosen.
     */
    private void setMenu(final int posi) {
        ArrayList<DialogMenuItem> mMenuItems = new ArrayList<>();
        DialogMenuItem deleteItem = new DialogMenuItem("删除", 0);
        mMenuItems.add(deleteItem);
        mTopMenuDialog = new ActionSheetDialog(this, mMenuItems, null);
        mTopMenuDialog.innerAnimDuration(100);
        mTopMenuDialog.layoutAnimation(null);
        mTopMenuDialog.cancelText("取消");
        mTopMenuDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet has a single item, so its own position argument is not checked; any
                // choice deletes.
                del(bankCardBeanList.get(posi).id);
                mTopMenuDialog.dismiss();
            }
        });
    }

    class BankCardAdapter extends BaseQuickAdapter<BankCardBean, BaseViewHolder> {


        public BankCardAdapter(@LayoutRes int layoutResId, @Nullable List<BankCardBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BankCardBean item) {


            // INVISIBLE hides the icon but keeps its space in the card layout.
            helper.getView(R.id.bank_icon_img).setVisibility(View.INVISIBLE);
            helper.setText(R.id.bank_name_txt, item.bank);
            // Only the last four characters of the phone number are shown after the
            // phone_end_number label: "13812345678" shows "5678".
            helper.setText(R.id.bank_phone_txt, getString(R.string.phone_end_number) + item.tel.substring(item.tel.length() - 4, item.tel.length()));
            // Likewise only the last four characters of the card number are shown.
            helper.setText(R.id.bank_card_end_number_txt, item.card_number.substring(item.card_number.length() - 4, item.card_number.length()));

            // The card background uses the server colour only when one is given, parsed by
            // Color.parseColor (for example "#RRGGBB"); otherwise the layout's background stays.
            if (!TextUtils.isEmpty(item.color))
                helper.setBackgroundColor(R.id.bank_card_llt, Color.parseColor(item.color));
        }
    }

    /**
     * Posts the card id to BankCard/delCard with a progress indicator. Status 1 shows a success
     * toast and fetches the list again; any other status shows the server's info text.
     */
    private void del(String id) {
        SimpleCommonCallback<DelBankBean> simpleCommonCallback = new SimpleCommonCallback<DelBankBean>(this) {
            @Override
            public void onSuccess(DelBankBean bean, okhttp3.Call call, okhttp3.Response response) {
                if (bean.getStatus() == 1) {
                    showToast("删除成功");
                    getBankCards();
                } else {
                    showToast(bean.getInfo());
                }
            }
        }.setShowProgress(true);
        HttpX.post("BankCard/delCard")
                .params("id", id, false)
                .execute(simpleCommonCallback);
    }

    private void getBankCards() {
        // The raw JSON is parsed with Gson through a TypeToken, and the card list is read from
        // data.param.
        HttpX.post("BankCard/getBankCards").execute(
                new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        HttpBaseBean<List<BankCardBean>> httpBaseBean = new Gson().fromJson(json.toString(), new TypeToken<HttpBaseBean<List<BankCardBean>>>() {
                        }.getType());
                        // Only status 1 replaces the shown cards; on any other status the current
                        // list stays and the server's info is shown as a toast.
                        if (httpBaseBean.status == 1) {
                            bankCardBeanList.clear();
                            bankCardBeanList.addAll(httpBaseBean.data.param);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(httpBaseBean.info);
                        }
                    }
                }
        );
    }

    /**
     * Called on the main thread when a card has been added elsewhere, so the list is fetched
     * again.
     */
    public void onEventMainThread(AddCardSuccessEvent event) {
        getBankCards();
    }
}
