/*
 * Shows an electrician's progress toward certification in one of two modes, chosen by the
 * "perfect" extra: completing audit material, or checking upgrade requirements. On start it
 * fetches My/getMyTestInfo, keeps the result in memberTextInfo and fills up to four rows. These
 * rows are the online exam score, the offline practical score, and, outside perfect mode, the
 * order count and the operator rating. Each row's click handler reads memberTextInfo to choose
 * between a toast and an action. Row one opens the exam in CustomWebViewActivity, and row two
 * offers to dial the technical contact phone.
 */
package com.sollerio.greencar.activity.mine.electricianauth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.IntentUtils;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.MemberTextInfo;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.view.CallServicerDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ElectriUpgradeActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.elect_first_text)
    TextView electFirstText;

    @ViewInject(R.id.elect_second_text)
    TextView electSecondText;

    @ViewInject(R.id.elect_thirld_text)
    TextView electThirldText;

    @ViewInject(R.id.elect_thirld_linear)
    LinearLayout electThirldLinear;

    @ViewInject(R.id.elect_four_linear)
    LinearLayout electFourLinear;

    @ViewInject(R.id.elect_four_text)
    TextView electFourText;

    /**
     * True when the activity is launched in perfect mode. It selects the title, hides rows three
     * and four, and fixes the exam degree at 1.
     */
    private boolean perfect;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_electri_upgrade;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

        // A missing "perfect" key gives false, which is the upgrade-query mode.
        perfect = extras.getBoolean("perfect", false);
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        if (perfect) {
            setTitle("完善电工审核资料");
        } else {
            setTitle("电工升级查询");
        }
        showLoadingDialog();
        // The loading dialog is dismissed when the request ends, whatever its status.
        HttpX.get("My/getMyTestInfo").execute(new SimpleCallBack<HttpBaseBean2<MemberTextInfo>>(this) {
            @Override
            public void onAfter(HttpBaseBean2<MemberTextInfo> data, Exception e) {
                super.onAfter(data, e);
                dissmissLoadingDialog();
            }

            @Override
            protected void onSuccess(HttpBaseBean2<MemberTextInfo> data) {
                dissmissLoadingDialog();
                // Cached for onClick. Each score field is a string in which empty means no record
                // yet. For example, an empty online score shows the go-take-the-exam prompt, while
                // "85" is shown next to the 90-point pass mark.
                memberTextInfo = data.getValidData();

                if (memberTextInfo.getOnline_score().length() == 0) {
                    electFirstText.setText("您还没有线上考试，点击前往");
                } else {
                    electFirstText.setText("您的线上分数为" + memberTextInfo.getOnline_score() + "分，考核分数90分");
                }
                if (memberTextInfo.getOffline_score().length() == 0) {
                    electSecondText.setText("您还没有线下实操，点击前往");
                } else {
                    electSecondText.setText("您的线下实操分数为" + memberTextInfo.getOffline_score());
                }

                // In perfect mode only the two exam rows apply. The order and rating rows are set
                // to GONE, so they take no space, and they are not filled.
                if (perfect) {
                    electThirldLinear.setVisibility(View.GONE);
                    electFourLinear.setVisibility(View.GONE);
                } else {
                    // An empty order count is shown as 0 instead of blank. The 30-order target is
                    // written both here and in onClick.
                    if (memberTextInfo.getOrder_number().length() == 0) {
                        electThirldText.setText("您的当前接单量为0单，考核接单量为30单");
                    } else {
                        electThirldText.setText("您的当前接单量为" + memberTextInfo.getOrder_number() + "单，考核接单量为30单");
                    }
                    if (memberTextInfo.getBeOperator_score().length() == 0) {
                        electFourText.setText("您的运营商评分为0分，考核分数为90分");
                    } else {
                        electFourText.setText("您的运营商评分为" + memberTextInfo.getBeOperator_score() + "分，考核分数为90分");
                    }
                }
            }
        });
    }

    /**
     * Set only in onSuccess. It is null until a request has succeeded, so clicks made before then
     * skip every threshold check.
     */
    private MemberTextInfo memberTextInfo;

    @Event(value = {
            R.id.elect_first_linear,
            R.id.elect_second_linear,
            R.id.elect_thirld_linear,
            R.id.elect_four_linear
    })
    private void onClick(View v) {
        // Each case compares its own field with its target. When the target is met, the case shows
        // a congratulation toast and returns. Otherwise it falls through to the case's default
        // action.
        switch (v.getId()) {
            case R.id.elect_first_linear:
                //去考试
                if (memberTextInfo != null) {
                    if (memberTextInfo.getOnline_score().length() > 0) {
                        // Scores are parsed as floats. "89.5" is below 90 and opens the exam,
                        // while "90" or "95.0" only shows the already-reached toast.
                        if (Float.valueOf(memberTextInfo.getOnline_score()) >= 90) {
                            showToast("您的线上分数已经达到考核分数");
                            return;
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", "电工线上考试");
                String url;
                // Perfect mode always requests degree 1. Otherwise the degree comes from the
                // logged-in user's level_apply value.
                if (perfect) {
                    url = "https://www.exam-site.example/index.php/Home/Course/exam?keyword=&degree=1";
                } else {
                    url = "https://www.exam-site.example/index.php/Home/Course/exam?keyword="
                            + "&degree=" + LoginUserBean.getInstance().getLevel_apply();
                }
                // The user's mid, time and sign from LoginUserBean are appended after the degree.
                // The URL already has a query string, so each parameter is joined with an
                // ampersand.
                bundle.putString("url", (url + "&mid="
                        + LoginUserBean.getInstance().getMid() + "&time=" +
                        LoginUserBean.getInstance().getTime() + "&sign=" +
                        LoginUserBean.getInstance().getSign()));
                go(CustomWebViewActivity.class, bundle);
                break;
            case R.id.elect_second_linear:
                //线下实操
                CallServicerDialog dialog = new CallServicerDialog(this)
                        .setGrapPhone(LoginUserBean.getInstance().getTechnical_phone());
                // The dialog shows the technical phone. Confirm closes the dialog and dials only
                // when that phone is non-empty, so an empty phone just closes it.
                dialog.setOnConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(LoginUserBean.getInstance().getTechnical_phone())) {
                            startActivity(IntentUtils.getDialIntent(LoginUserBean.getInstance().getTechnical_phone()));
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.elect_thirld_linear:
                //接单量
                if (memberTextInfo != null) {
                    if (memberTextInfo.getOrder_number().length() > 0) {
                        // The order count is parsed as an integer. "30" meets the target, while
                        // "29", an empty count or a null memberTextInfo all fall through to the
                        // keep-going toast.
                        if (Integer.valueOf(memberTextInfo.getOrder_number()) >= 30) {
                            showToast("恭喜您！您的接单量已达标");
                            return;
                        }
                    }
                }
                showToast("您的接单量还没有达标，请再接再励");
                break;
            case R.id.elect_four_linear:
                //运营商评分
                if (memberTextInfo != null) {
                    if (memberTextInfo.getBeOperator_score().length() > 0) {
                        // Follows the same pattern as the online score: the rating is parsed as a
                        // float and compared with 90. Empty or missing data gives the not-yet-met
                        // toast.
                        if (Float.valueOf(memberTextInfo.getBeOperator_score()) >= 90) {
                            showToast("恭喜您！您的运营商评分已达标");
                            return;
                        }
                    }
                }
                showToast("您的运营商评分未达标，请再接再励");
                break;
        }
    }


}
