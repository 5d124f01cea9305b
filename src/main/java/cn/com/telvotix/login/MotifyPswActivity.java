/*
 * Screen with no code of its own; it inherits everything from SimpleSubPageActivity.
 */
package cn.com.telvotix.login;

import cn.com.telvotix.SimpleSubPageActivity;

public class MotifyPswActivity extends SimpleSubPageActivity {
}
