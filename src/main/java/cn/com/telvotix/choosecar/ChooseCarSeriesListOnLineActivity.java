package cn.com.telvotix.choosecar;

import cn.com.telvotix.SimpleSubPageActivity;

public class ChooseCarSeriesListOnLineActivity extends SimpleSubPageActivity {
}
