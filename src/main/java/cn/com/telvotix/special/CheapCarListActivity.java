/*
 * Screen with no code of its own; it inherits everything from SimpleSubPageActivity.
 */
package cn.com.telvotix.special;

import cn.com.telvotix.SimpleSubPageActivity;

public class CheapCarListActivity extends SimpleSubPageActivity {
}
