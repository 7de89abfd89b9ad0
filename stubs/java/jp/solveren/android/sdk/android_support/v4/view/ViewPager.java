// Stand-in for the SDK's own copy of the support library's ViewPager: the ViewPager of support-v4 r7.
package jp.solveren.android.sdk.android_support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
