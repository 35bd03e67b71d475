// Stand-in for the com.google.android.flexbox library: the wrap modes of FlexboxLayout.
package com.google.android.flexbox;

public interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
}
