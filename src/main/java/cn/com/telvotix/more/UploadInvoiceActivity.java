/*
 * Screen with no code of its own; it inherits everything from SimpleConfirmActivity.
 */
package cn.com.telvotix.more;

import cn.com.telvotix.SimpleConfirmActivity;

public class UploadInvoiceActivity extends SimpleConfirmActivity {
}
