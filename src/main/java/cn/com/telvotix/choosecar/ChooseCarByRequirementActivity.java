package cn.com.telvotix.choosecar;

/**
 * 按需选车 from the home tab is the choose-by-conditions screen.
 */
public class ChooseCarByRequirementActivity extends RequirementActivity {
}
