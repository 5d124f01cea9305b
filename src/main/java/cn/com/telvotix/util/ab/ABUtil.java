/*
 * Turns A/B test conditions fetched through the Tapster client into yes/no choices for three UI
 * features, and writes each key and the value it got to the log file. Every lookup builds its
 * Tapster instance from the application's GlobalVariable, using the stored server address plus a
 * trailing slash as the base URL and the stored token. With no token, the hard-coded default value
 * is used instead of asking Tapster. The order-goal methods each pass one fixed goal key to
 * updateGaol, and the device-name methods call Tapster directly with no token check.
 */
package cn.com.telvotix.util.ab;

import android.content.Context;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.exception.FileUtil;
import cn.topka.tapsterlib.Tapster;

public class ABUtil {

	private static final String TAG = "Tapster ABUtil";

	private static final String c_homepage_style = "c_homepage_style";
	private static final String c_homepage_style_assert_old = "1";
	private static final String c_homepage_style_assert_new = "2";

	private static final String c_bargin_btn_positon = "c_bargin_btn_positon";
	private static final String c_bargin_btn_positon_assert_flow = "1";
	private static final String c_bargin_btn_positon_assert_not_flow = "2";

	private static final String c_user_price_suggestion_dialog_style = "c_user_price_suggestion_dialog_style";
	private static final String c_user_price_suggestion_dialog_style_assert_show = "1";
	private static final String c_user_price_suggestion_dialog_style_assert_not_show = "2";

	private static final String g_order_created = "g_order_created";
	private static final String g_order_paid = "g_order_paid";
	private static final String g_order_confirmed = "g_order_confirmed";
	private static final String g_order_transacted = "g_order_transacted";

	private static Tapster getInstance(Context context) {
		GlobalVariable globalVariable = (GlobalVariable) context
				.getApplicationContext();
		String baseUrl = globalVariable.getIp() + "/";
		Tapster instance = null;

		if (globalVariable.getToken() != null
				&& !globalVariable.getToken().isEmpty()) {
			instance = Tapster.getInstance(globalVariable,
					globalVariable.getToken(), baseUrl);
		}
		return instance;
	}

	/** With no token there is no Tapster instance, and the condition takes its default. */
	private static String getCondition(Context context, String condition, String defaultValue) {
		Tapster instance = getInstance(context);
		return instance == null ? defaultValue : instance.getCondition(condition, defaultValue);
	}

	/**
	 * True only when the condition is exactly "1". Since "1" is also the default, a user with no
	 * token sees the dialog, while "2" or any other value hides it.
	 */
	public static boolean isUserPriceSuggestionDialogShow(Context context) {
		boolean isShow = false;
		String condition = getCondition(context,
				c_user_price_suggestion_dialog_style,
				c_user_price_suggestion_dialog_style_assert_show);
		if (condition.equals(c_user_price_suggestion_dialog_style_assert_show)) {
			isShow = true;
		} else {
			isShow = false;
		}
		FileUtil.saveLog("ABTest condition " + c_user_price_suggestion_dialog_style + ":" + condition);
		return isShow;
	}

	private static void updateGaol(Context context, String goal) {
	}

	/**
	 * Needs no token, unlike the condition lookups.
	 */
	public static void setDeviceName(Context context, String deviceName) {
		Tapster.setDeviceName(context, deviceName);
	}

	public static String getDeviceName(Context context) {
		return Tapster.getDeviceName(context);
	}

	public static void goalOrderTransactedArchived(Context context) {
		updateGaol(context, g_order_transacted);
	}

	public static void goalOrderConfirmedArchived(Context context) {
		updateGaol(context, g_order_confirmed);
	}

	public static void goalOrderPaidArchived(Context context) {
		updateGaol(context, g_order_paid);
	}

	public static void goalOrderCreatedArchived(Context context) {
		updateGaol(context, g_order_created);
	}

	/**
	 * The default "2" means the new homepage is chosen whenever no token is stored.
	 */
	public static boolean isHomepageStyleNew(Context context) {
		boolean isNew = false;
		String condition = getCondition(context,
				c_homepage_style, c_homepage_style_assert_new);
		if (condition.equals(c_homepage_style_assert_new)) {
			isNew = true;
		} else {
			isNew = false;
		}
		FileUtil.saveLog("ABTest condition " + c_homepage_style + ":" + condition);
		return isNew;
	}

	/**
	 * The default "1" means the flow position is chosen whenever no token is stored.
	 */
	public static boolean isBarginButtonFlow(Context context) {
		boolean isFlow = false;
		String condition = getCondition(context,
				c_bargin_btn_positon, c_bargin_btn_positon_assert_flow);
		if (condition.equals(c_bargin_btn_positon_assert_flow)) {
			isFlow = true;
		} else {
			isFlow = false;
		}
		FileUtil.saveLog("ABTest condition " + c_bargin_btn_positon + ":" + condition);
		return isFlow;
	}

	/**
	 * getInstance is used only as a token check, so calling this before a token is stored does
	 * nothing. The base URL is rebuilt the same way as in getInstance.
	 */
	public static void init(Context context) {
		Tapster instance = getInstance(context);
		if (instance != null) {
			GlobalVariable globalVariable = (GlobalVariable) context
					.getApplicationContext();

			String baseUrl = globalVariable.getIp() + "/";

			Tapster.init(context, globalVariable.getToken(), baseUrl);
		}
	}

}
