/*
 * Builds the group header in code: a 24dp tip icon, a title that takes the spare width, and a 16dp
 * arrow at the right end, each handed out by a getter for the caller to fill.
 */
package com.cw.platform.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// A group row of the download list: its tip icon, its title and the expand arrow.
public class GroupItemView extends LinearLayout {
    private final ImageView titleTipIv;
    private final TextView nameTv;
    private final ImageView expendIv;

    public GroupItemView(Context context) {
        super(context);
        // Density is truncated to an int, so dp sizes scale by whole numbers only.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        this.titleTipIv = new ImageView(context);
        addView(this.titleTipIv, new LayoutParams(24 * dp, 24 * dp));
        this.nameTv = new TextView(context);
        this.nameTv.setTextSize(16);
        this.nameTv.setPadding(8 * dp, 0, 8 * dp, 0);
        addView(this.nameTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        this.expendIv = new ImageView(context);
        addView(this.expendIv, new LayoutParams(16 * dp, 16 * dp));
    }

    public ImageView getTitleTipIv() {
        return this.titleTipIv;
    }

    public TextView getNameTv() {
        return this.nameTv;
    }

    public ImageView getExpendIv() {
        return this.expendIv;
    }
}
