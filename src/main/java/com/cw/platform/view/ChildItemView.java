/*
 * Builds the row entirely in code and hands each child view out through getters, leaving task
 * data, listeners and visibility changes to the caller. The outer vertical orientation is what
 * puts the delete panel under the main line, and the adapter toggles that panel and the progress
 * strip per task.
 */
package com.cw.platform.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.platform.R;

/**
 * A task row of the download list: on the left the icon, name, version, progress bar with its
 * percent, sizes and status; on the right the status button; below, the hidden delete panel.
 */
public class ChildItemView extends LinearLayout {
    private final ImageView appIconIv;
    private final TextView nameTv;
    private final TextView versionTv;
    private final ProgressBar downloadBar;
    private final FrameLayout downloadBarLayout;
    private final TextView curDownTv;
    private final TextView sizeTv;
    private final TextView statusTv;
    private final ImageView downTypeIv;
    private final RelativeLayout downLoadDelLayout;
    private final RelativeLayout leftLayout;
    private final Button downloadDelBtn;

    public ChildItemView(Context context) {
        super(context);
        // Density is truncated to an int, so a 1.5 display scales every dp size by 1 and a 2.75
        // display by 2.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.leftLayout = new RelativeLayout(context);
        // Width 0 with weight 1 lets the left block take whatever width the 48dp status button
        // leaves.
        row.addView(this.leftLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        this.appIconIv = new ImageView(context);
        // Id 1 exists only so the text column can be placed RIGHT_OF it in this RelativeLayout;
        // changing one requires changing the other.
        this.appIconIv.setId(1);
        this.leftLayout.addView(this.appIconIv, new RelativeLayout.LayoutParams(48 * dp, 48 * dp));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(8 * dp, 0, 0, 0);
        RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textsParams.addRule(RelativeLayout.RIGHT_OF, 1);
        this.leftLayout.addView(texts, textsParams);
        this.nameTv = new TextView(context);
        this.nameTv.setTextSize(16);
        texts.addView(this.nameTv);
        this.versionTv = new TextView(context);
        texts.addView(this.versionTv);

        // The FrameLayout stacks the percent text, centred, over the bar in a 16dp strip, so
        // hiding this layout hides both.
        this.downloadBarLayout = new FrameLayout(context);
        texts.addView(this.downloadBarLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 16 * dp));
        this.downloadBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Max 100 makes the bar's progress a whole percent, for example 34 for 34.56%.
        this.downloadBar.setMax(100);
        this.downloadBarLayout.addView(this.downloadBar, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.curDownTv = new TextView(context);
        this.curDownTv.setTextSize(11);
        this.downloadBarLayout.addView(this.curDownTv, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout sizeRow = new LinearLayout(context);
        texts.addView(sizeRow);
        this.sizeTv = new TextView(context);
        // The size text takes the spare width, pushing the status text to the right end.
        sizeRow.addView(this.sizeTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        this.statusTv = new TextView(context);
        sizeRow.addView(this.statusTv);

        this.downTypeIv = new ImageView(context);
        row.addView(this.downTypeIv, new LayoutParams(48 * dp, 48 * dp));

        this.downLoadDelLayout = new RelativeLayout(context);
        // Hidden until the caller shows it; GONE also frees its space, so closed rows keep their
        // normal height.
        this.downLoadDelLayout.setVisibility(GONE);
        addView(this.downLoadDelLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.downloadDelBtn = new Button(context);
        this.downloadDelBtn.setText(R.string.cw_del);
        RelativeLayout.LayoutParams delParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        delParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.downLoadDelLayout.addView(this.downloadDelBtn, delParams);
    }

    public ImageView getAppIconIv() {
        return this.appIconIv;
    }

    public TextView getNameTv() {
        return this.nameTv;
    }

    public TextView getVersionTv() {
        return this.versionTv;
    }

    public ProgressBar getDownloadBar() {
        return this.downloadBar;
    }

    public FrameLayout getDownloadBarLayout() {
        return this.downloadBarLayout;
    }

    public TextView getCurDownTv() {
        return this.curDownTv;
    }

    public TextView getSizeTv() {
        return this.sizeTv;
    }

    public TextView getStatusTv() {
        return this.statusTv;
    }

    public ImageView getDownTypeIv() {
        return this.downTypeIv;
    }

    public RelativeLayout getDownLoadDelLayout() {
        return this.downLoadDelLayout;
    }

    public RelativeLayout getLeftLayout() {
        return this.leftLayout;
    }

    public Button getDownloadDelBtn() {
        return this.downloadDelBtn;
    }
}
