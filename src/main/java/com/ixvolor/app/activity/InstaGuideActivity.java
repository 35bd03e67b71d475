/*
 * Shows a three-page image guide with a back icon; the last page carries a button that leaves the
 * screen through onBackPressed, just as the back icon does.
 */
package com.ixvolor.app.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shizhefei.view.viewpager.RecyclingPagerAdapter;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;

public class InstaGuideActivity extends BaseActivity {

    private int[] images = {R.drawable.default_image, R.drawable.default_image, R.drawable.default_image};

    private ImageView ivBack;
    private ViewPager vpGuide;

    @Override
    public void initView() {
        setContentView(R.layout.activity_insta_guide);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
    }

    @Override
    public void initData() {
        vpGuide.setAdapter(new RecyclingPagerAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup container) {
                // convertView may be a recycled page, so the layout is inflated only when none is
                // given. The button's visibility is set on both branches so a reused view never
                // keeps the last page's button.
                if (convertView == null)
                    convertView = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.item_guide_page, container, false);
                ImageView image = (ImageView) convertView.findViewById(R.id.image);
                Glide.with(container.getContext()).fromResource().load(images[position]).into(image);
                TextView tvButton = (TextView) convertView.findViewById(R.id.tv_button);
                // Position 2 is the last page of the three-entry images array; adding or removing
                // pages means changing this index.
                if (position == 2) {
                    tvButton.setVisibility(View.VISIBLE);
                    tvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                } else tvButton.setVisibility(View.GONE);
                return convertView;
            }

            @Override
            public int getCount() {
                return images.length;
            }
        });
    }

    @Override
    public void initEvent() {
        // The back icon is routed through this activity's onClick.
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
