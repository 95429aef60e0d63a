package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.net.ImageLoaderUtil;

import java.util.List;

/** Notice rows: title, short text, image and whether it was read. */
public class SchoolBusinessAdapter extends BaseAdapter {
	private final Context context;
	private List<MesgeelData.notices> notices;
	private final int layout;

	public SchoolBusinessAdapter(Context context, List<MesgeelData.notices> notices) {
		this(context, notices, R.layout.itme_xuanyuan);
	}

	/** Rows on another layout with the same views. */
	public SchoolBusinessAdapter(Context context, List<MesgeelData.notices> notices, int layout) {
		this.context = context;
		this.notices = notices;
		this.layout = layout;
	}

	public void updateList(List<MesgeelData.notices> notices) {
		this.notices = notices;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notices == null ? 0 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layout, null);
		}
		MesgeelData.notices notice = notices.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(notice.getTitle());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(notice.getShotcontext());
		((ImageView) convertView.findViewById(R.id.im_isTag))
				.setImageResource("1".equals(notice.getUserread()) ? R.drawable.yidu : R.drawable.weidu);
		ImageLoaderUtil.display(notice.getImg(), (ImageView) convertView.findViewById(R.id.iv_img));
		return convertView;
	}
}
