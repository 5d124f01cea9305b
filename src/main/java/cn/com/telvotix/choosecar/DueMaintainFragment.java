/*
 * Shows the dealer's phone number and a call button for the second tab of the dealer screen.
 * onCreateView only copies the tel_num, dealer_id and isHaveSalesFlg arguments into fields.
 * onActivityCreated binds the views and the click handler. A tap does nothing when the number is
 * empty; otherwise it reports an event and hands the number and dealer call parameters to
 * GlobalVariable.callFun.
 */
package cn.com.telvotix.choosecar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 4S店详情-预约保养，拨打4S店电话
 */

public class DueMaintainFragment extends Fragment {
    private ImageView callBtn;
    private TextView telTv;
    private String telNum;
    private String dealer_id;
    private String isHaveSalesFlg;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dealer_due_maintain, container, false);
        Bundle bundle = getArguments();
        // Missing tel_num and dealer_id fall back to "". isHaveSalesFlg has no default and may be
        // null, which the click handler treats like "0".
        telNum = bundle.getString("tel_num", "");
        dealer_id = bundle.getString("dealer_id", "");
        isHaveSalesFlg = bundle.getString("isHaveSalesFlg");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity's hierarchy rather than the inflated view, so this
        // must run after the fragment's view has been added to it.
        telTv = (TextView) getActivity().findViewById(R.id.telTv);
        telTv.setText(telNum);
        callBtn = (ImageView) getActivity().findViewById(R.id.callBtn);
        // An empty number shows the disabled image. The listener is still set, but its body
        // repeats this check, so taps then do nothing.
        if (telNum != null && !"".equals(telNum)) {
            callBtn.setBackgroundResource(R.drawable.bt_callus_selector);
        } else {
            callBtn.setBackgroundResource(R.drawable.callus_un);
        }
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (telNum != null && !"".equals(telNum)) {
                    if("1".equals(isHaveSalesFlg)){
                        ((GlobalVariable) getActivity().getApplication()).umengEvent(getActivity(), "STORE_SALER_APPOINTMENT");//统计直通车列表-按钮名称“预约保养”
                    }else{
                        ((GlobalVariable) getActivity().getApplication()).umengEvent(getActivity(), "STORE_APPOINTMENT");// 统计4s店预约保养增加直通车触发功能
                    }
                    GlobalVariable gv = (GlobalVariable) getActivity().getApplication();
                    Map<String,String> params = new HashMap<String,String>();
                    // Fixed keys plus the dealer id go to callFun along with the number and the
                    // host activity's intent.
                    params.put("object_type", "dealer");
                    params.put("object_id", dealer_id);
                    params.put("source", "personal");
                    params.put("term", "dealer");
                    gv.callFun(getActivity(), telNum, params, getActivity().getIntent());
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        ((GlobalVariable) getActivity().getApplication()).umengOnPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GlobalVariable) getActivity().getApplication()).umengOnResume(getActivity());
    }
}
