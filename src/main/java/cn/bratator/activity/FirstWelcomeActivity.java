/*
 * Runs a two-page swipeable introduction that leads into MainActivity. onCreate inflates two page
 * layouts, fills their image views with bitmaps from readBitMap, and hands the fixed list of pages
 * to an inline PagerAdapter. A page-change listener turns the indicator dot for the visible page
 * red and the other gray. Tapping the second page starts MainActivity with a slide transition and
 * finishes this activity.
 */
package cn.bratator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.bratator.MainActivity;
import cn.bratator.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FirstWelcomeActivity extends Activity {
    private ViewPager m_ViewPager;
    private ImageView m_image1;
    private ImageView m_image2;
    private ImageView m_image3;
    private ImageView m_image4;
    private Button m_btnStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_welcome_paper);

        m_ViewPager = (ViewPager) findViewById(R.id.first_welcome_viewpager);
        m_image1 = (ImageView)findViewById(R.id.image_1);
        m_image2 = (ImageView)findViewById(R.id.image_2);

        LayoutInflater inflater = LayoutInflater.from(this);
       // Pages are inflated with no parent because the adapter attaches them to the ViewPager
       // itself in instantiateItem.
       final View view1 =   inflater.inflate(R.layout.first_welcome_1, null);
        final View view2 =   inflater.inflate(R.layout.first_welcome_2, null);

        ImageView img1 = (ImageView)view1.findViewById(R.id.imageView1);
        ImageView img2=(ImageView)view2.findViewById(R.id.imageView2);
        // Decoded through readBitMap so each full-page guide image uses half the memory of a
        // default ARGB_8888 decode.
        img1.setImageBitmap(readBitMap(this,R.mipmap.guide1));
        img2.setImageBitmap(readBitMap(this,R.mipmap.guide2));

        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);

        // The adapter serves the two prebuilt views in order, and each view is its own page key,
        // which is why isViewFromObject compares by identity.
        PagerAdapter adapter = new PagerAdapter(){
            @Override
            public int getCount() {
                return views.size();
            }
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public void destroyItem(View container, int position,
                                    Object object) {
                ((ViewPager)container).removeView(views.get(position));
            }
            // Adds the prebuilt view for this position to the pager and returns that same view as
            // the key that destroyItem and isViewFromObject later receive.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager)container).addView(views.get(position));
                return views.get(position);
            }
        };
        m_ViewPager.setAdapter(adapter);
        m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
            @Override
            public void onPageScrolled(int p1, float p2, int p3) {

            }
            @Override
            public void onPageSelected(int p1) {
                // Both dots are reset to gray first, so only the selected page's dot ends up red.
                // Positions other than 0 and 1 leave both gray.
                m_image1.setImageResource(R.drawable.shape_dot_gray);
                m_image2.setImageResource(R.drawable.shape_dot_gray);
                switch (p1) {
                    case 0:
                        m_image1.setImageResource(R.drawable.shape_dot_red);
                        break;
                    case 1:
                        m_image2.setImageResource(R.drawable.shape_dot_red);
                        break;

                }
            }
        });

        // Only the last page reacts to taps. Finishing this activity keeps Back in MainActivity
        // from returning to the guide.
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent _Intent = new Intent();
                _Intent.setClass(FirstWelcomeActivity.this, MainActivity.class);
                startActivity(_Intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                FirstWelcomeActivity.this.finish();
            }
        });
    }

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public static Bitmap readBitMap(Context context, int resId){
        // RGB_565 stores 2 bytes per pixel with no alpha, so a 1080x1920 image takes about 4.1 MB
        // instead of about 8.3 MB.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // The finally block closes the resource stream even when decoding throws. A failure to
        // close is ignored, so the decoded bitmap, possibly null if undecodable, is still
        // returned.
        try {
            return BitmapFactory.decodeStream(is,null,opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

}
