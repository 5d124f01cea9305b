/*
 * Checks the account screen. It loads both balances and shows each with two decimals and a yuan
 * suffix. Each balance row opens its own detail screen, or LoginActivity for an anonymous user. A
 * failed load leaves the default 0.00 on screen. open queues the answer before building the
 * activity, because the load starts during setup.
 */
package cn.com.telvotix.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest extends MoreTestBase {

    private MyAccountActivity open(String answer) {
        backend.answer(gv.getMyAccountAPI(), answer);
        return Robolectric.buildActivity(MyAccountActivity.class).setup().get();
    }

    /**
     * Clicks the given row and returns the class name of the activity it started.
     */
    private String opened(MyAccountActivity account, int row) {
        account.findViewById(row).performClick();
        return shadowOf(account).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void accountShowsBothBalancesAndOpensTheirDetails() throws Exception {
        // 12.5 is shown as 12.50元 and the integer 3000 as 3000.00元.
        final MyAccountActivity account = open(ok("{\"cashes\":12.5,\"model_cashes\":3000}"));
        Waits.until(() -> "12.50元".equals(text(account, R.id.balance_cnt)));
        assertEquals("3000.00元", text(account, R.id.cash_cnt));
        assertEquals(MyBalanceActivity.class.getName(), opened(account, R.id.my_balance_layout));
        assertEquals(MyCashActivity.class.getName(), opened(account, R.id.my_cash_layout));
    }

    @Test
    public void anonymousUserIsSentToLogin() {
        // Making the user anonymous after MoreTestBase's session setup sends both rows to login,
        // whatever the answer holds.
        gv.setAnony(true);
        MyAccountActivity account = open(ok("{}"));
        assertEquals(LoginActivity.class.getName(), opened(account, R.id.my_balance_layout));
        assertEquals(LoginActivity.class.getName(), opened(account, R.id.my_cash_layout));
    }

    @Test
    public void failedLoadKeepsTheDefaults() throws Exception {
        MyAccountActivity account = open("{\"result\":false,\"errmsg\":\"账户异常\"}");
        Waits.until(() -> "账户异常".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the balance keeps its default of 0.00元.
        assertEquals("0.00元", text(account, R.id.balance_cnt));
    }
}
