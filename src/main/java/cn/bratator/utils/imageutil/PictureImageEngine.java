/*
 * Image loading for the PictureSelector library. Full previews are set straight from the URI,
 * while folder covers and grid cells are decoded at reduced size by reading the image bounds first
 * and then subsampling.
 */
package cn.bratator.utils.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/*
 * PictureSelector 选图界面的图片加载：本地图片按地址显示，格子和相册封面按缩略图采样解码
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
        loadThumbnail(context, url, imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        loadThumbnail(context, url, imageView);
    }

    // 先只读尺寸，再按短边约 200px 采样解码，不把整张相机照片读进内存
    private static void loadThumbnail(Context context, String url, ImageView imageView) {
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        // The sample size is the short side divided by 200, and at least 1. For a 3000×4000 photo,
        // 3000/200 = 15, which BitmapFactory rounds down to the power of two 8, decoding about
        // 375×500. If the bounds pass fails, outWidth and outHeight are -1 and the size becomes 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(decode(context, uri, options));
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // An unreadable URI gives null, which setImageBitmap shows as an empty view.
            return null;
        }
    }
}
