/*
 * Shows the message thread of one bargain order in a list and keeps it current; the order is named
 * by the "order_id" intent extra. On start it restores the messages and order data cached in a
 * private file for that order, then polls the detail API. Each poll reply appends new messages,
 * rewrites the cache and schedules the next poll two minutes later through the handler. An
 * immediate poll is posted after a cancellation or when a "refresh_bargain_order" broadcast
 * arrives, and scrolling to the top pages in older messages above a loader header. The bottom
 * button, the "more" pop-up and taps on list rows follow the order's current status and the
 * message types, and lead to payment, demand, solution, report and cancel screens or requests.
 */
package cn.com.telvotix.bargain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BargainGenerateBean;
import cn.com.telvotix.beans.BargainGenerateModelBean;
import cn.com.telvotix.beans.BargainOrderChatRoomBean;
import cn.com.telvotix.beans.BargainOrderChatRoomBean.BargainOrderChatRoomDataBean;
import cn.com.telvotix.beans.BargainOrderChatRoomBean.MessageBean;
import cn.com.telvotix.beans.BargainOrderChatRoomBean.OrderStatusBean;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.beans.CheckMethodBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.more.FeedbackDetilActivity;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonParseError;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.ExposeDialog;
import cn.com.telvotix.widget.HomeWebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Handler messages (INITVIEW, RESTARTLOOP, SELECTIONLAST, NOSCROLL) order the UI refreshes and the
 * poll loop on the main thread. mBean must hold data before INITVIEW or any status-driven click
 * runs, because those paths read it directly.
 */
