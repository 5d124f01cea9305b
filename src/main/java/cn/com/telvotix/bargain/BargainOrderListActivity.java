package cn.com.telvotix.bargain;

import cn.com.telvotix.SimpleSubPageActivity;

public class BargainOrderListActivity extends SimpleSubPageActivity {
}
