package cn.com.telvotix.choosecar;

import cn.com.telvotix.SimpleSubPageActivity;

/**
 * 4S店地图
 */
public class MapViewActivity extends SimpleSubPageActivity {
}
