/*
 * Splits a list into fixed-size pages, computing the page count once, and can pad a short last
 * page with a filler element given through setNull.
 */
package Fast.Utils;

import java.util.ArrayList;
import java.util.List;

public class ModelPager<T> {
	private List<T> mData = new ArrayList<T>();
	private int mPageSize = 10;
	private int mPageCount = 1;
	private int mTotal = 0;
	private T isnull = null;

	public ModelPager(List<T> data, int pageSize) {
		mData = data;
		mTotal = data.size();
		mPageSize = pageSize;

		// Ceiling division: 25 items at size 10 gives 2 + 1 = 3 pages.
		mPageCount = mTotal / pageSize
				+ (mTotal % pageSize == 0 ? 0 : 1);
	}

	public void setNull(T isnull) {
		this.isnull = isnull;
	}

	public List<T> getResult(int pageIndex) {
		List<T> list = new ArrayList<T>();
		// Page indexes start at zero: page 2 covers indices 20 to 29, and with 25 items slots 25
		// to 29 get the filler or are dropped.
		for (int i = pageIndex * mPageSize; i < (pageIndex + 1) * mPageSize; i++) {
			if (i < mTotal)
				list.add(mData.get(i));
			else {
				if (isnull != null)
					list.add(isnull);
			}
		}
		return list;
	}

	public int getPageCount() {
		return mPageCount;
	}
}
