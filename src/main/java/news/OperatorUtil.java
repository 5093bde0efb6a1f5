package news;

import android.content.Context;

public class OperatorUtil {	
	
	/**
	 * 获取当前运营商类型。
	 * @param context 当前Context
	 * @return 运营商类型，-1-未知，0-中国移动，1-中国联通，2-中国电信。
	 */
	public static int getOperatorType(Context context,String imsi) {

		/**
		 * 中国移动、中国联通、中国电信 IMSI规定 国家代码+运营商+序号 标识 国家代码占３位数字为460，这3位数字
		 * 是MCC（国家代码） 运营商编码。移动有两位。这两位是MNC（网络代码） 03，05属于电信 02、00或07是中国移动
		 * 01或06是联通
		 */
		int type = -1;
		// At least 5 characters are required because substring(3, 5) reads the two MNC digits.
		if(imsi == null || imsi.length() <= 4) {
			return type;
		}
		
		// Only MCC 460 is classified. Every other prefix stays -1.
		if (imsi.startsWith("460")) {
			String sub = imsi.substring(3, 5);
			if (sub.startsWith("00") || sub.startsWith("02")
					|| sub.startsWith("07")) {
				type = 0;
			} else if (sub.startsWith("01") || sub.startsWith("06")) {
				type = 1;
			} else if (sub.startsWith("03") || sub.startsWith("05")) {
				type = 2;
			}
		}

		return type;
	}
}
