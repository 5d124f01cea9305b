/*
 * Screen with no code of its own; it inherits everything from SimpleSubPageActivity.
 */
package cn.com.telvotix.discuss;

import cn.com.telvotix.SimpleSubPageActivity;

public class NewDiscussDetailActivity extends SimpleSubPageActivity {
}
