/*
 * Builds swipeable list rows from one item layout and one swipe layout id, with the same swipe id
 * for every position. generateView inflates the row, stores a ViewHolder in its tag and applies
 * the system font. fillValues reads that holder back and passes it, with the item, to the bound
 * listener's Item_View.
 */
package Fast.Adapter;

import Fast.Activity.BaseFont;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SwipeAdapter<T> extends SwipeBaseAdapter<T> {

    private int item_layout_swipeID = 0;

    public SwipeAdapter(Context context, int item_layout_id, int item_layout_swipeID) {
        super(context, item_layout_id);
        this.item_layout_swipeID = item_layout_swipeID;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return item_layout_swipeID;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View convertView = layoutInflater.inflate(item_layout_id, null);
        ViewHolder holder = new ViewHolder(context, convertView);
        convertView.setTag(holder);
        BaseFont font = new BaseFont(context, holder.convertView);
        font.initSystemFont();
        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The listener must be bound before rows are filled, and data.get throws for a position
        // outside the list.
        listenerV1.Item_View(holder, data.get(position), position);
    }

}
