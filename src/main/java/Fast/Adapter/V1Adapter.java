/*
 * Single-layout list adapter over the VbaseAdapter item list. getView inflates the layout once per
 * row view, keeps a ViewHolder in the view's tag, applies the system font and lets the bound
 * V1AdapterListener fill the row. bindTo and bindItemClick attach the adapter and a click handler
 * that subtracts header rows from the clicked position before looking up the item and calling
 * Item_Click.
 */
package Fast.Adapter;

import Fast.Activity.BaseFont;
import Fast.Helper.ImageHelper;
import Fast.Utils.ModelBinding;
import Fast.View.MyGridViewV1;
import Fast.View.MyListView;
import Fast.View.MyListViewV1;
import Fast.View.MyWaterfall;
import Fast.View.PLA.internal.PLA_AbsListView;
import Fast.View.PLA.internal.PLA_AdapterView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

public class V1Adapter<T> extends VbaseAdapter<T> {

    protected int item_layout_id = 0;
    protected Context context;
    protected LayoutInflater layoutInflater;
    public ImageHelper imageHelper;
    public ModelBinding viewBinding;
    protected V1AdapterListener<T> listenerV1;

    /**
     * Item_View receives the holder and item for a row being shown. Item_Click receives a fresh
     * holder over the clicked view, the item and the raw list position including headers.
     */
    public interface V1AdapterListener<T> {

        abstract public void Item_View(ViewHolder holder, T src, int position);

        abstract public void Item_Click(ViewHolder holder, T src, int position);
    }

    public V1Adapter(Context context, int item_layout_id) {
        this.context = context;
        this.item_layout_id = item_layout_id;
        this.layoutInflater = LayoutInflater.from(context);
        this.imageHelper = new ImageHelper(context);
        this.viewBinding = new ModelBinding(context);
    }

    public void bindListener(V1AdapterListener<T> Listener) {
        this.listenerV1 = Listener;
    }

    public void bindTo(View absListView) {
        // A view that is not an AbsListView is ignored, and nothing is attached to it.
        if (absListView instanceof AbsListView) {
            AbsListView abs = (AbsListView) absListView;
            abs.setAdapter(this);
            bindItemClick(abs);
        }
    }

    public V1Adapter<T> bindItemClick(final AdapterView<?> abs) {
        abs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCnt = 0;
                if (abs instanceof MyListView) {
                    MyListView v1 = (MyListView) abs;
                    headerCnt = v1.getHeaderViewCount();
                }
                if (abs instanceof MyListViewV1) {
                    MyListViewV1 v1 = (MyListViewV1) abs;
                    headerCnt = v1.getHeaderViewCount();
                }
                if (abs instanceof MyGridViewV1) {
                    MyGridViewV1 v1 = (MyGridViewV1) abs;
                    // A grid header fills a whole row, so each header counts once per column: with
                    // 1 header and 3 columns, position 5 maps to item 2.
                    headerCnt = v1.getHeaderViewCount() * v1.getNumColumns();
                }
                // A header click gives a negative index, for which get returns null, so no
                // callback runs.
                T model = get(position - headerCnt);
                if (listenerV1 != null && model != null) {
                    listenerV1.Item_Click(new ViewHolder(context, view), model, position);
                }
            }
        });
        return this;
    }

    /**
     * Applies the same header mapping for the PLA waterfall list, where only MyWaterfall reports a
     * header count.
     */
    public V1Adapter<T> bindItemClick(final PLA_AbsListView abs) {
        abs.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                int headerCnt = 0;
                if (abs instanceof MyWaterfall) {
                    MyWaterfall pla = (MyWaterfall) abs;
                    headerCnt = pla.getHeaderViewCount();
                }
                T model = get(position - headerCnt);
                if (listenerV1 != null && model != null) {
                    listenerV1.Item_Click(new ViewHolder(context, view), model, position);
                }
            }
        });
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A view is inflated only when no recycled one is offered; otherwise the holder stored
            // in its tag is reused, so the font is applied once per view.
            convertView = layoutInflater.inflate(item_layout_id, null);
            holder = new ViewHolder(context, convertView);
            convertView.setTag(holder);
            BaseFont font = new BaseFont(context, holder.convertView);
            font.initSystemFont();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Without a bound listener the row is returned unfilled.
        if (listenerV1 != null) {
            listenerV1.Item_View(holder, get(position), position);
        }
        return convertView;
    }
}
