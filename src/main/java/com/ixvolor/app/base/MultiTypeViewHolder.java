/*
 * Abstract RecyclerView holder. Each subclass binds typed data and reports its layout id and view
 * type. An optional NotifyImpl lets a holder ask its owner to refresh it.
 */
package com.ixvolor.app.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class MultiTypeViewHolder<T extends MultiTypeViewHolder,V> extends RecyclerView.ViewHolder {

    public MultiTypeViewHolder(View itemView) {
        super(itemView);
    }


    public interface NotifyImpl{
        void notifythis();
    }

    public NotifyImpl mNotifyImpl;

    public abstract void onBindViewHolder(T holder, int position, V data);

    public abstract int getLayoutId();

    public abstract int getLayoutType();

    public NotifyImpl getNotifyImpl() {
        return mNotifyImpl;
    }

    public void setNotifyImpl(NotifyImpl mNotifyImpl) {
        this.mNotifyImpl = mNotifyImpl;
    }

    /**
     * Does nothing when no NotifyImpl has been set.
     */
    public void notifySelf(){
        if(mNotifyImpl != null)
            mNotifyImpl.notifythis();
    }
}
