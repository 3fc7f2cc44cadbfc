/*
 * Multi-type list adapter over the VbaseAdapter item list, where the bound V2AdapterListener
 * supplies everything about layout. The listener gives the number of view types, the type of each
 * position, the view for a type and the code that fills it. getView reads the type first, creates
 * a view through generateView only when no recycled one is given, tags it with a ViewHolder and
 * applies the system font, then calls Item_View. bindTo attaches the adapter and its item callback
 * to an AbsListView or a MyViewFlow.
 */
package Fast.Adapter;

import Fast.Activity.BaseFont;
import Fast.Helper.ImageHelper;
import Fast.Utils.ModelBinding;
import Fast.View.MyGridViewV1;
import Fast.View.MyListViewV1;
import Fast.View.MyViewFlow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

public class V2Adapter<T> extends VbaseAdapter<T> {

    protected Context context;
    protected LayoutInflater layoutInflater;
    public ImageHelper imageHelper;
    public ModelBinding viewBinding;
    protected V2AdapterListener<T> listenerV2;

    /**
     * getItemViewType must return values from 0 up to one less than getViewTypeCount, as
     * BaseAdapter recycling requires.
     */
    public interface V2AdapterListener<T> {

        abstract public void Item_View(int type, ViewHolder holder, T src, int position);

        abstract public void Item_Click(ViewHolder holder, T src, int position);

        abstract public View generateView(int type, ViewGroup parent, int position);

        abstract public int getViewTypeCount();

        abstract public int getItemViewType(int pos);
    };

    /**
     * bindListener has to come before bindTo, because a list reads the view type count when its
     * adapter is set.
     */
    public V2Adapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.imageHelper = new ImageHelper(context);
        this.viewBinding = new ModelBinding(context);
    }

    public void bindListener(V2AdapterListener<T> Listener) {
        this.listenerV2 = Listener;
    }

    public void bindTo(View absListView) {
        if (absListView instanceof AbsListView) {
            AbsListView abs = (AbsListView) absListView;
            abs.setAdapter(this);
            bindToItemClick(abs);
        }
        if (absListView instanceof MyViewFlow) {
            MyViewFlow abs = (MyViewFlow) absListView;
            abs.setAdapter(this);
            bindToItemClick(abs);
        }
    }

    public void bindToItemClick(final MyViewFlow abs) {
        // For a MyViewFlow, Item_Click runs each time the flow switches to a position, with no
        // header offset.
        abs.setOnViewSwitchListener(new MyViewFlow.MyViewFlowSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                T model = get(position);
                if (listenerV2 != null && model != null) {
                    listenerV2.Item_Click(new ViewHolder(context, view), model, position);
                }
            }
        });
    }

    public void bindToItemClick(final AbsListView abs) {
        abs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCnt = 0;
                if (abs instanceof MyListViewV1) {
                    MyListViewV1 v1 = (MyListViewV1) abs;
                    headerCnt = v1.getHeaderViewCount();
                }
                if (abs instanceof MyGridViewV1) {
                    MyGridViewV1 v1 = (MyGridViewV1) abs;
                    // Each grid header counts once per column, so 2 headers in 2 columns shift
                    // position 6 to item 2.
                    headerCnt = v1.getHeaderViewCount() * v1.getNumColumns();
                }
                // A header click gives a negative index, so get returns null and no callback runs;
                // Item_Click receives the unadjusted position.
                T model = get(position - headerCnt);
                if (listenerV2 != null && model != null) {
                    listenerV2.Item_Click(new ViewHolder(context, view), model, position);
                }
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            // Views are created only through the listener, so it must be bound before rows are
            // requested.
            if (listenerV2 != null) {
                convertView = listenerV2.generateView(type, parent, position);
                holder = new ViewHolder(context, convertView);
                convertView.setTag(holder);
                BaseFont font = new BaseFont(context, holder.convertView);
                font.initSystemFont();
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (listenerV2 != null) {
            listenerV2.Item_View(type, holder, get(position), position);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        int typeCount = 1;
        if (listenerV2 != null) {
            typeCount = listenerV2.getViewTypeCount();
        }
        // A listener count of 0 or less is raised to 1, because an adapter must report at least
        // one view type.
        return typeCount <= 0 ? 1 : typeCount;
    }

    @Override
    public int getItemViewType(int pos) {
        if (listenerV2 != null) {
            return listenerV2.getItemViewType(pos);
        }
        // Without a listener every position is type 0.
        return 0;
    }
}
