/*
 * Shows a list of image addresses full screen, one per page of a ViewPager. initView builds the
 * black pager and makes it the whole content. initData then reads the list and start page from the
 * intent and installs an adapter that creates an ImageView per page, loads it through Glide and
 * sends its clicks to onClick. initData uses viewPager, so it has to run after initView.
 */
package com.ixvolor.app.activity;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;

import java.util.ArrayList;

/**
 * 查看大图：extra "ImageViewActivity" 是图片地址列表，从 "position" 那一张开始；position 为 -1 时从
 * "imgurl" 那一张开始。左右滑动翻页，点击图片关闭。
 */
public class ImageViewActivity extends BaseActivity {

    private ViewPager viewPager;
    private ArrayList<String> images;

    @Override
    public void initView() {
        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
    }

    @Override
    public void initData() {
        images = getIntent().getStringArrayListExtra("ImageViewActivity");
        // A missing extra becomes an empty list, so getCount returns 0 instead of throwing.
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        if (position == -1) {
            // indexOf gives -1 when imgurl is not in the list, and max turns that into the first
            // page; for example, list [a, b] with imgurl c opens page 0.
            position = Math.max(0, images.indexOf(getIntent().getStringExtra("imgurl")));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageViewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(ImageViewActivity.this);
                Glide.with(ImageViewActivity.this).load(images.get(position)).error(R.drawable.default_image).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(position);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
