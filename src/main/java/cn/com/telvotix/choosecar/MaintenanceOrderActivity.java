package cn.com.telvotix.choosecar;

/**
 * 保养订单：与保养预约详情是同一页面（同一接口、同一订单id），各入口沿用这个名字。
 */
public class MaintenanceOrderActivity extends AppointMaintainDetailActivity {
}
