/*
 * Obtains a location fix through the Baidu location client and publishes it on the default
 * EventBus. The constructor registers this object as the listener and sets GPS, high accuracy,
 * address lookup and bd09ll coordinates. start or requestLocation begins locating, and the first
 * callback stops the client whether or not it carried a location.
 */
package app.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import de.greenrobot.event.EventBus;

public class LocationHelper implements BDLocationListener {

	public LocationClient client = null;

	public LocationHelper(Context context) {
		client = new LocationClient(context);
		client.registerLocationListener(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
		option.setIsNeedAddress(true); //返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// 1000 * 600 ms is a 10-minute repeat interval, though onReceiveLocation stops the client
		// after the first result.
		option.setScanSpan(1000 * 600);
		client.setLocOption(option);
	}

	public void requestLocation() {
		start();
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			stop();
			return;
		}
				
		EventBus.getDefault().post(location);
		stop();
	}
}
