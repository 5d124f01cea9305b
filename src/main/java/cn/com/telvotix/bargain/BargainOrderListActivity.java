/*
 * An order list screen that reuses MyOrderListActivity unchanged and adds no members.
 */
package cn.com.telvotix.bargain;

import cn.com.telvotix.special.MyOrderListActivity;

public class BargainOrderListActivity extends MyOrderListActivity {
}
