package Fast.View.Wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the wheel's item views, and lets the wheel register DataSetObserver instances to hear
 * of data changes.
 */
public interface WheelViewAdapter {
	/**
	 * 获取项目数
	 *
	 * @return
	 */
	int getItemsCount();

	/**
	 * 获取项目View
	 *
	 * @param index		数据索引
	 * @param cachedView 创建或重用的视图
	 * @param parent 父ViewGroup
	 * @return 项目View
	 */
	View getItem(int index, View cachedView, ViewGroup parent);


	/**
	 * 获取空View
	 * @param cachedView 创建或重用的视图
	 * @param parent 父ViewGroup
	 * @return
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * 数据集观察者注册
	 * @param observer 数据集观察者
	 */
	void registerDataSetObserver(DataSetObserver observer);	 
	
	/**
	 * 数据集观察者取消注册
	 * @param observer 数据集观察者
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
