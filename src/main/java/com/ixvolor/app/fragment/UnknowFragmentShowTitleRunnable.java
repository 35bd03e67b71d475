/*
 * A Runnable that makes the given fragment's title layout visible by setting its rlTitleLayout to
 * VISIBLE when it runs.
 */
package com.ixvolor.app.fragment;

import android.view.View;

class UnknowFragmentShowTitleRunnable implements Runnable {
     final UnknowFragment fragment;

     UnknowFragmentShowTitleRunnable(UnknowFragment fragment) {

          this.fragment = fragment;
     }

     @Override
     public void run() {
          fragment.rlTitleLayout.setVisibility(View.VISIBLE);
     }
}
