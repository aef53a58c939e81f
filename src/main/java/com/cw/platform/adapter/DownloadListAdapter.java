/*
 * Feeds an expandable list with exactly two groups of download tasks, rebuilding each child row
 * from its task's name, version, status, icon and byte progress. Rows are recycled through view
 * holders kept as view tags, so every bind resets the texts and visibilities an earlier task may
 * have changed. At most one child is selected at a time, tracked as a group/child index pair, and
 * only that row shows its delete panel. Status-icon taps go to a DownloadClickListener that drives
 * the shared DownloadManager, while other row taps post numbered messages to the caller's handler.
 */
package com.cw.platform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.platform.listener.ImageLoadListener;
import com.cw.platform.manager.DownloadManager;
import com.cw.platform.manager.ImageLoader;
import com.cw.platform.util.BitmapUtils;
import com.cw.platform.util.Logger;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;
import com.cw.platform.model.DownloadGroup;
import com.cw.platform.model.DownloadTask;
import com.cw.platform.view.ChildItemView;
import com.cw.platform.view.GroupItemView;

import java.util.List;

public class DownloadListAdapter extends BaseExpandableListAdapter {
    /**
     * Package-private so DownloadClickListener can read the context, manager and handler directly.
     */
    Context context;
    private List<DownloadGroup> downloadItems;
    DownloadManager downloadManager;
    private ImageLoader imageLoader;
    /**
     * Receives messages 51 and 56 from rows here and 54 and 55 from DownloadClickListener; the
     * same handler is given to the manager.
     */
    protected Handler handler = null;
    /**
     * Together with selectedChild this names the selected row; the pair (-1, -1) means nothing is
     * selected.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public DownloadListAdapter(Context context, Handler handler, List<DownloadGroup> downLoadItems) {
        this.context = context;
        this.downloadItems = downLoadItems;
        this.handler = handler;
        this.imageLoader = new ImageLoader();
        // The manager comes from getInstance, and this adapter passes its own handler to it.
        this.downloadManager = DownloadManager.getInstance();
        this.downloadManager.setHandler(handler);
    }

    /**
     * Only the list reference is replaced; notifyDataSetChanged makes the list call the view
     * methods again.
     */
    public void updateItems(List<DownloadGroup> downLoadItems) {
        this.downloadItems = downLoadItems;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Fixed at two whatever the list holds, so downloadItems must have at least two entries:
        // getGroupView reads indexes 0 and 1 directly.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose items are null or empty counts as having no children.
        return (this.downloadItems.get(groupPosition).getItems() == null || this.downloadItems.get(groupPosition).getItems().isEmpty()) ? 0 : this.downloadItems.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public DownloadGroup getGroupItem(int groupPosition) {
        return this.downloadItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    public DownloadTask getChildItem(int groupPosition, int childPosition) {
        return this.downloadItems.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // With a null or empty list every group gets id 0; otherwise the position is the id, which
        // hasStableIds reports as not stable.
        return (this.downloadItems == null || this.downloadItems.isEmpty()) ? 0L : groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Mirrors getChildrenCount: a null or empty item list gives id 0, otherwise the child
        // position.
        return (this.downloadItems.get(groupPosition).getItems() == null || this.downloadItems.get(groupPosition).getItems().isEmpty()) ? 0L : childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A new GroupItemView is built only when there is no view to recycle; its parts are cached
        // in a holder kept as the view's tag.
        if (convertView == null) {
            holder = new GroupViewHolder();
            GroupItemView viewGroup = new GroupItemView(this.context);
            holder.placeholderLayout = null;
            holder.titleTipView = viewGroup.getTitleTipIv();
            holder.nameView = viewGroup.getNameTv();
            holder.expandView = viewGroup.getExpendIv();
            convertView = viewGroup;
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow is set on every bind because a recycled view still shows the state of the
        // group it last drew.
        if (isExpanded) {
            holder.expandView.setBackgroundResource(ResourceIds.drawable.group_expanded);
        } else {
            holder.expandView.setBackgroundResource(ResourceIds.drawable.group_collapsed);
        }
        // Only positions 0 and 1 get a tip icon and title, each formatted with that group's count.
        if (groupPosition == 0) {
            holder.titleTipView.setImageResource(ResourceIds.drawable.group_first_tip);
            holder.nameView.setText(this.context.getResources().getString(ResourceIds.string.group_first_title, getGroupItem(0).getCount()));
        } else if (1 == groupPosition) {
            holder.titleTipView.setImageResource(ResourceIds.drawable.group_second_tip);
            holder.nameView.setText(this.context.getResources().getString(ResourceIds.string.group_second_title, getGroupItem(1).getCount()));
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Builds a ChildItemView and caches its parts in a holder only when no view is being
        // recycled.
        if (convertView == null) {
            holder = new ChildViewHolder();
            ChildItemView childViewGroup = new ChildItemView(this.context);
            holder.iconView = childViewGroup.getAppIconIv();
            holder.nameView = childViewGroup.getNameTv();
            holder.versionView = childViewGroup.getVersionTv();
            holder.progressBar = childViewGroup.getDownloadBar();
            holder.progressLayout = childViewGroup.getDownloadBarLayout();
            holder.curDownView = childViewGroup.getCurDownTv();
            holder.sizeView = childViewGroup.getSizeTv();
            holder.statusView = childViewGroup.getStatusTv();
            holder.downTypeView = childViewGroup.getDownTypeIv();
            holder.downDelLayout = childViewGroup.getDownLoadDelLayout();
            holder.leftLayout = childViewGroup.getLeftLayout();
            holder.delButton = childViewGroup.getDownloadDelBtn();
            convertView = childViewGroup;
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Hidden first because a recycled view may still show an earlier row's delete panel; it is
        // shown again below only for the selected pair.
        holder.downDelLayout.setVisibility(View.GONE);
        final DownloadTask downLoad = getChildItem(groupPosition, childPosition);
        holder.nameView.setText(downLoad.getName());
        holder.versionView.setText("版本 " + downLoad.getVersion());
        holder.statusView.setText(downLoad.getStatus().getDescription());
        // The default icon is shown until a real one arrives, and the view is tagged with the task
        // id so the callback below can tell whether the view still belongs to this task.
        holder.iconView.setImageResource(ResourceIds.drawable.default_app_icon);
        holder.iconView.setTag(downLoad.getId());
        if (!StringUtils.isEmpty(downLoad.getIconUrl())) {
            Bitmap imageBitmap = this.imageLoader.loadImage(holder.iconView, downLoad.getIconUrl(), downLoad.getId(), new ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, ImageView imageView, long downLoadId) {
                    // the view may have been recycled for another item meanwhile
                    if (imageView != null && downLoadId == (Long) imageView.getTag()) {
                        imageView.setImageBitmap(BitmapUtils.getRoundedBitmap(bitmap, 10));
                    }
                }
            });
            // When loadImage returns a bitmap straight away it is shown at once, rounded with
            // radius 10; otherwise the listener sets it later.
            if (imageBitmap != null) {
                holder.iconView.setImageBitmap(BitmapUtils.getRoundedBitmap(imageBitmap, 10));
            }
        }
        // This is skipped when the total size is 0 or less, which would give an infinite or NaN
        // percent; the recycled row's progress, percent and sizes are cleared instead.
        if (downLoad.getTotalSize() > 0) {
            // Worked example: current 512 and total 2048 give 0.25, so a bar with max 100 shows 25
            // and the text is round(250.0)/10 = 25.0%; for 1 of 3 it is round(333.3)/10 = 33.3%.
            float curPercent = (float) downLoad.getCurrentSize() / downLoad.getTotalSize();
            holder.progressBar.setProgress((int) (holder.progressBar.getMax() * curPercent));
            holder.curDownView.setText(Math.round(1000.0f * curPercent) / 10.0f + "%");
            holder.sizeView.setText(StringUtils.formatSize(downLoad.getCurrentSize()) + "/" + StringUtils.formatSize(downLoad.getTotalSize()));
        } else {
            holder.progressBar.setProgress(0);
            holder.curDownView.setText("");
            holder.sizeView.setText("");
        }
        if (this.selectedGroup == groupPosition && this.selectedChild == childPosition) {
            holder.downDelLayout.setVisibility(View.VISIBLE);
        }
        // All progress views are made visible again before the switch, since the finish case hides
        // them and this view may be reused for a running task.
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.statusView.setVisibility(View.VISIBLE);
        holder.curDownView.setVisibility(View.VISIBLE);
        holder.versionView.setVisibility(View.VISIBLE);
        switch (downLoad.getStatus()) {
            case finish:
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.statusView.setVisibility(View.GONE);
                holder.curDownView.setVisibility(View.INVISIBLE);
                holder.versionView.setVisibility(View.INVISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.downTypeView.setImageResource(ResourceIds.drawable.download_finish);
                // For a finished task this replaces the current/total size text set above with the
                // version and total size.
                holder.sizeView.setText("版本 " + downLoad.getVersion() + " | " + StringUtils.formatSize(downLoad.getTotalSize()));
                break;
            case start:
                holder.downTypeView.setImageResource(ResourceIds.drawable.download_start);
                break;
            case stop:
                holder.downTypeView.setImageResource(ResourceIds.drawable.download_stop);
                break;
            case wait:
                holder.downTypeView.setImageResource(ResourceIds.drawable.download_wait);
                break;
        }
        // A new listener is bound on every bind so a recycled icon acts on the task now shown, not
        // the one it showed before.
        holder.downTypeView.setOnClickListener(new DownloadClickListener(this, downLoad));
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("elv", groupPosition + "-" + childPosition);
                // a second click on the selected item clears the selection
                if (groupPosition == DownloadListAdapter.this.selectedGroup && childPosition == DownloadListAdapter.this.selectedChild) {
                    DownloadListAdapter.this.setSelectedPosition(-1, -1);
                } else {
                    DownloadListAdapter.this.setSelectedPosition(groupPosition, childPosition);
                }
                // Tapping the last child of the second group also posts empty message 56, whether
                // the tap selects or clears the row.
                if (groupPosition == 1 && childPosition == DownloadListAdapter.this.getChildrenCount(1) - 1) {
                    DownloadListAdapter.this.handler.sendEmptyMessage(56);
                }
            }
        });
        holder.delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts message 51 with this row's task as obj, leaving the delete itself to the
                // handler.
                Message msg = DownloadListAdapter.this.handler.obtainMessage(51);
                msg.what = 51;
                msg.obj = downLoad;
                DownloadListAdapter.this.handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list itself never selects children; selection is kept in selectedGroup/selectedChild
        // and changed through the left-layout tap.
        return false;
    }

    public DownloadManager getDownloadManager() {
        return this.downloadManager;
    }

    /**
     * Every row is redrawn so the old selected row hides its delete panel and the new one shows
     * it; (-1, -1) clears the selection.
     */
    public void setSelectedPosition(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
        notifyDataSetChanged();
    }

    public int getSelectedGroup() {
        return this.selectedGroup;
    }

    public int getSelectedChild() {
        return this.selectedChild;
    }

    /**
     * Holders cache a row's child views so recycled rows skip looking them up again.
     */
    static final class GroupViewHolder {
        TextView nameView;
        RelativeLayout placeholderLayout;
        ImageView expandView = null;
        ImageView titleTipView = null;
    }

    final class ChildViewHolder {
        TextView curDownView;
        Button delButton;
        RelativeLayout downDelLayout;
        ImageView downTypeView;
        RelativeLayout leftLayout;
        TextView nameView;
        ProgressBar progressBar;
        FrameLayout progressLayout;
        TextView sizeView;
        TextView statusView;
        TextView versionView;
        ImageView iconView = null;
    }
}
