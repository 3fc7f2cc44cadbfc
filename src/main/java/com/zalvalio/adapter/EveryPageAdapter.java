/*
 * Adapts one page of the home category grid. The constructor cuts the full category list down to
 * that page's ten items. getView inflates or reuses a cell and shows each category's name, with
 * its image loaded by ImageHelper from the uploads path.
 */
package com.zalvalio.adapter;

import Fast.Helper.ImageHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_Home.CategorysEntity.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类一页的适配器，每页10项
 */
public class EveryPageAdapter extends BaseAdapter {
	private static final int PAGE_SIZE = 10;
	private Context context;
	private List<CategoryEntity> list;
	private int page;
	private ImageHelper imageHelper;

	public EveryPageAdapter(Context context, ArrayList<CategoryEntity> list, int page) {
		this.context = context;
		// E.g. 23 categories on page 2 give indices 20 to 22, three items. subList is a view over
		// the caller's list, so that list must not be structurally changed afterwards, and page*10
		// must not exceed its size or subList throws.
		this.list = list.subList(page * PAGE_SIZE, Math.min(list.size(), (page + 1) * PAGE_SIZE));
		this.page = page;
		imageHelper = new ImageHelper(context);
	}

	/**
	 * 记下当前显示的页，点击时据此算出在全部分类中的位置
	 */
	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CategoryEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position within this page, not within the whole category list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the grid has no row to recycle; reused rows get both fields
		// overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_home_grideview, parent, false);
		}
		CategoryEntity item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_home_gride_title)).setText(item.name);
		imageHelper.setImageViewTask((ImageView) convertView.findViewById(R.id.iv_home_gride),
				"http://203.0.113.10:81/statics/uploads/" + item.pic_url);
		return convertView;
	}
}
