/*
 * A Runnable that hides the title layout of the given fragment by setting rlTitleLayout to GONE
 * when it runs.
 */
package com.ixvolor.app.fragment;

import android.view.View;

class UnknowFragmentHideTitleRunnable implements Runnable {
     final UnknowFragment fragment;

     UnknowFragmentHideTitleRunnable(UnknowFragment fragment) {

          this.fragment = fragment;
     }

     @Override
     public void run() {
          fragment.rlTitleLayout.setVisibility(View.GONE);
     }
}
