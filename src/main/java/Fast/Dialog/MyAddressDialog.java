/*
 * Bottom-anchored dialog with three linked wheels for picking a province, city and district from
 * address data loaded through AssetsHelper and JsonHelper. The parsed data is cached in a static
 * field, so it is read once per process and shared by all instances. Moving the province wheel
 * rebuilds the city wheel, which in turn rebuilds the district wheel, and each rebuilt wheel
 * resets to its first item. The three index fields track the current path into the tree. Confirm
 * resolves those indices to model objects, passes them and the joined name to the listener, and
 * hides; cancel only hides.
 */
package Fast.Dialog;

import Fast.Helper.AssetsHelper;
import Fast.Helper.JsonHelper;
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

public class MyAddressDialog extends BaseDialog implements View.OnClickListener, OnWheelChangedListener {

    /**
     * Indices into provinces, into the selected province's citys, and into the selected city's
     * areas; they only make sense together.
     */
    private int mProvinceIndex = 0;
    private int mCityIndex = 0;
    private int mAreaIndex = 0;
    /**
     * Static cache of the parsed file; once set it is never reloaded.
     */
    private static address mAddress = null;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private View mBtnConfirm;
    private View mbtnCancel;
    private MyAddressDialog.OnSelectListener mOnSelectListener = null;
    public View getViewProvince(){ return mViewProvince; }
    public View getViewCity(){ return mViewCity; }
    public View getViewDistrict(){ return mViewDistrict; }

    public MyAddressDialog(Context context) {
        // A full-width, wrap-height window using the from-bottom animation style.
        super(context, R.layout.fast_dialog_myaddressdialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.fast_dialog_basedialog_in_from_bottom);
    }

    public interface OnSelectListener{
        void onSelected(Province province, City city, Area area, String fullAddress);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener){
        mOnSelectListener = onSelectListener;
    }

    /**
     * Runs from the BaseDialog constructor. Views must be looked up before events are wired and
     * data is loaded, because both later steps use those fields.
     */
    @Override
    public void _OnInit() {
        initViews();
        initEvents();
        initData();
    }

    private void initViews(){
        mViewProvince = (WheelView) __.get(R.id.id_province);
        mViewCity = (WheelView) __.get(R.id.id_city);
        mViewDistrict = (WheelView) __.get(R.id.id_district);
        mBtnConfirm = __.get(R.id.btnOK);
        mbtnCancel = __.get(R.id.btnCancel);
    }

    private void initEvents(){
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mbtnCancel.setOnClickListener(this);
    }

    private void initData(){
        if(mAddress== null){
            String json = AssetsHelper.getFromAssets(MyAddressDialog.class ,"MyAddressDialog.json" ,"utf-8");
            mAddress = JsonHelper.JSON(address.class ,json);
        }

        // Only the province adapter is set here; the city and district adapters are built by
        // updateCities and updateAreas.
        mViewProvince.setViewAdapter(new ProvinceAdapter(currContext ,mAddress.provinces));

        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);

