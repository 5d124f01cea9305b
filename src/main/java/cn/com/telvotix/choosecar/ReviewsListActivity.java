/*
 * Reviews list screen whose behaviour all comes from SimpleSubPageActivity.
 */
package cn.com.telvotix.choosecar;

import cn.com.telvotix.SimpleSubPageActivity;

public class ReviewsListActivity extends SimpleSubPageActivity {
}
