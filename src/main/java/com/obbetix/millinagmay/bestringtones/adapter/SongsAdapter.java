/*
 * Binds a list of SongsItem records to RecyclerView rows, each showing a name, a short duration
 * text, a play or pause icon and a circular progress bar. onCreateViewHolder inflates a row and
 * SongViewHolder caches its views. onBindViewHolder tags the row, attaches the shared click
 * listener and calls setData. Callers change a row through updatePlayingState or
 * updateProgressVal, which write into the shared list and call notifyItemChanged so that row is
 * bound again.
 */
package com.obbetix.millinagmay.bestringtones.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.obbetix.millinagmay.bestringtones.R;
import com.obbetix.millinagmay.bestringtones.model.SongsItem;
import com.obbetix.millinagmay.bestringtones.utils.AppSongs;

import java.util.List;

public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.SongViewHolder> {
    private List<SongsItem> itemList;
    private Context context;
    /**
     * One listener is attached to both the row and its menu icon in every row, so it learns the
     * position from the clicked view's tag.
     */
    private View.OnClickListener mOnClickListener;
    private int itemAlphaWhite = R.color.item_alpha_white;
    private int itemAlphaBlack = R.color.item_alpha_black;

    public SongsAdapter(Context context, List<SongsItem> itemList) {
        this.itemList = itemList;
        this.context = context;
    }
    /**
     * Returns this so it can be chained after the constructor; rows bound before this call get no
     * listener until they are bound again.
     */
    public SongsAdapter setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }
    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ringtones, viewGroup, false);
        return new SongViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder songViewHolder, int position) {
        // The position is stored as the tag so the shared listener can tell which item was
        // clicked; it is reset on every bind because holders are recycled across positions.
        songViewHolder.rlItem.setTag(position);
        songViewHolder.ivLineMenu.setTag(position);
        if (mOnClickListener != null) {
            songViewHolder.rlItem.setOnClickListener(mOnClickListener);
            songViewHolder.ivLineMenu.setOnClickListener(mOnClickListener);
        }
        songViewHolder.setData(itemList.get(position));
        // Rows alternate shades: position 4 is even and gets item_alpha_white, while position 5
        // gets item_alpha_black.
        songViewHolder.rlItem.setBackgroundColor(ContextCompat.getColor(context, position%2 == 0 ? itemAlphaWhite : itemAlphaBlack));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    //updates the playing state of the item at the given index
    public void updatePlayingState(int index, boolean playingState) {
        // Does nothing on an empty list; otherwise index must lie within the list.
        if(itemList.size() > 0) {
            itemList.get(index).isPlayingState = playingState;
            notifyItemChanged(index);
        }
    }

    /**
     * Stores the value on the item and rebinds the row; setData shows it only while the item is
     * marked as playing, because a stopped row resets its bar to 0.
     */
    public void updateProgressVal(int index, int progressVal) {
        itemList.get(index).progressValue = progressVal;
        notifyItemChanged(index);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlItem;
        ImageView ivPlayPause;
        CircleProgressbar circularProgress;
        TextView tvRingtoneName, tvRingtoneTime;
        ImageView ivLineMenu;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);

            rlItem = itemView.findViewById(R.id.rl_item);
            ivPlayPause = itemView.findViewById(R.id.iv_play_pause);
            circularProgress = itemView.findViewById(R.id.circularProgress);
            tvRingtoneName = itemView.findViewById(R.id.tv_ringtone_name);
            tvRingtoneTime = itemView.findViewById(R.id.tv_ringtone_time);
            ivLineMenu = itemView.findViewById(R.id.iv_line_menu);
        }

        public void setData(SongsItem songsItem) {
            tvRingtoneName.setText(songsItem.getName());
            tvRingtoneTime.setText(AppSongs.makeShortTimeString(context, songsItem.getDurationInSec()));
            circularProgress.setProgress(songsItem.progressValue);

            // Playing rows show the bar at progressValue with a pause icon; other rows hide the
            // bar and reset it to 0 so a recycled view shows no stale progress, though the item's
            // own progressValue is left as it is.
            if(songsItem.isPlayingState) {
                circularProgress.setVisibility(View.VISIBLE);
                ivPlayPause.setImageResource(R.drawable.ic_pause);
            } else {
                circularProgress.setProgress(0f);
                circularProgress.setVisibility(View.GONE);
                ivPlayPause.setImageResource(R.drawable.ic_play);
            }
        }
    }
}
