/*
 * Shows one titled picture slot of a form. Tapping the image hands this slot to the listener's
 * takePhoto. The delete button puts back the upload placeholder, hides itself, deletes the file at
 * the path given to the constructor and clears the picture flag. Nothing in this class loads an
 * image, shows the delete button or sets the flag to true. Those steps happen only through
 * setChooseImage, getDeleteBtn, setPicture and setCompressPath.
 */
package com.sollerio.greencar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.utils.FilePersistenceUtils;

import java.io.File;

public class FormPicture extends FrameLayout {
    public Button deleteBtn;
    public ImageView imageView;
    /**
     * The constructor casts its Context to BaseActivitySimpleHeader, so building this view from
     * any other kind of Context throws ClassCastException.
     */
    private BaseActivitySimpleHeader context;
    private FormPictureListener formPictureListener;
    /**
     * Starts false and returns to false when the delete button is clicked; only setPicture can
     * make it true.
     */
    private boolean isPicture;
    /**
     * Only stored and returned; nothing in this class reads or sets it apart from its accessors.
     */
    private String compressPath;
    /**
     * The delete handler uses the constructor's path argument, which shadows this field, so a
     * later setPath does not change which file the button deletes.
     */
    private String path;

    public void setFormPictureListener(FormPictureListener formPictureListener) {
        this.formPictureListener = formPictureListener;
    }

    public FormPicture(Context context, String title, String path) {
        super(context);
        this.path = path;
        this.context = (BaseActivitySimpleHeader) context;
        // Inflated without a parent, then attached below with MATCH_PARENT params so the slot
        // fills this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_form_picture, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView textView = (TextView) view.findViewById(R.id.title_text);
        textView.setText(title);
        imageView = (ImageView) view.findViewById(R.id.upload_image);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before setFormPictureListener has been called does nothing.
                if (formPictureListener != null) {
                    formPictureListener.takePhoto(FormPicture.this);
                }
            }
        });
        deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot is reset to its empty look before the file is removed, and this runs
                // whether or not a picture was set.
                imageView.setImageResource(R.mipmap.icon_upload_image);
                deleteBtn.setVisibility(GONE);
                FilePersistenceUtils.delFile(new File(path));
                isPicture = false;
            }
        });
        addView(view, layoutParams);
    }

    public boolean isPicture() {
        return isPicture;
    }

    public void setPicture(boolean picture) {
        isPicture = picture;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setChooseImage(Bitmap imageBitmap) {
        imageView.setImageBitmap(imageBitmap);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Button getDeleteBtn() {
        return deleteBtn;
    }

    /**
     * Receives the slot itself, so one listener can serve several slots and then call back into
     * the slot that was tapped.
     */
    public interface FormPictureListener {
        void takePhoto(FormPicture formPicture);
    }
}