        // Fills the city and district wheels for the province wheel's starting item.
        updateCities();
        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The wheel's identity picks the level. A province change cascades through cities to
        // areas, a city change rebuilds only the areas, and a district change just records the new
        // index.
        if(wheel == mViewProvince){
            updateCities();
        }else if(wheel == mViewCity){
            updateAreas();
        }else if(wheel == mViewDistrict){
            mAreaIndex = newValue;
        }
    }

    private void updateCities(){
        mProvinceIndex = mViewProvince.getCurrentItem();
        List<City> citys = null;
        try{
            // An out-of-range index or a null list leaves citys null, which CityAdapter turns into
            // an empty list.
            citys = mAddress.provinces.get(mProvinceIndex).citys;
        }catch (Exception e){}

        mViewCity.setViewAdapter(new CityAdapter(currContext ,citys));
        // Resetting to 0 keeps mCityIndex in range for the new province. For example, if city 8
        // was selected and the new province has only 3 cities, the index drops to 0 instead of
        // pointing past the end.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas(){
        // Relies on mProvinceIndex as last set by updateCities, so after a province change it must
        // run after updateCities.
        mCityIndex = mViewCity.getCurrentItem();
        List<Area> areas = null;
        try{
            areas = mAddress.provinces.get(mProvinceIndex).citys.get(mCityIndex).areas;
        }catch (Exception e){}

        mViewDistrict.setViewAdapter(new AreaAdapter(currContext ,areas));
        mViewDistrict.setCurrentItem(0);
    }

    private void showSelectedResult(){
        Province province = null;
        City city = null;
        Area area = null;

        // Each level is looked up in turn. If an index is out of range, the catch stops the chain,
        // leaving that level and every level below it null.
        try{
            province = mAddress.provinces.get(mProvinceIndex);
            city = mAddress.provinces.get(mProvinceIndex).citys.get(mCityIndex);
            area = mAddress.provinces.get(mProvinceIndex).citys.get(mCityIndex).areas.get(mAreaIndex);
        }catch (Exception e){}

        // Missing levels are replaced with blank models, so the listener never receives null
        // objects. Their default names also add nothing to fullAddress.
        if(province == null){
            province = new Province();
        }
        if(city == null){
            city = new City();
        }
        if(area == null){
            area = new Area();
        }

        try{
            // The names are joined with no separator.
            String fullAddress = province.name + city.name + area.name;
            if(mOnSelectListener != null){
                mOnSelectListener.onSelected(province ,city ,area ,fullAddress);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the listener throws, because that exception is caught above.
        hide();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnOK){
            showSelectedResult();
        }
        if(view.getId() == R.id.btnCancel){
            hide();
        }
    }

    @Override
    public void show(){
        // Always shown with bottom gravity, whichever show overload is called.
        super.show(Gravity.BOTTOM);
    }

    /**
     * Plain data node mapped from the JSON. The list default ensures a directly built Province,
     * like the fallback in showSelectedResult, has an empty citys list instead of null.
     */
    public static class Province{
        public String code = "";
        public String name = "";

        public List<City> citys = new ArrayList<City>();
    }

    public static class City{
        public String provincecode = "";
        public String code = "";
        public String name = "";

        public List<Area> areas = new ArrayList<Area>();
    }

    public static class Area{
        public String citycode = "";
        public String code = "";
        public String name = "";
    }

    public static class address{
        public List<Province> provinces = new ArrayList<Province>();
    }

    /**
     * Inner adapters for the three wheels. A null list becomes an empty one, so getItemsCount
     * returns 0 and the wheel shows no items instead of failing.
     */
    public class ProvinceAdapter extends AbstractWheelTextAdapter {
        private List<Province> provinces = new ArrayList<Province>();

        protected ProvinceAdapter(Context context ,List<Province> provinces) {
            super(context);

            this.provinces = provinces == null? new ArrayList<Province>() : provinces;
        }

        @Override
        public int getItemsCount() {
            return provinces.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return provinces.get(index).name;
        }
    }

    public class CityAdapter extends AbstractWheelTextAdapter {
        private List<City> citys = new ArrayList<City>();

        protected CityAdapter(Context context ,List<City> citys) {
            super(context);

            this.citys = citys == null ? new ArrayList<City>() : citys;
        }

        @Override
        public int getItemsCount() {
            return citys.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return citys.get(index).name;
        }
    }

    public class AreaAdapter extends AbstractWheelTextAdapter {
        private List<Area> areas = new ArrayList<Area>();

        protected AreaAdapter(Context context ,List<Area> areas) {
            super(context);

            this.areas = areas == null ? new ArrayList<Area>() : areas;
        }

        @Override
        public int getItemsCount() {
            return areas.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return areas.get(index).name;
        }
    }
}
