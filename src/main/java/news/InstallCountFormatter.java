/*
 * Turns an install count into a short localized string in three bands, each with its own string
 * resource: below ten thousand the exact number, below a hundred million the count in units of ten
 * thousand, and above that the count in units of a hundred million.
 */
package news;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class InstallCountFormatter {
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
	public static NumberFormat numberFormat = NumberFormat.getInstance();
	
	
	static {
		numberFormat.setMaximumFractionDigits(1);
		numberFormat.setMinimumFractionDigits(1);
	}
	
	public static String formatInstallCount(Context context,long cnt) {
		String retStr;
		try {
			if (cnt < 10000L) {
				retStr = context.getResources().getString(Resources2.String.apullsdk_app_install_number_1, cnt);
			} else if (cnt < 100000000L) {
				float fInstall = ((float) cnt) / 10000.0f;
				// Keeps one decimal place and removes a trailing ".0": 25000 gives "2.5" and 30000
				// gives "3".
				String strToShow = decimalFormat.format(fInstall);
				if (strToShow.endsWith(".0")) {
					strToShow = strToShow.substring(0, strToShow.length() - 2);
				}
				retStr = context.getResources().getString(
						Resources2.String.apullsdk_app_install_number_2, strToShow);
			} else {
				float fInstall = ((float) cnt) / 100000000.0f;
				String strToShow = decimalFormat.format(fInstall);
				if (strToShow.endsWith(".0")) {
					strToShow = strToShow.substring(0, strToShow.length() - 2);
				}
				retStr = context.getResources().getString(
						Resources2.String.apullsdk_app_install_number_3, strToShow);
			}
		} catch (Exception e) {
			// If a resource cannot be loaded or formatted, the plain digits are returned.
			retStr = String.valueOf(cnt);
		}
		
		
		return retStr;
	}
}
