// Stand-in for the Fragmentation library: an AppCompatActivity whose back press goes through
// onBackPressedSupport, which subclasses override; by default it pops the fragment back stack or
// finishes.
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
