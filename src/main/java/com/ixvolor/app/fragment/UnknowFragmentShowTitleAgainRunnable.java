/*
 * A Runnable that makes the title layout of the given fragment visible again by setting
 * rlTitleLayout to VISIBLE when it runs.
 */
package com.ixvolor.app.fragment;

import android.view.View;

class UnknowFragmentShowTitleAgainRunnable implements Runnable {
     final UnknowFragment fragment;

     UnknowFragmentShowTitleAgainRunnable(UnknowFragment fragment) {

          this.fragment = fragment;
     }

     @Override
     public void run() {
          fragment.rlTitleLayout.setVisibility(View.VISIBLE);
     }
}
