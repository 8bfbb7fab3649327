/*
 * Photo slot built from a file path. A null path gives the upload placeholder with a tappable
 * image and a hidden delete button. Any other path loads the bitmap from disk through ImgInfoUtil,
 * shows delete and makes the image ignore taps. Both clicks are only forwarded to
 * PhotoViewListener, and the slot never changes its own state after construction.
 */
package com.sollerio.greencar.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.utils.ImgInfoUtil;

public class PhotoView extends FrameLayout{
    private Button deleteButton;
    private ImageView imageView;
    private PhotoViewListener photoViewListener;

    public void setPhotoViewListener(PhotoViewListener photoViewListener) {
        this.photoViewListener = photoViewListener;
    }

    /**
     * The picturePath is used only to pick the initial state and is not stored.
     */
    public PhotoView(@NonNull Context context,String picturePath) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_photo, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        deleteButton=(Button)view.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoViewListener!=null){
                    // Passes the clicked delete button, not this PhotoView, so the listener must
                    // locate the slot itself.
                    photoViewListener.delete(v);
                }
            }
        });
        imageView=(ImageView)view.findViewById(R.id.upload_image);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoViewListener!=null){
                    photoViewListener.takePhotho(imageView);
                }
            }
        });
        // This comes after the listeners are attached because setOnClickListener makes a view
        // clickable. The setClickable call here is what decides whether image taps reach
        // takePhotho.
        if (picturePath==null){
            deleteButton.setVisibility(GONE);
            imageView.setImageResource(R.mipmap.icon_upload_image);
            imageView.setClickable(true);
        }else {
            imageView.setImageBitmap(ImgInfoUtil.getDiskBitmap(picturePath));
            deleteButton.setVisibility(VISIBLE);
            imageView.setClickable(false);
        }
        addView(view,layoutParams);
    }

    public Button getDeleteButton() {
        return deleteButton;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Only swaps the stored reference; the inflated ImageView stays in place with its listener. A
     * tap on it then passes this replacement to takePhotho, because the handler reads the field.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Only swaps the stored reference; the inflated delete button and its listener are unaffected.
     */
    public void setDeleteButton(Button deleteButton) {
        this.deleteButton = deleteButton;
    }

    public interface PhotoViewListener{
        void delete(View view);
        void takePhotho(ImageView imageView);
    }
}
