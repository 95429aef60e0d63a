/*
 * Fills each notice row with its title, short text, a read or unread icon, and its image. The
 * layout defaults to itme_xuanyuan but can be replaced by any layout that has the same view ids.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.net.ImageLoaderUtil;

import java.util.List;

/** Notice rows: title, short text, image and whether it was read. */
public class SchoolBusinessAdapter extends BaseListAdapter<MesgeelData.notices> {
	/**
	 * Inflated for new rows. It must contain tv_title, tv_content, im_isTag and iv_img, or the
	 * lookups below fail.
	 */
	private final int layout;

	public SchoolBusinessAdapter(Context context, List<MesgeelData.notices> notices) {
		this(context, notices, R.layout.itme_xuanyuan);
	}

	/** Rows on another layout with the same views. */
	public SchoolBusinessAdapter(Context context, List<MesgeelData.notices> notices, int layout) {
		super(context, notices);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layout, null);
		}
		MesgeelData.notices notice = getItem(position);
		text(convertView, R.id.tv_title, notice.getTitle());
		text(convertView, R.id.tv_content, notice.getShotcontext());
		((ImageView) convertView.findViewById(R.id.im_isTag))
				.setImageResource("1".equals(notice.getUserread()) ? R.drawable.yidu : R.drawable.weidu);
		// The URL and target view go to ImageLoaderUtil on every bind, so a recycled row is given
		// the image of its current notice.
		ImageLoaderUtil.display(notice.getImg(), (ImageView) convertView.findViewById(R.id.iv_img));
		return convertView;
	}
}
