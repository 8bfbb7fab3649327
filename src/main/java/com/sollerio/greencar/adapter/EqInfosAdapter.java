/*
 * Renders a list of inspection questions, and each row's matter type makes it either a choice row
 * or a text row. A choice row (type "1") shows up to eight option blocks in a horizontal strip,
 * plus a grid of child items that appears only while option 2 is selected. A text row shows a
 * collapsible grid, and tapping one of its items opens a detail screen. Taps change the bean
 * fields directly (matterTermSelect, the child checked flags, close), then call the listener's
 * saveContent where one is set, then notifyDataSetChanged. That refresh runs setConvert again for
 * each visible row, so the rows show the updated beans.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.order.EqInfoActivity;
import com.sollerio.greencar.activity.order.InfoDetailActivity;
import com.sollerio.greencar.bean.QuestChildBean;
import com.sollerio.greencar.bean.QuestionBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.customlibrary.view.CustomGridView;

import java.util.List;

public class EqInfosAdapter extends MyBaseAdapter<QuestionBean.DataBean.ParamBean>implements View.OnClickListener {
    /**
     * Optional. Each save call checks it for null first, so without a listener the adapter still
     * works but reports no changes.
     */
    private EqInfosAdapterListener eqInfosAdapterListener;
    /**
     * Used to build the child grid adapters. For text rows it is also cast to EqInfoActivity to
     * open the detail screen, so it must be that activity whenever text rows are shown.
     */
    private Context mContext;
    /**
     * When true, rows are read-only: no listeners that change selections are attached, and the
     * flag is also passed on to the detail screen.
     */
    private boolean isRecord;
    public void setEqInfosAdapterListener(EqInfosAdapterListener eqInfosAdapterListener) {
        this.eqInfosAdapterListener = eqInfosAdapterListener;
    }
    public EqInfosAdapter(Context context, int layoutId, List<QuestionBean.DataBean.ParamBean> dataList,boolean isRecord) {
        super(context, layoutId, dataList);
        this.mContext = context;
        this.isRecord = isRecord;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, final QuestionBean.DataBean.ParamBean paramBean) {
        // Integer addition runs before the string join, so position 0 with the title "Brakes"
        // reads "1.Brakes".
        viewHolder.setTextView(R.id.title_tv,viewHolder.getPosition()+1+"."+paramBean.getTitle());
        TextView titleText = viewHolder.getView(R.id.title_tv);
        final CustomGridView gridView = viewHolder.getView(R.id.custom_gv);
        HorizontalScrollView itemScroll = viewHolder.getView(R.id.h_scroll);
        // Any matter type other than "1" falls through to the text-row branch below.
        if (paramBean.getMatterType().equals("1")){
            // Choice rows turn off title clicks, because a reused text row may have made the title
            // clickable.
            titleText.setClickable(false);
            // A new child adapter is built on every bind, so the grid always shows this bean's own
            // child list.
            QuestionChildAdapter questionChildAdapter = new QuestionChildAdapter(mContext,R.layout.item_question_child,paramBean.getQuestChildBeanList());
            gridView.setAdapter(questionChildAdapter);
            // A recycled view may still hold the detail listener of a text row; in record mode
            // no listener replaces it, so it is cleared here.
            gridView.setOnItemClickListener(null);
            if (!isRecord){
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Flips the tapped child's flag in the bean itself, and the refresh below
                        // redraws the grid from that flag.
                        paramBean.getQuestChildBeanList().get(position).setChecked(!paramBean.getQuestChildBeanList().get(position).isChecked());
                        if (eqInfosAdapterListener!=null) {
                            eqInfosAdapterListener.saveContent();
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            itemScroll.setVisibility(View.VISIBLE);
            LinearLayout normal_ll = viewHolder.getView(R.id.normal_ll);
            LinearLayout no_normal_ll = viewHolder.getView(R.id.no_normal_ll);
            LinearLayout thirld_ll = viewHolder.getView(R.id.thirld_ll);
            LinearLayout four_ll = viewHolder.getView(R.id.four_ll);
            LinearLayout five_ll = viewHolder.getView(R.id.five_ll);
            LinearLayout six_ll = viewHolder.getView(R.id.six_ll);
            LinearLayout senven_ll = viewHolder.getView(R.id.seven_ll);
            LinearLayout eight_ll = viewHolder.getView(R.id.eight_ll);
            // All eight blocks are hidden and reset to the unselected icon first, because the view
            // may come from a row with other options. Only the loop and switch below turn the
            // right ones back on.
            normal_ll.setVisibility(View.GONE);
            no_normal_ll.setVisibility(View.GONE);
            thirld_ll.setVisibility(View.GONE);
            four_ll.setVisibility(View.GONE);
            five_ll.setVisibility(View.GONE);
            six_ll.setVisibility(View.GONE);
            senven_ll.setVisibility(View.GONE);
            eight_ll.setVisibility(View.GONE);
            ImageView normal_iv = viewHolder.getView(R.id.normal_iv);
            ImageView no_normal_iv = viewHolder.getView(R.id.no_normal_iv);
            ImageView thirld_iv = viewHolder.getView(R.id.thirld_iv);
            ImageView four_iv = viewHolder.getView(R.id.four_iv);
            ImageView five_iv = viewHolder.getView(R.id.five_iv);
            ImageView six_iv = viewHolder.getView(R.id.six_iv);
            ImageView senven_iv = viewHolder.getView(R.id.seven_iv);
            ImageView eight_iv = viewHolder.getView(R.id.eight_iv);
            normal_iv.setBackgroundResource(R.mipmap.un_select_icon);
            no_normal_iv.setBackgroundResource(R.mipmap.un_select_icon);
            thirld_iv.setBackgroundResource(R.mipmap.un_select_icon);
            four_iv.setBackgroundResource(R.mipmap.un_select_icon);
            five_iv.setBackgroundResource(R.mipmap.un_select_icon);
            six_iv.setBackgroundResource(R.mipmap.un_select_icon);
            senven_iv.setBackgroundResource(R.mipmap.un_select_icon);
            eight_iv.setBackgroundResource(R.mipmap.un_select_icon);
            // Each matterTerm entry is a code from 1 to 8 that names a block to show; for example
            // ["1","2"] shows the first two blocks. Codes outside that range match no case, and a
            // non-numeric entry makes Integer.valueOf throw NumberFormatException.
            for ( String item : paramBean.getMatterTerm()){
                switch (Integer.valueOf(item)){
                    case 1:
                        normal_ll.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        no_normal_ll.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        thirld_ll.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        four_ll.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        five_ll.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        six_ll.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        senven_ll.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        eight_ll.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // Only the one selected code gets the filled icon. A value outside 1 to 8 leaves every
            // block showing as unselected.
            switch (Integer.valueOf(paramBean.getMatterTermSelect())){
                case 1:
                    normal_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 2:
                    no_normal_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 3:
                    thirld_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 4:
                    four_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 5:
                    five_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 6:
                    six_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 7:
                    senven_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 8:
                    eight_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
            }
            // The child grid belongs to option 2 only, so for a selection such as "1" or "3" both
            // the grid and the view above it are hidden.
            if (paramBean.getMatterTermSelect().equals("2")){
                gridView.setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.gv_top_view).setVisibility(View.VISIBLE);
            }else {
                gridView.setVisibility(View.GONE);
                viewHolder.getView(R.id.gv_top_view).setVisibility(View.GONE);
            }
            // Each block passes its own view tag to selectMatterTerm. The layout must therefore
            // tag every block with its code as a String, or the cast fails.
            if (!isRecord) {
                normal_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMatterTerm((String) v.getTag(), paramBean);
                    }
                });
                no_normal_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMatterTerm((String) v.getTag(), paramBean);
                    }
                });
                thirld_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMatterTerm((String) v.getTag(), paramBean);
                    }
                });
                four_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMatterTerm((String) v.getTag(), paramBean);
                    }
                });
                five_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMatterTerm((String) v.getTag(), paramBean);
                    }
                });
                six_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMatterTerm((String) v.getTag(), paramBean);
                    }
                });
                senven_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMatterTerm((String) v.getTag(), paramBean);
                    }
                });
                eight_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMatterTerm((String) v.getTag(), paramBean);
                    }
                });
            }
        }else {
            // Tapping the title flips the bean's close flag and redraws the list, and the close
            // check further down then collapses or expands this row's grid.
            titleText.setClickable(true);
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paramBean.setClose(!paramBean.isClose());
                    notifyDataSetChanged();
                }
            });
            gridView.setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.gv_top_view).setVisibility(View.VISIBLE);
            // Text rows have no option strip.
            itemScroll.setVisibility(View.GONE);
            QuesChildTextAdapter quesChildTextAdapter = new QuesChildTextAdapter(mContext,R.layout.item_question_text,paramBean.getQuestChildBeanList());
            gridView.setAdapter(quesChildTextAdapter);
            // Each tap opens InfoDetailActivity through EqInfoActivity.goForResult with request
            // code 1002. The Bundle carries the child's id, parent id, title and content, along
            // with the row's matter type and the record flag.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",paramBean.getQuestChildBeanList().get(position).getId());
                    bundle.putString("parentId",paramBean.getQuestChildBeanList().get(position).getParentId());
                    bundle.putString("title",paramBean.getQuestChildBeanList().get(position).getStr());
                    bundle.putString("content",paramBean.getQuestChildBeanList().get(position).getContent());
                    bundle.putString("type",paramBean.getMatterType());
                    bundle.putBoolean("isRecord",isRecord);
                    EqInfoActivity eqInfoActivity = (EqInfoActivity) mContext;
                    eqInfoActivity.goForResult(InfoDetailActivity.class, 1002,bundle);
                }
            });
            if (paramBean.isClose()){
                gridView.setVisibility(View.GONE);
                viewHolder.getView(R.id.gv_top_view).setVisibility(View.GONE);
            }else {
                gridView.setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.gv_top_view).setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Stores the tapped code as the row's selection. Any code other than "2" clears every child
     * check, because the child grid is hidden for those codes and old checks would otherwise stay
     * in the bean; choosing "2" keeps earlier checks. The host is then told to save, and the list
     * is redrawn.
     */
    private void selectMatterTerm(String tag,QuestionBean.DataBean.ParamBean paramBean) {
        paramBean.setMatterTermSelect(tag);
        if (!tag.equals("2")){
            List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();
            for (int i=0;i<questChildBeanList.size();i++){
                questChildBeanList.get(i).setChecked(false);
            }
        }
        if (eqInfosAdapterListener!=null){
            eqInfosAdapterListener.saveContent();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The host implements this to store answers. It is called after each child toggle and each
     * option selection, but not when a text row is collapsed or expanded.
     */
    public interface EqInfosAdapterListener{
        void saveContent();
    }
}
