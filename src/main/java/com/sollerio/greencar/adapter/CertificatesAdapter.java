/*
 * Binds certificate entries to rows of a BaseQuickAdapter list. Each row shows the entry's name,
 * and the selected image is shown or hidden from the entry's check flag.
 */
package com.sollerio.greencar.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.CertificateBean;

import java.util.List;

public class CertificatesAdapter  extends BaseQuickAdapter<CertificateBean.DataBean.ParamBean,BaseViewHolder>{
    public CertificatesAdapter(@LayoutRes int layoutResId, @Nullable List<CertificateBean.DataBean.ParamBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CertificateBean.DataBean.ParamBean item) {
        helper.setText(R.id.certificate_txt,item.getName());
        // Both branches set the image state, so a reused row never keeps the previous entry's
        // selection mark.
        if (item.isCheck()){
            helper.setVisible(R.id.selected_img,true);
        }else {
            helper.setVisible(R.id.selected_img,false);
        }
    }
}
