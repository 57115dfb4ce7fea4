/*
 * Backs the multi-result list with Song items and shows at most seven rows. getView inflates
 * result_row only for a new row and caches its child views in a ResultViewHolder stored as the
 * view tag. It then alternates two row backgrounds and fills the source icon, cover URL, title and
 * artist from the item at that same position.
 */
package com.brirebex.wechatplugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.a.Song;
import com.brirebex.musicclient.image.AsyncImageView;
import com.brirebex.musicclient.util.MusicUtils;

import java.util.ArrayList;

final class ResultAdapter extends BaseAdapter {
	
	/**
	 * Holds Song objects; the constructor replaces this empty default with the list it is given.
	 */
	private ArrayList items = new ArrayList();
	final MultiResultActivity activity;
	private Context context;

	public ResultAdapter(MultiResultActivity activity, Context context, ArrayList items) {
		super();
		this.activity = activity;
		this.context = context;
		this.items=items;
	}

	// At most seven results are listed
	@Override
	public final int getCount() {
		// Example: 10 items give 7 and 3 items give 3, so positions above 6 are never requested.
		return this.items.size() <= 7? this.items.size():7;
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id; no id is derived from the Song.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder holder = null;
		// A new row inflates the layout and caches its views; a recycled row reuses its holder, so
		// every view below must be set again each time.
		if (convertView == null) {
			holder = new ResultViewHolder(this);
			convertView = LayoutInflater.from(this.context).inflate(R.layout.result_row, null);
			holder.rowLayout = ((LinearLayout) convertView.findViewById(R.id.result_linear));
			holder.cover = ((AsyncImageView) convertView.findViewById(R.id.recover));
			holder.titleView = ((TextView) convertView.findViewById(R.id.title));
			holder.artistView = ((TextView) convertView.findViewById(R.id.artist));
			holder.source = ((ImageView) convertView.findViewById(R.id.src));

			convertView.setTag(holder);
		}else{
			holder = (ResultViewHolder)convertView.getTag();
		}
		
		// Even positions get item_bg_1 and odd ones get item_bg_2; for example, row 3 gets
		// item_bg_2.
		switch (position % 2) {
		case 0:
			holder.rowLayout.setBackgroundDrawable(MusicUtils.getCachedDrawable(R.drawable.item_bg_1, this.context));
			break;
		default:
			holder.rowLayout.setBackgroundDrawable(MusicUtils.getCachedDrawable(R.drawable.item_bg_2, this.context));
			break;
		}

		// iconIds needs an entry for every shown position up to index 6, or this throws
		// ArrayIndexOutOfBoundsException.
		holder.source.setImageResource(activity.iconIds[position]);
		// The Song's image value is turned into a URL by MusicUtils.getImageUrl and handed to the
		// cover view.
		holder.cover.setUrl(MusicUtils.getImageUrl(((Song)this.items.get(position)).getImage()));
		holder.titleView.setText(((Song)this.items.get(position)).getName());
		holder.artistView.setText(((Song)this.items.get(position)).getArtist());
		return convertView;
	}
	
}
