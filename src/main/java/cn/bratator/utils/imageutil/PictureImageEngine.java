package cn.bratator.utils.imageutil;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/*
 * PictureSelector 选图界面的图片加载：本地图片直接按地址显示
 * */
public class PictureImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        imageView.setImageURI(Uri.parse(url));
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        imageView.setImageURI(Uri.parse(url));
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        imageView.setImageURI(Uri.parse(url));
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        imageView.setImageURI(Uri.parse(url));
    }
}
