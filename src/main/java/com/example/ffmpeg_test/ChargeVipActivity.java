package com.example.ffmpeg_test;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.ChargePayCallback;
import app.listeners.ChargeVipRequestCallback;
import common.ApiClient2;
import common.AppPrefs;
import common.BaseActivity;
import common.MediaUtils;

/*
 * Pro upgrade payment
 *   asks the server for a payment order for the chosen plan; ChargePayCallback opens its pay page
 *   in web_view, or shows the refusal and closes.
 *   back from the payment app, the server is asked for the order's result (ChargeVipRequestCallback).
 *   This screen grants nothing: only the server's answers say whether the account is paid.
 * */
public class ChargeVipActivity extends BaseActivity {
    /** The server's order number, set by PayResultRunnable. */
    public String tradeNo;
    /** 1 once the pay page is open, 2 once the order's result has been asked for. */
    public int payStatus = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_vip);

        String planTitle = getIntent().getStringExtra("intent_extra_update_pro_title");
        titleViewId = R.id.charge_vip_abc;
        title = planTitle != null ? planTitle : "升级为Pro版";
        setupTitleBar();

        JSONObject req = new JSONObject();
        try {
            req.put("uid", MediaUtils.getUid());
            req.put("userName", AppPrefs.getInstance().getString("last_user_name"));
            req.put("level", getIntent().getIntExtra("intent_extra_update_pro_level", 0));
            String payId = getIntent().getStringExtra("intent_extra_update_pro_pay_id");
            if (payId != null) req.put("payId", payId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient2.post("/chargeVipOrder", req.toString(), new ChargePayCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Back from the payment app: only the server says whether the order was paid.
        if (payStatus == 1) {
            payStatus = 2;
            JSONObject req = new JSONObject();
            try {
                req.put("uid", MediaUtils.getUid());
                req.put("userName", AppPrefs.getInstance().getString("last_user_name"));
                req.put("tradeNo", tradeNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient2.post("/queryPayResult", req.toString(), new ChargeVipRequestCallback(this));
        }
    }
}
