/*
 * Screen with no code of its own; it inherits everything from SimpleSubPageActivity.
 */
package cn.com.telvotix.more;

import cn.com.telvotix.SimpleSubPageActivity;

public class BackRecordActivity extends SimpleSubPageActivity {
}
