/*
 * Shows a grid of picked images that ends in an add button. It is backed by MediaBean entries,
 * where an entry with an empty original path stands for the button. convert shows a thumbnail with
 * a delete control for each real entry and the pick icon for the placeholder. Tapping the
 * placeholder opens the RxGalleryFinal multi-picker with the current images preselected. Its
 * result replaces the whole list through onResult, which appends a placeholder while fewer than
 * maxSize images are chosen. A delete removes one entry and restores the placeholder when needed.
 */
package com.sollerio.greencar.view.pickimage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * RxGalleryFinal的PickImageQuickAdapter
 */
public class PickImageQuickAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

    /**
     * Upper limit on real images; the placeholder is kept only while the count is below it.
     */
    int maxSize = 4;
    /**
     * Zero means unset; convert then fills in the built-in upload icon.
     */
    int pickDrawableRes;

    Activity context;

    public PickImageQuickAdapter(Activity activity) {
        // Starts with only the placeholder, so the grid first shows just the add button.
        super(R.layout.gallery_base_image_picker_item_layout, initData());
        context = activity;
    }

    /**
     * 设置点击按钮图标
     */
    public PickImageQuickAdapter setPickDrawRes(@DrawableRes int pickBtDrawRes) {
        pickDrawableRes = pickBtDrawRes;
        return this;
    }

    /**
     * 最大值
     */
    public PickImageQuickAdapter setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    private static List<MediaBean> initData() {
        List<MediaBean> list = new ArrayList<>();
        //空的占位项，用作添加按钮
        MediaBean mediaBean = new MediaBean();
        list.add(mediaBean);
        return list;
    }

    /**
     * Returns paths of real images only; the placeholder and any other entry with an empty path
     * are skipped.
     */
    public List<String> getSelectImage() {
        List<String> data = new ArrayList<>();
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            MediaBean item = getData().get(i);
            String originalPath = item.getOriginalPath();
            if (TextUtils.isEmpty(originalPath)) {
                continue;
            }
            data.add(originalPath);
        }

        return data;
    }

    private void onResult(List<MediaBean> result) {
        // With maxSize 4, three picked images get a placeholder appended and four do not; the
        // result list itself is modified.
        if (result.size() < maxSize) {
            //增加一个空图标
            MediaBean mediaBean = new MediaBean();
            result.add(mediaBean);
        }

        setNewData(result);
    }

    private void log(String format) {
        Log.d("PickImageAdapter", format);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        boolean originalPathNull = TextUtils.isEmpty(item.getOriginalPath());

        View pickImageDelete = helper.getView(R.id.picker_item_del);
        pickImageDelete.setVisibility(originalPathNull ? View.GONE : View.VISIBLE);

        ImageView imageView = helper.getView(R.id.picker_item_iv);
        if (!originalPathNull) {
            Picasso.with(context).load(new File(item.getOriginalPath())).into(imageView);

            // Views are recycled, so a click listener left from an earlier placeholder binding
            // must be cleared here.
            imageView.setOnClickListener(null);

            // Captured at bind time. Each delete calls notifyDataSetChanged, which rebinds the
            // items and refreshes these indices.
            int itemPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
            pickImageDelete.setOnClickListener(new DeleteImageClick(itemPosition));
        } else {
            if (pickDrawableRes == 0) {
                pickDrawableRes = R.mipmap.gallery_up_upload;
            }

            Picasso.with(context).load(pickDrawableRes).into(imageView);
            imageView.setOnClickListener(new PickImageClick());

            // Clears a delete listener left by an earlier image binding of this recycled view.
            pickImageDelete.setOnClickListener(null);
        }
    }

    private void toast(String format) {
        Toast.makeText(context, format, Toast.LENGTH_LONG).show();
    }

    private class PickImageClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //检测拍照权限
            int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            // Without the camera permission it only shows a message; the gallery still opens.
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                toast("拍照请检查是否开启拍照权限");
            }

            List<MediaBean> selectBean = new ArrayList<>(getData());
            // Drops the last entry, the placeholder whose button was tapped, so the preselection
            // holds only the images.
            selectBean.remove(selectBean.size() - 1);

            RxGalleryFinal.with(context)
                    .image()
                    .multiple()
                    .imageLoader(ImageLoaderType.PICASSO)
                    .selected(selectBean)
                    .maxSize(maxSize)
                    .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                        @Override
                        protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                            List<MediaBean> result = baseResultEvent.getResult();
                            onResult(result);
                        }
                    })
                    .openGallery();
        }
    }

    private class DeleteImageClick implements View.OnClickListener {

        int itemPosition;

        public DeleteImageClick(int itemPosition) {
            super();
            this.itemPosition = itemPosition;
        }

        @Override
        public void onClick(View v) {
            getData().remove(itemPosition);

            // With maxSize 4 and four images and no placeholder, a delete leaves 3 whose last
            // entry is real, so a placeholder is added back. With three images plus the
            // placeholder, a delete leaves 3 ending in the placeholder, so nothing is added.
            boolean sizeChange = getData().size() == maxSize - 1;
            if (sizeChange) {
                MediaBean itemBean = getData().get(getData().size() - 1);
                boolean originalPathNull = TextUtils.isEmpty(itemBean.getOriginalPath());

                if (!originalPathNull) {
                    getData().add(new MediaBean());
                }
            }
            notifyDataSetChanged();
        }
    }

}
