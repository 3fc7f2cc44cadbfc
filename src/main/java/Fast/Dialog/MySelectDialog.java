/*
 * Provides a bottom-anchored picker that shows option names on a wheel and reports the chosen
 * option. Callers add options and then call show(); the first show binds the option list to the
 * wheel. onChanged keeps the wheel's current index, and the OK button looks up that index and
 * passes the option and index to the listener before hiding. clearOption empties the list and
 * forces the next show to bind again.
 */
package Fast.Dialog;

import Fast.Helper.MobileHelper;
import Fast.View.Wheel.OnWheelChangedListener;
import Fast.View.Wheel.WheelView;
import Fast.View.Wheel.adapters.AbstractWheelTextAdapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

public class MySelectDialog extends BaseDialog implements View.OnClickListener, OnWheelChangedListener {
    private WheelView mViewSelect;
    private View mBtnConfirm;                        //确定按钮
    private View mbtnCancel;                        //取消按钮

    /**
     * Index of the wheel's current item, updated only by onChanged. It starts at 0 and clearOption
     * does not reset it, so pressing OK without scrolling reports the first option.
     */
    private int mIndex = 0;

    private OnSelectListener mOnSelectListener = null;

    public class Option {
        public String Name = "";
        public String Value = "";

        public Option() {
        }

        public Option(String Name, String Value) {
            this.Name = Name;
            this.Value = Value;
        }
    }

    public interface OnSelectListener {
        void onSelected(Option Value, int Index);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    private class OptionAdapter extends AbstractWheelTextAdapter {
        private List<Option> _mOptions = new ArrayList<Option>();

        protected OptionAdapter(Context context, List<Option> list) {
            super(context);
            // Keeps the given list itself, not a copy, so the wheel reads mOptions directly.
            this._mOptions = list;
        }

        @Override
        public int getItemsCount() {
            return _mOptions.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return _mOptions.get(index).Name;
        }
    }

    /**
     * 选择框
     */
    public MySelectDialog(Context context) {
        // Full width, height fitted to content, with the slide-in-from-bottom style.
        super(context, R.layout.fast_dialog_myselectdialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.fast_dialog_basedialog_in_from_bottom);
    }

    @Override
    public void _OnInit() {
        initViews();
        // initEvents attaches listeners to the views that initViews looks up, so this order
        // matters.
        initEvents();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mViewSelect = (WheelView) __.get(R.id.id_select);
        mBtnConfirm = __.get(R.id.btnOK);
        mbtnCancel = __.get(R.id.btnCancel);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        mViewSelect.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mbtnCancel.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mViewSelect.setViewAdapter(new OptionAdapter(currContext, mOptions));
    }

    /**
     * 设置item的高度
     */
    public void setItemHeight(int height) {
        // The height is taken in dp and converted to pixels; call this only after the views are
        // initialised.
        mViewSelect.setItemHeight((int) MobileHelper.dip2px(currContext, height));
    }

    /**
     * Stays true after the first show so later shows reuse the binding; clearOption sets it back
     * to false so the next show binds again.
     */
    private boolean isInitData = false;
    private List<Option> mOptions = new ArrayList<Option>();

    /**
     * 添加一个选项
     */
    public void addOption(String name, String value) {
        mOptions.add(new Option(name, value));
    }

    /**
     * 同时添加Name与Value
     */
    public void addOption(String name) {
        mOptions.add(new Option(name, name));
    }

    public void clearOption() {
        mOptions.clear();
        isInitData = false;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        mIndex = newValue;
    }

    public void setVisibleItems(int count) {
        mViewSelect.setVisibleItems(count);
    }

    @Override
    public void show() {
        if (!isInitData) {
            initData();
            isInitData = true;
        }

        super.show(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOK) {
            Option option = null;
            // If the list shrank after scrolling, for example mIndex 4 with 3 options, no option
            // is found and OK only hides without calling the listener.
            if (mIndex < mOptions.size()) {
                option = mOptions.get(mIndex);
            }
            if (option != null && mOnSelectListener != null) {
                mOnSelectListener.onSelected(option, mIndex);
            }
            // Uses hide, not dismiss, so the same dialog and its options can be shown again.
            this.hide();

        }
        if (v.getId() == R.id.btnCancel) {
            this.hide();
        }
    }
}
