/*
 * Wraps the Tencent location SDK. The constructor configures the shared TencentLocationManager and
 * builds one listener; startLocation registers it for periodic updates, and stopLocation removes
 * it. Each successful fix is cached as the last location and its latitude and longitude, then
 * passed to an optional LocationListener. The getters return those cached values, which stay null
 * and 0 until the first fix arrives. A static helper computes the great-circle distance in
 * kilometres between two coordinates.
 */
package Fast.Helper;

import android.content.Context;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/***
 * 腾讯定位 帮助类
 */
public class TencentLocationHepler {

	private static String TAG = "TencentLocationHepler";

	/** 上下文 */
	private Context mContext;
	/** 定位管理器 */
    private TencentLocationManager mLocationManager;
    /** 位置监听事件 */
    private TencentLocationListener mLocationListener;
    /** 位置 */
    private TencentLocation mLocation;
    /** 定位改变事件 */
    private LocationListener locationListener = null;

    /**
     * Receives each successful fix after the cached fields have been updated.
     */
    public interface LocationListener {
        public void onLocation(TencentLocation location);
    }

    /**
     * 时间
     */
    private final int TIME = 5000;

    /**
     * Zero until the first successful fix, so callers cannot tell it apart from a real coordinate
     * of 0.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;

    /**
     * 获取当前位置
     *
     * @return
     */
    public TencentLocation getLocation() {
        return mLocation;
    }

    /**
     * 获取纬度
     *
     * @return
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * 获取经度
     *
     * @return
     */
    public double getLongitude() {
        return mLongitude;
    }
    
    /***
     * 设置定位改变变动事件
     * @param locationListener
     */
    public void setLocationListener(LocationListener locationListener) {
    	this.locationListener = locationListener;
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public TencentLocationHepler(Context context) {
        mContext = context;
        // 初始化定位
        mLocationManager = TencentLocationManager.getInstance(mContext);
        // 坐标系为国测局坐标
        mLocationManager.setCoordinateType(1);
        //创建腾讯位置监听
        mLocationListener = new TencentLocationListener() {
            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }

            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                // Fixes with any other error code are dropped, leaving the previous location and
                // coordinates in place.
                if (error == TencentLocation.ERROR_OK) {
                    mLocation = location;
                    mLatitude = mLocation.getLatitude();
                    mLongitude = mLocation.getLongitude();
                    //调试用日志
                    StringBuilder sb = new StringBuilder();
                    sb.append("(纬度=").append(location.getLatitude()).append(",经度=").append(location.getLongitude())
                            .append(",精度=").append(location.getAccuracy()).append("), 来源=").append(location.getProvider())
                            .append(", 地址=").append(location.getAddress());
                    Log.d(TAG,  sb.toString());

                    //定位变化
                    if (locationListener != null) {
                        // Only a listener that has been set is notified; setLocationListener works
                        // before or after startLocation.
                        locationListener.onLocation(mLocation);
                    }
                }
            }
        };
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        //设置请求级别
        request.setRequestLevel(1);
        //设置更新间隔为5秒
        request.setInterval(TIME);
        // Registers the same listener object that stopLocation removes, so removeUpdates cancels
        // exactly this registration; TIME gives a 5000 ms interval.
        mLocationManager.requestLocationUpdates(request, mLocationListener);
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * 根据两个点的经纬度，返回这两点之间的球面距离（千米）
     * @param latitude_1
     * @param longitude_1
     * @param latitude_2
     * @param longitude_2
     * @return
     */
    public static double distanceBetween_km(double latitude_1, double longitude_1, double latitude_2, double longitude_2){
        //将角度转换为弧度
        double radLatitude1 = Math.PI / 180 * latitude_1;
        // Degrees become radians by multiplying by π/180, so 1 degree is about 0.01745.
        double radLatitude2 = Math.PI / 180 * latitude_2;
        double radLongitude1 = Math.PI / 180 * longitude_1;
        double radLongitude2 = Math.PI / 180 * longitude_2;

        //地球半径km
        double Radius = 6371;
        //球面余弦定理计算距离
        double s = Math.acos(Math.min(1, Math.sin(radLatitude1) * Math.sin(radLatitude2)
                + Math.cos(radLatitude1) * Math.cos(radLatitude2) * Math.cos(radLongitude2 - radLongitude1))) * Radius;
        // Spherical law of cosines with a radius of 6371 km. Math.min clamps rounding just above
        // 1, so acos never returns NaN for identical points. Example: (0,0) to (0,1) gives a
        // cosine of 0.99985, acos 0.01745, and times 6371 about 111.2 km.
        return s;
    }
}
