/*
 * A BaseNiceDialog whose layout and binding are set by chained calls after init(). The base class
 * inflates intLayoutId() and passes the inflated views to convertView, which forwards them to the
 * listener.
 */
package com.ixvolor.app.widgets.nicedialog;

/**
 * BaseNiceDialog built by calls: NiceDialog.init().setLayoutId(...).setConvertListener(...).
 */
public class NiceDialog extends BaseNiceDialog {

    private int layoutId;
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        // 0 until setLayoutId is called; the base class then dismisses instead of inflating.
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Without a listener, the layout is shown with no views bound.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
