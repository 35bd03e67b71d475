/*
 * Hosts the favourites list by placing a FavoriteFragment into a plain frame layout; the activity
 * itself has no events or views to handle.
 */
package com.ixvolor.app.personal_center.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.personal_center.fragment.FavoriteFragment;

public class MyLikesActivity extends BaseActivity {
    @Override
    public void initView() {
        setContentView(R.layout.baseframelayout);
    }

    @Override
    public void initData() {
        FavoriteFragment favoriteFragment = new FavoriteFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace, not add, so the container holds only this fragment.
        fragmentTransaction.replace(R.id.base_framelayout,favoriteFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {

    }
}
