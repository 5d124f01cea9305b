package cn.com.telvotix.choosecar;

import cn.com.telvotix.SimpleSubPageActivity;

/**
 * 条件选车结果
 */
public class RequirementResultActivity extends SimpleSubPageActivity {
}
