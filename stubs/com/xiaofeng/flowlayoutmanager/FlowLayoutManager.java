// Stand-in for com.xiaofeng.android:flowlayoutmanager's FlowLayoutManager (not served): hands on to
// flexbox's FlexboxLayoutManager, laying items out in rows that wrap.
package com.xiaofeng.flowlayoutmanager;

import android.content.ContextWrapper;
import android.content.res.Resources;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import layout.Alignment;

public class FlowLayoutManager extends FlexboxLayoutManager {

    /**
     * FlexboxLayoutManager takes a Context, only to read the screen size when the list may grow
     * without bound; the system resources answer that.
     */
    public FlowLayoutManager() {
        super(new ContextWrapper(null) {
            @Override
            public Resources getResources() {
                return Resources.getSystem();
            }
        }, FlexDirection.ROW, FlexWrap.WRAP);
    }

    public void setAlignment(Alignment alignment) {
        switch (alignment) {
            case RIGHT:
                setJustifyContent(JustifyContent.FLEX_END);
                break;
            case CENTER:
                setJustifyContent(JustifyContent.CENTER);
                break;
            default:
                setJustifyContent(JustifyContent.FLEX_START);
                break;
        }
    }
}
