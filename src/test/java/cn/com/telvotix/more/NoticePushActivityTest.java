/*
 * Checks the two switches on the notification settings screen, each toggled by tapping its layout.
 * Switching the SMS reminder off first asks for confirmation in a dialog and sends nothing until
 * confirmed, while switching it back on, or toggling push in either direction, sends at once. A
 * refused answer leaves the switch and the stored flag as they were and shows no toast.
 */
package cn.com.telvotix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticePushActivityTest extends MoreTestBase {

    private NoticePushActivity open() {
        return Robolectric.buildActivity(NoticePushActivity.class).setup().get();
    }

    @Test
    public void smsReminderIsSwitchedOffAfterConfirmingAndOnAtOnce() throws Exception {
        // One queued answer serves both SMS toggles in this test.
        backend.answer(gv.getSetSmsPowerAPI(), ok("{}"));
        NoticePushActivity push = open();
        final CheckBox box = (CheckBox) push.findViewById(R.id.msg_switch);
        // With no prior setup the SMS switch starts checked.
        assertTrue(box.isChecked());
        push.findViewById(R.id.msg_switch_layout).performClick();
        // The tap only opened the confirmation dialog, so no request has been sent yet.
        assertEquals(0, backend.requestCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.expose_confirm).performClick();
        Waits.until(() -> !box.isChecked());
        // Confirming sends sms_power=0 and stores the reminder as off. Switching it back on then
        // sends sms_power=1 and stores it as on.
        assertTrue(nextRequest().contains("sms_power=0"));
        assertFalse(gv.isMsgPush());

        push.findViewById(R.id.msg_switch_layout).performClick();
        Waits.until(() -> box.isChecked());
        assertTrue(nextRequest().contains("sms_power=1"));
        assertTrue(gv.isMsgPush());
    }

    @Test
    public void pushNotificationsAreSwitchedWithoutConfirming() throws Exception {
        backend.answer(gv.getSetPushAPI(), ok("{}"));
        // Push is stored as off before the screen opens, so the tap turns it on. The request
        // carries dis_free=1 and a device_token field.
        gv.setPush(false);
        NoticePushActivity push = open();
        final CheckBox box = (CheckBox) push.findViewById(R.id.notice_switch);
        push.findViewById(R.id.notice_switch_layout).performClick();
        Waits.until(() -> box.isChecked());
        String request = nextRequest();
        assertTrue(request, request.startsWith("/api/settings/push ") && request.contains("dis_free=1")
                && request.contains("device_token="));
        assertTrue(gv.isPush());
    }

    @Test
    public void refusedSwitchStaysAsItWasWithoutAMessage() throws Exception {
        backend.answer(gv.getSetPushAPI(), "{\"result\":false,\"errmsg\":\"设置失败\"}");
        final NoticePushActivity push = open();
        push.findViewById(R.id.notice_switch_layout).performClick();
        // The dialog captured right after the tap is the progress dialog, and it closing marks the
        // end of the request.
        final android.app.Dialog progress = ShadowDialog.getLatestDialog();
        Waits.until(() -> !progress.isShowing());
        // Push was not switched off beforehand, so the switch starts checked and must still be
        // checked after the refusal.
        assertTrue(((CheckBox) push.findViewById(R.id.notice_switch)).isChecked());
        assertTrue(gv.isPush());
        // Unlike refused pages or nicknames, this errmsg is not shown as a toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
