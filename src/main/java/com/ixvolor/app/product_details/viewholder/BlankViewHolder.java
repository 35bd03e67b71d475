/*
 * Placeholder holder that binds nothing, reporting layout id 0 and layout type -1, a type that
 * differs from those of the other holders listed here.
 */
package com.ixvolor.app.product_details.viewholder;

import android.view.View;

import com.ixvolor.app.base.MultiTypeViewHolder;

public class BlankViewHolder extends MultiTypeViewHolder {

    public BlankViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(MultiTypeViewHolder holder, int position, Object data) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutType() {
        return -1;
    }

}
