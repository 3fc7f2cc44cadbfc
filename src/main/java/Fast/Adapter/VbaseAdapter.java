package Fast.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter. Changes to data are synchronized on the list, but only clear notifies, so
 * call notifyDataSetChanged after add, edit or remove.
 */
public class VbaseAdapter<T> extends BaseAdapter {

    protected List<T> data = new ArrayList<T>();
    private boolean isMaxValue = false;

    public void clear() {
        synchronized (data) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    public void add(T src) {
        synchronized (data) {
            data.add(src);
        }
    }

    public void add(ArrayList<T> src) {
        synchronized (data) {
            data.addAll(src);
        }
    }

    public void add(int index, T src) {
        synchronized (data) {
            data.add(index, src);
        }
    }

    public void add(List<T> src) {
        synchronized (data) {
            data.addAll(src);
        }
    }

    public List<T> getList() {
        return data;
    }

    /**
     * 获得 OBJ 对象
     */
    public T get(int position) {
        // A negative index or one at or past the size returns null. For example, with 3 items
        // get(3) is null. After setMaxValue the positions wrap instead: get(4) is get(1).
        if (isMaxValue && data.size() > 0) {
            position %= data.size();
        }
        return position < 0 || position + 1 > data.size() ? null : data.get(position);
    }

    /**
     * 编辑对象
     */
    public void edit(int index, T src) {
        // Unlike get, edit does no bounds check and throws for a bad index.
        data.set(index, src);
    }

    @Override
    public int getCount() {
        // After setMaxValue, positions past data.size() are requested, and get wraps them round
        // the items.
        return isMaxValue ? Integer.MAX_VALUE : data.size();
    }

    public int getSize() {
        return data.size();
    }

    public void setMaxValue() {
        isMaxValue = true;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the element. Use get for the model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void remove(int index) {
        synchronized (data) {
            data.remove(index);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

}