public class BargainOrderChatRoomActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private static final int SOLUTIONREQUESTCODE = 0;

    /**
     * 初始化
     */
    private static final int INITVIEW = 1000;

    /**
     * 每两分钟刷新一次
     */
    private final int INTERVAL = 2 * 60 * 1000;
    /**
     * Page size for history. A history reply shorter than this means no older messages remain, and
     * the loader row is only revealed once at least this many messages are listed.
     */
    private final int LIMIT = 20;

    /**
     * 重新启动循环
     */
    private static final int RESTARTLOOP = 1001;

    /**
     * 滚动置底
     */
    private static final int SELECTIONLAST = 1008;

    /**
     * 停止滚动
     */
    private static final int NOSCROLL = 1009;

    /**
     * 滚动
     */
    private static final int SELECTIONANYONE = 1007;

    /**
     * Suffix of the per-order cache file, so an order_id of "42" gives the private file
     * "42chatroom.ser".
     */
    private final String filename = "chatroom.ser";

    private RequestQueue mQueue = null;

    /**
     * Sent with every request and used as the prefix of the cache file name.
     */
    private String order_id = null;

    /**
     * Id of the newest message held. Each poll sends it as first_id, and it is left out while
     * blank, so a first poll with an empty list sends only order_id.
     */
    private String first_id = null;

    private Handler mHandler = null;

    private LayoutInflater inflater = null;

    private ListView listView = null;

    /**
     * Backing list shared with the adapter and changed in place, so notifyDataSetChanged shows
     * each change; history goes to the front and new messages to the end.
     */
    private List<MessageBean> datas = new ArrayList<MessageBean>();

    private BargainOrderChatRoomAdapter adapter = null;

    /**
     * Latest order data, from the server or the cache. Its now_status drives the bottom button,
     * the cancel dialog and the gray marker, and its fields fill the payment and solution screens.
     */
    private BargainOrderChatRoomDataBean mBean = null;

    /**
     * Loader row added as the list header. Its inner layout starts hidden, and history requests
     * are made only while this header stays attached.
     */
    private LinearLayout mHeaderView = null;

    private RelativeLayout mHeaderViewLayout = null;

    private ProgressBar mHeaderViewProgress;
    private TextView mHeaderViewText;

    private String locked_id = "";

    /**
     * Every poll builds a new request, but all of them share these two listeners.
     */
    private GsonRequest<BargainOrderChatRoomBean> waitRequest = null;

    private Response.Listener<BargainOrderChatRoomBean> waitListener = null;

    private GsonErrorListener waitErrorListener = null;

    private Map<String, String> waitParams = null;

    private PopupWindow mPopupWindow = null;

    private View mPopWindowView = null;

    /**
     * Lets the tips animation play at most once per activity instance, on the first reply whose
     * status is 2 or 17.
     */
    private boolean isShow = true;

    /**
     * Set just before a history request is queued and cleared in both of its listeners, so at most
     * one history page loads at a time.
     */
    private boolean isLoadingHistory = false;

    private LocalBroadcastManager lbm;

    /**
     * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager.
     */
    private RefreshBargainOrderReceiver receiver = new RefreshBargainOrderReceiver();

    /**
     * Views, the handler, the adapter and both poll listeners are set up before unSerializable and
     * waitLoop run, because the restore posts handler messages and fills the adapter's list. The
     * cached thread is therefore on screen before the first poll returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bargain_order_chat_room_layout);
        setTitle("砍价中");
        lbm = ((GlobalVariable) getApplication()).getLbm();
        order_id = getIntent().getStringExtra("order_id");
        mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        // Must exist before unSerializable, which posts SELECTIONLAST and INITVIEW to it.
        mHandler = new HandlerExt(this);
        inflater = LayoutInflater.from(this);

        // Inflated without a parent; the progress spinner is visible and the text hidden, but the
        // whole row stays gone until onScroll reveals it.
        mHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.pull_to_refresh_footer, null);
        mHeaderViewLayout = (RelativeLayout) mHeaderView
                .findViewById(R.id.footer_layout);
        mHeaderViewLayout.setBackgroundColor(getResources().getColor(
                R.color.layout_default_color));
        mHeaderViewLayout.setVisibility(View.GONE);
        mHeaderViewProgress = (ProgressBar) mHeaderView
                .findViewById(R.id.pull_to_refresh_progress);
        mHeaderViewProgress.setVisibility(View.VISIBLE);
        mHeaderViewText = (TextView) mHeaderView
                .findViewById(R.id.pull_to_refresh_text);
        mHeaderViewText.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView);

        listView.addHeaderView(mHeaderView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Through the list's header wrapper, header rows report id -1, so taps on the
                // loader row are ignored. Other ids serve directly as indexes into datas, so the
                // adapter's item ids must equal positions in that list.
                if (-1 == id) {
                    return;
                }

                MessageBean bean = datas.get((int) id);
                // The message type picks the action. Type 1 with order_status 4 opens the feedback
                // detail. Type 2 reads an integer status from the row view's tag: 2 dials customer
                // service and any other value goes to checkAction. Type 3 asks checkAction for
                // content type 5, and types 4, 5, 7, 8 and 9 open the solution detail.
                switch (bean.getType()) {
                    case 1:
                        if (bean.getOrder_status() == 4) {
                            reportDetail();
                        }

                        break;
                    case 2:
                        if (view.getTag() != null) {
                            int status = (Integer) view.getTag();
                            switch (status) {
                                case 2:
                                    ((GlobalVariable) getApplication()).umengEvent(
                                            BargainOrderChatRoomActivity.this,
                                            "CONTACT_SERVICE_CALL");
                                    callCustomerServicePhone();
                                    break;

                                default:
                                    checkAction(status);
                                    break;
                            }
                        }
                        break;
                    case 3:
                        checkAction(5);
                        break;

                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                        ((GlobalVariable) getApplication()).umengEvent(
                                BargainOrderChatRoomActivity.this,
                                "PLAN_DETAIL");
                        // A sales message opens as a solution (type 2 with its solution id), any
                        // other message as a demand (type 1 with its demand id). The message's own
                        // order_status is passed as a string.
                        startSolutionActivity(String.valueOf(bean.getOrder_status()),
                                bean.isIs_sales() ? 2
                                        : 1,
                                bean.isIs_sales() ? bean.getBargain_solution_id() : bean
                                        .getBargain_demand_id()
                        );
                        break;
                    default:
                        break;
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int firstItemcount = -1;
            int totalItemCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Older messages load only when scrolling settles with the header at the top and no
                // history request is in flight. Once a history request fails the header is
                // removed, so getHeaderViewsCount() stops any further history loads.
                if (scrollState == SCROLL_STATE_IDLE && (firstItemcount == 0)) {
                    if (listView.getHeaderViewsCount() > 0 && !isLoadingHistory) {
                        getHistoryData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Reveals the loader only at the top of a list holding at least LIMIT messages;
                // with 8 messages it stays hidden.
                if (firstVisibleItem == 0) {
                    if (datas.size() >= LIMIT) {
                        mHeaderViewLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Kept for onScrollStateChanged, which receives only the scroll state.
                firstItemcount = firstVisibleItem;
                this.totalItemCount = totalItemCount;

            }
        });

        // The adapter keeps the same datas instance, which is why datas is never reassigned.
        adapter = new BargainOrderChatRoomAdapter(this, datas);

        listView.setAdapter(adapter);

        // Poll reply. mBean is replaced first, so the INITVIEW posted by changeData and the status
        // check in getGrayLastPosition read the new status. Any pending poll is then removed
        // before one is scheduled INTERVAL (120000 ms) later, which leaves exactly one pending
        // poll.
        waitListener = new Response.Listener<BargainOrderChatRoomBean>() {

            @Override
            public void onResponse(BargainOrderChatRoomBean bean) {

                mBean = bean.getData();
                if (isShow && (mBean.getNow_status().getStatus() == 2 || mBean.getNow_status().getStatus() == 17)) {
                    moveTopTips();
                    isShow = false;
                }
                changeData(false, bean.getData().getMessages());
                if (mHandler.hasMessages(RESTARTLOOP)) {
                    mHandler.removeMessages(RESTARTLOOP);
                }
                mHandler.sendEmptyMessageDelayed(RESTARTLOOP, INTERVAL);
            }
        };
        // Poll failure. A parse error whose message is "SSO" ends the loop, and nothing is
        // scheduled. Any other parse error, and every network error, re-arms the poll after the
        // same INTERVAL, whether or not a network is available.
        waitErrorListener = new GsonErrorListener() {

            @Override
            public void onGsonErrorRespinse(VolleyError error) {

                if (error instanceof GsonParseError) {
                    if (!"SSO".equalsIgnoreCase(error.getMessage())) {
                        FileUtil.saveLog("loop restart ");
                        // Removed before sending so that a poll already queued by another path is
                        // not doubled.
                        mHandler.removeMessages(RESTARTLOOP);
                        mHandler.sendEmptyMessageDelayed(RESTARTLOOP,
                                INTERVAL);
                    } else {
                        FileUtil.saveLog("sso return loop");
                    }
                } else {
                    mHandler.removeMessages(RESTARTLOOP);
                    if (Util.isNetworkAvailable(BargainOrderChatRoomActivity.this)) {
                        FileUtil.saveLog("connect time out loop restart ");
                        mHandler.sendEmptyMessageDelayed(RESTARTLOOP, INTERVAL);
                    } else {
                        FileUtil.saveLog("wait 30s loop begin ");
                        mHandler.sendEmptyMessageDelayed(RESTARTLOOP, INTERVAL);
                    }
                }
            }
        };
        // On a cache hit, first_id comes from the last restored message so the first poll can send
        // it. The list is scrolled to the bottom and the bottom bar is drawn from the cached mBean
        // before any reply arrives. On a miss nothing is posted here, and the first reply's
        // changeData posts INITVIEW.
        if (unSerializable()) {
            if (datas != null && !datas.isEmpty()) {
                this.first_id = datas.get(datas.size() - 1).getId();
            }
            mHandler.sendEmptyMessage(SELECTIONLAST);
            mHandler.sendEmptyMessage(INITVIEW);
        }
        // Starts the loop; from here each reply or error schedules the next poll.
        waitLoop();

        lbm = ((GlobalVariable) getApplication()).getLbm();
        // 注册刷新广播，更新view
        IntentFilter filter = new IntentFilter(
                "refresh_bargain_order"
        );
        lbm.registerReceiver(receiver, filter);

        ((GlobalVariable) getApplication()).umengEvent(
                BargainOrderChatRoomActivity.this,
                "PAGE_OPEN");
    }

    /**
     * 移动tips
     */
    private void moveTopTips() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.move_top_tips);
        View view = findViewById(R.id.tips);
        view.startAnimation(animation);
    }

    /**
     * Merges one reply into datas and then rewrites the cache, for history and new messages alike.
     * History pages are prepended in their order; a page of 12 against a LIMIT of 20 hides the
     * loader, since no older page follows. New messages are appended, first_id moves to the last
     * of them, the gray marker is recomputed and the list scrolls to the end. INITVIEW is posted
     * even for an empty reply, so the bottom bar follows status changes.
     */
    private synchronized void changeData(boolean isHistory, List<MessageBean> tempList) {
        if (isHistory) {
            datas.addAll(0, tempList);
            if (tempList.size() < LIMIT) {
                mHeaderViewLayout.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } else {
            mHandler.sendEmptyMessage(INITVIEW);
            if (tempList != null && !tempList.isEmpty()) {
                datas.addAll(tempList);
                first_id = datas.get(datas.size() - 1).getId();
                adapter.setMyLastProgramme(getGrayLastPosition());
                adapter.notifyDataSetChanged();
                mHandler.sendEmptyMessage(SELECTIONLAST);
                // Empties the reply's list after it has been copied into datas.
                tempList.clear();
            }

        }
        serializable();
    }


    /**
     * Rebuilds the bottom bar and the pop-up content from mBean's current status. It runs through
     * INITVIEW after every poll reply and after a cache restore. The button's tag stores the
     * status it was drawn for, and onClick reads that tag to pick the action.
     */
    public void initView() {
        this.setTitle(mBean.getModel().getSeries_name() + " 砍价中");
        findViewById(R.id.ll_bottomBtnLayout).setVisibility(View.VISIBLE);
        TextView bottomBtnView = (TextView) findViewById(R.id.tv_bottomBtn);
        // Re-enabled on every pass because several statuses below disable the same reused view.
        bottomBtnView.setEnabled(true);
        findViewById(R.id.tv_bottomMoreBtn).setOnClickListener(this);
        // The pop-up view is inflated anew on each pass. The listeners and visibility set below
        // therefore apply to this fresh copy, which showPopWindow later displays.
        mPopWindowView = getLayoutInflater().inflate(
                R.layout.bargain_order_chat_room_pop_window_layout, null);
        OrderStatusBean status = mBean.getNow_status();
        // When the status differs from the one drawn last time, the order list is told to refresh.
        // On the first pass the tag is null, so nothing is sent.
        if (bottomBtnView.getTag() != null && (Integer) bottomBtnView.getTag() != status.getStatus()) {
            sendRefreshBargainOrderList();
        }
        bottomBtnView.setTag(status.getStatus());
        // Statuses 1, 2, 3 and 15 leave the button clickable with its own text and keep the cancel
        // entry active. Statuses 4 to 7, 10, 11, 12, 14 and 16 disable the button and hide the
        // cancel entry.
        switch (status.getStatus()) {
            case 1:
                bottomBtnView.setText("支付保证金，开始砍价");
                bottomBtnView.setOnClickListener(this);
                mPopWindowView.findViewById(R.id.cancel).setOnClickListener(this);
                break;
            case 2:
                bottomBtnView.setText("调整出价");
                bottomBtnView.setOnClickListener(this);
                mPopWindowView.findViewById(R.id.cancel).setOnClickListener(this);
                break;
            case 3:
                bottomBtnView.setText("使用保证金抵扣车款");
                bottomBtnView.setOnClickListener(this);
                mPopWindowView.findViewById(R.id.cancel).setOnClickListener(this);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 11:
            case 14: {
                bottomBtnView.setText("使用保证金抵扣车款");
                bottomBtnView.setEnabled(false);
                mPopWindowView.findViewById(R.id.cancel).setVisibility(View.GONE);
                break;
            }
            case 9:
            case 13:
                bottomBtnView.setText("调整出价");
                bottomBtnView.setEnabled(false);
                mPopWindowView.findViewById(R.id.cancel).setVisibility(View.GONE);
            case 17:
                bottomBtnView.setText("调整出价");
                bottomBtnView.setEnabled(false);
                bottomBtnView.setOnClickListener(this);
                mPopWindowView.findViewById(R.id.cancel).setOnClickListener(this);
                break;
            case 10:
            case 12: {
                bottomBtnView.setText("支付保证金，开始砍价");
                bottomBtnView.setEnabled(false);
                mPopWindowView.findViewById(R.id.cancel).setVisibility(View.GONE);
                break;
            }
            case 15:
                bottomBtnView.setText("完善购车需求");
                bottomBtnView.setOnClickListener(this);
                mPopWindowView.findViewById(R.id.cancel).setOnClickListener(this);
                break;
            case 16:
                bottomBtnView.setText("完善购车需求");
                bottomBtnView.setEnabled(false);
                mPopWindowView.findViewById(R.id.cancel).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Hides the loader whenever at least LIMIT messages are listed; onScroll shows it again
        // when the top of the list is reached.
        if (datas != null && datas.size() >= LIMIT) {
            mHeaderViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Queues one POST to the detail API with order_id and, when known, first_id. The reply goes to
     * waitListener or waitErrorListener, which schedule the next call. Calling this again adds
     * another request rather than replacing one already in flight.
     */
    public void waitLoop() {
        waitParams = new HashMap<String, String>();
        waitParams.put("order_id", order_id);
        if (StringUtils.isNotBlank(first_id)) {
            waitParams.put("first_id", first_id);
        }
        waitRequest = new GsonRequest<BargainOrderChatRoomBean>(this,
                Request.Method.POST, ((GlobalVariable) getApplication())
                .getBargainDetailNewAPI(),
                BargainOrderChatRoomBean.class, waitListener,
                waitErrorListener, waitParams);
        // Uses the class name as the tag, the same tag as the cancel and check requests.
        waitRequest.setTag(this.getClass().getName());
        FileUtil.saveLog("loop begin");
        mQueue.add(waitRequest);
    }

    /**
     * Asks the same detail API for messages older than the oldest one held, sending that message's
     * id as last_id; with an empty list, last_id is left out. A reply with messages is prepended
     * through changeData(true), an empty reply hides the loader row, and a failure detaches the
     * header.
     */
    private void getHistoryData() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);
        if (datas != null && !datas.isEmpty()) {
            params.put("last_id", datas.get(0).getId());
        }
        GsonRequest<BargainOrderChatRoomBean> gsonRequest = new GsonRequest<BargainOrderChatRoomBean>(
                this, Request.Method.POST, ((GlobalVariable) getApplication())
                .getBargainDetailNewAPI(),
                BargainOrderChatRoomBean.class,
                new Response.Listener<BargainOrderChatRoomBean>() {

                    @Override
                    public void onResponse(BargainOrderChatRoomBean bean) {
                        isLoadingHistory = false;
                        // Read before the emptiness check; the loader is hidden when the page has
                        // no messages.
                        List<MessageBean> tempData = bean.getData().getMessages();
                        if (tempData != null && !tempData.isEmpty()) {
                            changeData(true, tempData);
                        } else {
                            mHeaderViewLayout.setVisibility(View.GONE);
                        }
                    }
                }, new GsonErrorListener(this) {

            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                isLoadingHistory = false;
                listView.removeHeaderView(mHeaderView);
            }
        }, params);

        // Set before queueing, so another idle scroll at the top during this request does not
        // start a second one.
        isLoadingHistory = true;
        mQueue.add(gsonRequest);
    }

    /**
     * Builds a new pop-up on each call, sized from the anchor button. The height is one anchor
     * height when the cancel entry is hidden and two otherwise, so a 48 px button gives 48 or 96
     * px. It drops down by an offset that Util.dipTopx computes from 8 and the display density. It
     * is focusable and touchable outside, so a tap outside closes it.
     */
    private void showPopWindow(View view) {
        mPopupWindow = new PopupWindow(this);
        mPopWindowView.findViewById(R.id.call).setOnClickListener(this);
        mPopWindowView.setBackgroundResource(R.drawable.gray_btn_stroke_white_solid);
        if (mPopWindowView.findViewById(R.id.cancel).getVisibility() == View.GONE) {
            mPopupWindow.setHeight(view.getMeasuredHeight());
        } else {
            mPopupWindow.setHeight(view.getMeasuredHeight() * 2);
        }
        mPopupWindow.setWidth(view.getMeasuredWidth());
        mPopupWindow.setContentView(mPopWindowView);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(view, 0, Util.dipTopx(8,
                getResources().getDisplayMetrics().density));
    }

    /**
     * Picks the index the adapter receives as its last-programme marker. For statuses 10 to 13 it
     * is the last message, so 25 messages give 24. Otherwise a scan from the end stops at the
     * newest message of type 4 or 5, so types [1, 4, 2, 5, 3] give 3. A found position also
     * broadcasts an order-list refresh; when there is none, -1 is returned and nothing is sent.
     */
    private int getGrayLastPosition() {
        if (mBean.getNow_status().getStatus() == 10
                || mBean.getNow_status().getStatus() == 11
                        || mBean.getNow_status().getStatus() == 12
                        || mBean.getNow_status().getStatus() == 13) {
            sendRefreshBargainOrderList();
            return datas.size() - 1;
        } else {
            for (int i = datas.size() - 1; i >= 0; i--) {
                MessageBean tempBean = datas.get(i);
                if (tempBean.getType() == 5 || tempBean.getType() == 4) {
                    sendRefreshBargainOrderList();
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sends a local "refresh_bargain_order_list" broadcast with no extras. It is sent from
     * initView on a status change and from getGrayLastPosition.
     */
    private void sendRefreshBargainOrderList() {
        Intent it = new Intent("refresh_bargain_order_list");
        lbm.sendBroadcast(it);
    }

    @Override
    protected void onResume() {
        ((GlobalVariable) getApplication()).umengOnResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((GlobalVariable) getApplication()).umengOnPause(this);
    }

    /**
     * The receiver is removed from the same manager it was registered with in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null)
            lbm.unregisterReceiver(receiver);
        // Removing the pending poll and cancelling the polls in flight stop the refresh loop once
        // the screen is gone. Only this screen's polls are cancelled, by their error listener,
        // since another chat room may be polling under the same tag.
        if (mHandler.hasMessages(RESTARTLOOP)) {
            mHandler.removeMessages(RESTARTLOOP);
        }
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Compared by identity. History, cancel and check requests use other listener
                // instances, so they are not matched.
                return request.getErrorListener() == waitErrorListener;
            }
        });
        super.onDestroy();
    }

    /**
     * One listener serves the bottom button, the "more" button, the pop-up's cancel and call
     * entries and the avatar view. The bottom button dispatches on the status initView saved in
     * its tag: 1 pays the deposit, 2 opens the solution editor as type 1, 3 confirms the purchase
     * and 15 completes the demand. Any other status does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bottomBtn:
                switch ((Integer) v.getTag()) {
                    case 1:
                        ((GlobalVariable) getApplication()).umengEvent(
                                BargainOrderChatRoomActivity.this,
                                "PAY_THE_BOND");
                        payDeposit();
                        break;
                    case 2:
                        startSolutionEditActivity(1);
                        break;
                    case 3:
                        ((GlobalVariable) getApplication()).umengEvent(
                                BargainOrderChatRoomActivity.this,
                                "BOND_USE");
                        confirmBuyCar();
                        break;
                    case 15:
                        ((GlobalVariable) getApplication()).umengEvent(
                                BargainOrderChatRoomActivity.this,
                                "COMPLEMENT_REQUIRE_BUTTON");
                        perfectDemand();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_bottomMoreBtn:
                ((GlobalVariable) getApplication()).umengEvent(
                        BargainOrderChatRoomActivity.this,
                        "MORE_CLICK_BUTTON");
                showPopWindow(v);
                break;
            // The confirmation layout follows the current status: 1 and 15 share one, while 2, 3
            // and 17 each have their own. Other statuses only close the pop-up.
            case R.id.cancel:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                ((GlobalVariable) getApplication()).umengEvent(this,
                        "BARGAIN_CANCEL");
                switch (mBean.getNow_status().getStatus()) {
                    case 1:
                    case 15:
                        showCancelDailog(R.layout.bargain_order_cancel_dialog2_layout);
                        break;
                    case 2:
                        showCancelDailog(R.layout.bargain_order_cancel_dialog5_layout);
                        break;
                    case 3:
                        showCancelDailog(R.layout.bargain_order_cancel_dialog_layout);
                        break;
                    case 17: {
                        showCancelDailog(R.layout.bargain_order_cancel_dialog6_layout);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case R.id.call:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                ((GlobalVariable) getApplication()).umengEvent(
                        BargainOrderChatRoomActivity.this,
                        "CONTACT_SERVICE");
                callCustomerServicePhone();
                break;
            // The avatar's tag must hold the row's MessageBean. Its sales id and order_id are
            // passed to the salesperson screen.
            case R.id.avatar: {
                Intent intent = new Intent(BargainOrderChatRoomActivity.this,
                        BargainSalesInfoActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("sales_id", ((MessageBean) v.getTag()).getSales().getSales_id());
                startActivity(intent);
                ((GlobalVariable) getApplication()).umengEvent(
                        BargainOrderChatRoomActivity.this,
                        "SALES_PORTRAIT");
            }
            default:
                break;
        }

    }

    /**
     * Shows the given layout in an ExposeDialog. Only the confirm callback submits the
     * cancellation, and the text it receives is not used.
     */
    private void showCancelDailog(int layoutID) {
        ExposeDialog exposeDialog = new ExposeDialog(this, layoutID,
                new ExposeDialog.OnConfirm2ClickListener() {

                    @Override
                    public void onConfirmClick(String exposeString) {
                        submitCancelOrder();
                    }
                });
        exposeDialog.show();
    }

    /**
     * Posts order_id, with the current status as order_status, to the cancel API while a loading
     * view shows. On success the pending poll is replaced by an immediate one, so the thread shows
     * the new state, and a local "home_order_tip_broadcast" carrying this order_id and
     * close_tip_flg true is sent. On failure only the loading view is dismissed.
     */
    private void submitCancelOrder() {
        showLoadingView(false);
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("order_id", order_id);
        parameter.put("order_status", mBean.getNow_status().getStatus() + "");
        GsonRequest<BaseJsonBean> gsonRequest = new GsonRequest<BaseJsonBean>(
                this, Request.Method.POST, ((GlobalVariable) getApplication())
                .getBargainCancelNewAPI(), BaseJsonBean.class,
                new Response.Listener<BaseJsonBean>() {

                    @Override
                    public void onResponse(BaseJsonBean bean) {
                        if (mHandler.hasMessages(RESTARTLOOP)) {
                            mHandler.removeMessages(RESTARTLOOP);
                        }
                        mHandler.sendEmptyMessage(RESTARTLOOP);
                        // 通知home界面刷新
                        Intent it = new Intent("home_order_tip_broadcast");
                        it.putExtra("order_id", order_id);
                        it.putExtra("close_tip_flg", true);
                        lbm.sendBroadcast(it);
                        dismissLoadingView();
                    }
                }, new GsonErrorListener(this) {

            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                dismissLoadingView();
            }
        }, parameter);
        gsonRequest.setTag(this.getClass().getName());
        mQueue.add(gsonRequest);
    }

    /**
     * With TRANSCRIPT_MODE_ALWAYS_SCROLL the list moves to its end whenever its data changes;
     * setNotRoll switches this off again.
     */
    public void setAlwaysRoll() {
        if (listView != null) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    public void setNotRoll() {
        if (listView != null) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

    /**
     * Selects position datas.size() - 1 and switches on always-scroll, which NOSCROLL turns off
     * 800 ms later. Rows added within that window keep the list at the bottom, while later changes
     * leave the user's scroll position alone. Does nothing on an empty list.
     */
    public void setSelectionLastOne() {
        if (listView != null && datas != null && datas.size() > 0) {
            listView.setSelection(datas.size() - 1);
            setAlwaysRoll();
            mHandler.sendEmptyMessageDelayed(NOSCROLL, 800);
        }
    }

    /**
     * Selects a position only if it is below the message count. This is the target of
     * SELECTIONANYONE, which carries the position in arg1.
     */
    public void setSelectionAnyOne(int position) {
        if (listView != null && datas != null && datas.size() > position) {
            listView.setSelection(position);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Hyphens
     * are stripped from the string resource, so "12-34" becomes "1234".
     */
    private void callCustomerServicePhone() {
        ((GlobalVariable) getApplication()).umengEvent(this,
                "BALANCE_ORDER_DETAIL_SERVICE_CALL");
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + getString(R.string.topka_tel_num).replace("-", "")));
        startActivity(intent);
    }

    /**
     * Reached from checkAction with content type 6 once the server allows it.
     */
    private void sendReport() {
        Intent reportIntent = new Intent(BargainOrderChatRoomActivity.this,
                ReportNewActivity.class);
        reportIntent.putExtra("order_id", order_id);
        startActivity(reportIntent);
        ((GlobalVariable) getApplication()).umengEvent(this,
                "REPORT_CLICK");
    }

    /**
     * Reached by tapping a type 1 message whose order status is 4; it needs mBean's feed_back_id.
     */
    private void reportDetail() {
        Intent reportIntent = new Intent(this, FeedbackDetilActivity.class);
        reportIntent.putExtra("feedbacks_id", mBean.getFeed_back_id());
        startActivity(reportIntent);
    }

    /**
     * Loads in HomeWebView the URL formed by appending order_id to WENJUAN_WAP_URL. It is reached
     * from checkAction with content type 3.
     */
    private void questionnaire() {
        Intent intent = new Intent(BargainOrderChatRoomActivity.this,
                HomeWebView.class);
        intent.putExtra("url", GlobalVariable.WENJUAN_WAP_URL + order_id);
        intent.putExtra("title", "完善购车信息");
        startActivity(intent);
    }

    /**
     * 支付保证金
     */
    private void payDeposit() {
        // Copies the model prices, bargain money, notices, pre-payment options and cash balance
        // from mBean into a BargainGenerateBean with action 1. The bean goes to the payment screen
        // as the "data" extra; startSolutionActivity builds the same bean.
        BargainGenerateModelBean modelBean = new BargainGenerateModelBean();
        modelBean.setGuide_price(mBean.getModel().getGuide_price());
        modelBean.setModel_name(mBean.getModel().getModel_name());
        modelBean.setTransacted_price(mBean.getModel().getTransacted_price());
        BargainGenerateBean bean = new BargainGenerateBean();
        bean.setBargain_money(mBean.getBargain_money());
        bean.setModel(modelBean);
        bean.setOrder_id(order_id);
        bean.setPay_notice(mBean.getPay_notice());
        bean.setNotice_text(mBean.getNotice_text());
        bean.setNotice_expired_seconds(mBean.getNotice_expired_seconds());
        bean.setPre_payments(mBean.getPre_payments());
        bean.setUser_cashes(mBean.getUser_cashes());
        bean.setPre_payment_selected(mBean.getPre_payment_selected());
        bean.setAction(1);
        Intent payIntent = new Intent(this, BargainPayActivity.class);
        payIntent.putExtra("data", bean);
        startActivity(payIntent);
        ((GlobalVariable) getApplication()).umengEvent(
                BargainOrderChatRoomActivity.this,
                "PAY_AND_BALANCE");
    }

    /**
     * 完善需求
     */
    private void perfectDemand() {
        Intent demandIntent = new Intent(
                BargainOrderChatRoomActivity.this,
                BargainDemandActivity.class);
        demandIntent.putExtra("order_id", order_id);
        startActivity(demandIntent);
        ((GlobalVariable) getApplication()).umengEvent(
                BargainOrderChatRoomActivity.this,
                "IMPROVE_DEMAND_FOR_CARS");
    }

    /**
     * 确认成交
     */
    private void confirmBuyCar() {
        Intent confirmIntent = new Intent(this, ConfirmBuyCarNewActivity.class);
        confirmIntent.putExtra("order_id", order_id);
        startActivity(confirmIntent);

    }

    /**
     * 跳转到询价、砍底价、方案详情
     */
    private void startSolutionActivity(String order_status, int type, String id) {
        // The bean built here matches payDeposit's and travels as the "pay" extra, along with
        // feed_back_id, the status string and the type. Type 2 sends id as solution_id, and any
        // other type sends it as demand_id.
        Intent intent = new Intent(this, SolutionDetailActivity.class);
        BargainGenerateModelBean modelBean = new BargainGenerateModelBean();
        modelBean.setGuide_price(mBean.getModel().getGuide_price());
        modelBean.setModel_name(mBean.getModel().getModel_name());
        modelBean.setTransacted_price(mBean.getModel().getTransacted_price());
        BargainGenerateBean bean = new BargainGenerateBean();
        bean.setBargain_money(mBean.getBargain_money());
        bean.setModel(modelBean);
        bean.setOrder_id(order_id);
        bean.setPay_notice(mBean.getPay_notice());
        bean.setNotice_text(mBean.getNotice_text());
        bean.setNotice_expired_seconds(mBean.getNotice_expired_seconds());
        bean.setPre_payments(mBean.getPre_payments());
        bean.setUser_cashes(mBean.getUser_cashes());
        bean.setPre_payment_selected(mBean.getPre_payment_selected());
        bean.setAction(1);
        intent.putExtra("pay", bean);
        intent.putExtra("feed_back_id", mBean.getFeed_back_id());
        intent.putExtra("order_status", order_status);
        intent.putExtra("type", type);
        intent.putExtra("order_id", order_id);
        if (2 == type) {
            intent.putExtra("solution_id", id);
        } else {
            intent.putExtra("demand_id", id);
        }
        startActivity(intent);
    }

    /**
     * 跳转到编辑、补充方案、需求页面
     */
    private void startSolutionEditActivity(int type) {
        // Called only with type 1, from the bottom button in status 2.
        Intent intent = new Intent(this, SolutionDetailEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("order_id", order_id);
        startActivity(intent);
    }

    /**
     * Asks the check API whether the given content type may go ahead for this order. A false
     * status shows the server's text in a dialog. A true status runs the matching step: 3 the
     * questionnaire, 4 the deposit payment, 5 demand completion and 6 the report; other types do
     * nothing. The loading view is dismissed on success and on failure.
     */
    private void checkAction(final int contentType) {
        showLoadingView(false);
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("order_id", order_id);
        parameter.put("content_type", contentType + "");
        GsonRequest<CheckMethodBean> gsonRequest = new GsonRequest<CheckMethodBean>(
                this, Request.Method.POST, ((GlobalVariable) getApplication())
                .getBargainsCheckMethodAPI(), CheckMethodBean.class,
                new Response.Listener<CheckMethodBean>() {

                    @Override
                    public void onResponse(CheckMethodBean bean) {
                        if (!bean.getData().isStatus()) {
                            messageDialog.showDialogMessage(bean.getData().getText());
                        } else {
                            switch (contentType) {

                                case 3:
                                    ((GlobalVariable) getApplication()).umengEvent(
                                            BargainOrderChatRoomActivity.this,
                                            "FILL_IN");
                                    questionnaire();
                                    break;
                                case 4:
                                    ((GlobalVariable) getApplication()).umengEvent(
                                            BargainOrderChatRoomActivity.this,
                                            "PAY_NOW");
                                    payDeposit();
                                    break;
                                case 5:
                                    ((GlobalVariable) getApplication()).umengEvent(
                                            BargainOrderChatRoomActivity.this,
                                            "PLAN_DATAIL_COMPLEMENT_REQUIRE");
                                    perfectDemand();
                                    break;
                                case 6:
                                    ((GlobalVariable) getApplication()).umengEvent(
                                            BargainOrderChatRoomActivity.this,
                                            "COMPLAIN_BLOCK_CLICK");
                                    sendReport();
                                    break;
                                default:
                                    break;
                            }
                        }
                        dismissLoadingView();
                    }
                }, new GsonErrorListener(this) {

            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                dismissLoadingView();
            }
        }, parameter);
        gsonRequest.setTag(this.getClass().getName());
        mQueue.add(gsonRequest);
    }

    /**
     * Writes datas and then mBean to the per-order private file, overwriting it. unSerializable
     * reads them back in that same order, so the two methods must change together. Any exception
     * is printed and reported as false, and changeData ignores the result.
     */
    private boolean serializable() {
        boolean isSuccess = false;
        try {
            FileOutputStream fos = openFileOutput(order_id + filename, MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(datas);
            os.writeObject(mBean);
            os.flush();
            os.close();
            fos.close();
            isSuccess = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSuccess;
    }

    @SuppressWarnings("unchecked")
    private boolean unSerializable() {
        boolean isSuccess = false;
        try {
            FileInputStream fis = openFileInput(order_id + filename);
            ObjectInputStream oin = new ObjectInputStream(fis);
            // If reading the bean fails after the list was read, the restored messages are
            // dropped again, so the first poll fetches the whole list once.
            datas.addAll((List<MessageBean>) oin.readObject());
            mBean = (BargainOrderChatRoomBean.BargainOrderChatRoomDataBean) oin.readObject();
            oin.close();
            fis.close();
            isSuccess = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            datas.clear();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Holds the activity through a weak reference, so a poll scheduled up to INTERVAL ahead does
     * not keep a finished activity reachable; once the activity has been collected, messages are
     * dropped. Created without a Looper argument in onCreate, it runs on the main thread, so every
     * UI call below happens there.
     */
    static public class HandlerExt extends Handler {
        private WeakReference<BargainOrderChatRoomActivity> activityWeakReference;

        public HandlerExt(BargainOrderChatRoomActivity activity) {
            activityWeakReference = new WeakReference<BargainOrderChatRoomActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BargainOrderChatRoomActivity activity = activityWeakReference
                    .get();
            if (activity != null) {
                switch (msg.what) {
                    case INITVIEW:
                        activity.initView();
                        break;

                    case RESTARTLOOP:
                        activity.waitLoop();
                        break;
                    case SELECTIONANYONE:
                        activity.setSelectionAnyOne(msg.arg1);
                        break;
                    case NOSCROLL:
                        activity.setNotRoll();
                        break;
                    case SELECTIONLAST:
                        activity.setSelectionLastOne();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Inner class that replaces any pending poll with an immediate one when
     * "refresh_bargain_order" arrives. The action is checked again, although the registered filter
     * holds only that action.
     */
    class RefreshBargainOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "refresh_bargain_order")) {
                Log.e("", "RefreshBargainOrderReceiver");
                if (mHandler.hasMessages(RESTARTLOOP)) {
                    mHandler.removeMessages(RESTARTLOOP);
                }
                mHandler.sendEmptyMessage(RESTARTLOOP);
            }
        }
    }
}
