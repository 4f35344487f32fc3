/*
 * Takes payment for a single order through either Alipay or WeChat Pay, then checks with the
 * server whether the payment went through. The order number and amount come from the launching
 * intent. The user picks one of two selectable layouts, and the submit button calls payOrder.
 * payOrder disables the button, fetches prepay parameters from the server, and passes them to the
 * chosen payment SDK. The Alipay result comes back through mAliPayHandler. A WeChat result comes
 * back as a relaunch through startAgain, handled in onNewIntent. Both paths end in
 * checkOrderStatus, which opens the success, failed or unknown screen and finishes this one.
 */
package com.nortebex.android.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nortebex.android.API;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.AliPayResult;
import com.nortebex.android.model.OrderStatus;
import com.nortebex.android.model.PaymentParam;
import com.nortebex.android.model.PaymentParam2;
import com.nortebex.android.widget.APIHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class OrderPaymentActivity extends BaseTitleActivity {

    /**
     * These intent extra keys are only read back inside this class, so start, startAgain and the
     * getters must keep using the same constants.
     */
    private static String EXTRA_ORDER_NUMBER = "order_number";
    private static String EXTRA_AMOUNT = "amount";
    private static String EXTRA_PAY_SUCCESS = "success";

    /**
     * mOrderNumber is set once in onCreateContentView. Every server request, result screen and
     * onNewIntent check depends on it, and an empty value makes the activity finish.
     */
    private String mOrderNumber;
    private float mAmount;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The amount travels as a float extra. onCreateContentView reads it back with a default of 0,
     * so leaving it out displays a price of 0.
     */
    public static void start(Activity activity, String ordernumber, float amount) {
        Intent i = new Intent(activity, OrderPaymentActivity.class);
        i.putExtra(EXTRA_ORDER_NUMBER, ordernumber);
        i.putExtra(EXTRA_AMOUNT, amount);
        activity.startActivity(i);
    }

    /**
     * The relaunch carries only the success flag and no order number. It only works if the
     * receiving instance still holds mOrderNumber from its first launch, which onNewIntent checks.
     * CLEAR_TOP removes any activities above this one in the task.
     */
    public static void startAgain(Activity activity, boolean paySuccess) {
        Intent i = new Intent(activity, OrderPaymentActivity.class);
        i.putExtra(EXTRA_PAY_SUCCESS, paySuccess);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    /**
     * The handler is built in a field initializer without a Looper, so it binds to the thread that
     * constructs the activity. This lets the status posted from the Alipay worker thread reach the
     * UI methods below. The status strings "9000" and "8000" start server polling. Any other
     * non-null status opens the failed screen, and a message with no obj is ignored.
     */
    private Handler mAliPayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (null != msg && msg.obj != null) {
                String resultStatus = (String) msg.obj;
                if ("9000".equals(resultStatus) || "8000".equals(resultStatus)) {
                    checkOrderStatus();
                } else {
                    showPaymentFailed();
                }
            }
            return true;
        }
    });

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without an order number there is nothing to look up, so the activity just closes. A
        // missing success extra defaults to false and is treated as a failed payment.
        if (TextUtils.isEmpty(mOrderNumber) || intent == null) {
            finish();
            return;
        }
        boolean success = intent.getBooleanExtra(EXTRA_PAY_SUCCESS, false);
        if (success) {
            checkOrderStatus();
        } else {
            showPaymentFailed();
        }
    }


    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        mOrderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);
        mAmount = getIntent().getFloatExtra(EXTRA_AMOUNT, 0);
        View view = layoutInflater.inflate(R.layout.activity_payment, parent, false);
        // With an empty order number the activity finishes but still returns the inflated view.
        // None of the view fields or click listeners are bound in that case.
        if (TextUtils.isEmpty(mOrderNumber)) {
            finish();
        } else {
            mAlipayLayout = view.findViewById(R.id.alipay_layout);
            mWebchatPayLayout = view.findViewById(R.id.wechat_pay_layout);
            mAmountTextView = (TextView) view.findViewById(R.id.amount_text);
            mAmountTextView.setText(Commons.formatPrice(mAmount));
            mWebchatPayLayout.setOnClickListener(onPaymentMethodClick);
            mAlipayLayout.setOnClickListener(onPaymentMethodClick);
            // Preselecting Alipay makes it the default, because payOrder only checks whether
            // mAlipayLayout is selected.
            mAlipayLayout.setSelected(true);
            mSubmitBtn = (TextView) view.findViewById(R.id.submit_btn);
            mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payOrder();
                }
            });
        }
        return view;
    }

    private TextView mAmountTextView;

    /**
     * This keeps exactly one method selected: a click on the WeChat layout selects it, and a click
     * on any other view selects Alipay.
     */
    View.OnClickListener onPaymentMethodClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mWebchatPayLayout) {
                mWebchatPayLayout.setSelected(true);
                mAlipayLayout.setSelected(false);
            } else {
                mWebchatPayLayout.setSelected(false);
                mAlipayLayout.setSelected(true);
            }
        }
    };

    private View mAlipayLayout;
    private View mWebchatPayLayout;

    /**
     * 支付按钮
     */
    private TextView mSubmitBtn;

    /**
     * If the installed WeChat reports too low a support level, the user sees a message and the
     * button is enabled again, since payOrder disabled it. Otherwise the server is asked for
     * WeChat prepay data for this order, using the "mobile_wxpay" channel string.
     */
    private void requestWebchatPaymentParams() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;//判断微信是否在手机上已安装

        if (!isPaySupported) {
            showConfirmMsg("你手机没有安装微信，不能使用微信支付");
            setSubmitBtnEnabled(true);
        } else {
            APIHelper.execute(APIBuilder.create().wechatPrePay(mOrderNumber, "mobile_wxpay"), new APICallback<PaymentParam>() {
                @Override
                public void onStart() {
                    showProgressDialog();
                }

                @Override
                public void onAPIError(com.nortebex.android.model.Error error) {
                    hiddenProgressDialog();
                    setSubmitBtnEnabled(true);
                    if (error != null) {
                        showAlertMsg(error.getMessage());
                    }
                }

                // Enabling the button again here only ends the prepay request. The payment result
                // itself arrives later through startAgain.
                @Override
                public void onCompleted() {
                    hiddenProgressDialog();
                    setSubmitBtnEnabled(true);
                }

                @Override
                public void onNext(PaymentParam paymentParam) {
                    if (paymentParam != null) {
                        callWechatPay(msgApi, paymentParam);
                    }
                }
            });

        }
    }

    /**
     * Each field from the server's prepay response is copied one-to-one onto the WeChat PayReq,
     * and sendReq hands the request to the WeChat app. The boolean that sendReq returns is not
     * checked.
     */
    private void callWechatPay(IWXAPI msgApi, PaymentParam paymentParam) {
        final PayReq request = new PayReq();
        request.appId = paymentParam.getAppId();
        request.partnerId = paymentParam.getPartnerId();
        request.prepayId = paymentParam.getPrepayId();
        request.packageValue = paymentParam.getPackage();
        request.nonceStr = paymentParam.getNoncestr();
        request.timeStamp = paymentParam.getTimestamp();
        request.sign = paymentParam.getSign();
        msgApi.sendReq(request);
    }

    /**
     * Follows the same flow as the WeChat request, but uses the "mobile_alipay" channel. Here the
     * server returns one order-info string (getParams) that goes straight to the Alipay SDK.
     */
    private void requestAliPayPaymentParams() {
        APIHelper.execute(APIBuilder.create().aliPrePay(mOrderNumber, "mobile_alipay"), new APICallback<PaymentParam2>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgressDialog();
                setSubmitBtnEnabled(true);
                if (error != null) {
                    showAlertMsg(error.getMessage());
                }
            }

            @Override
            public void onCompleted() {
                hiddenProgressDialog();
                setSubmitBtnEnabled(true);
            }

            @Override
            public void onNext(PaymentParam2 paymentParam2) {
                if (paymentParam2 != null) {
                    callAliPay(paymentParam2.getParams());
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until the user finishes in Alipay, so it runs on a new thread. Only the
     * parsed result status is sent back, through mAliPayHandler.
     */
    private void callAliPay(final String orderInfo) {
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPaymentActivity.this);
                final String result = alipay.pay(orderInfo);
                AliPayResult payResult = new AliPayResult(result);
                Message msg = Message.obtain(mAliPayHandler);
                msg.obj = payResult.getResultStatus();
                mAliPayHandler.sendMessage(msg);
            }
        };
        payThread.start();
    }

    private void showPaymentFailed() {
        PayFailedActivity.start(this, mOrderNumber);
        finish();
    }

    private void showPaymentSuccessful() {
        PaySuccessfulActivity.start(this, mOrderNumber);
        finish();

        // finish does not end the method, so this broadcast is still sent after the success screen
        // starts.
        sendBroadcast(new Intent("com.nortebex.android.payment.success"));
    }

    private void showPaymentUnknown() {
        PayUnknownActivity.start(this, mOrderNumber);
        finish();
    }

    /**
     * The delay is given in seconds and converted to milliseconds, so a value of 5 posts the check
     * 5000 ms later on the main looper.
     */
    private void checkOrderStatusWithDelay(int delay) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkOrderStatus();
            }
        }, delay * 1000);
    }

    /**
     * Polls the order status on a background thread until it reads as paid, for at most 4
     * requests. Each request that is not paid is followed by a 3-second sleep, including the last
     * one. In the worst case that adds 12 seconds of waiting before the unknown screen. A null
     * status counts as not paid, and an interrupted sleep is ignored.
     */
    private void checkOrderStatus() {
        new AsyncTask<Integer, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Integer... params) {
                API api = APIBuilder.create();
                int count = 0;
                while (count < 4) {
                    OrderStatus status = api.getOrderStatus(mOrderNumber);
                    if (status != null && status.isPaid()) {
                        return true;
                    }
                    try {
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                    }
                    count++;
                }
                return false;
            }

            // onPostExecute runs on the main thread. It closes the progress dialog and sends the
            // user to the success screen if any poll saw the order paid, or to the unknown screen
            // otherwise.
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                hiddenProgressDialog();
                setSubmitBtnEnabled(true);
                if (result) {
                    showPaymentSuccessful();
                } else {
                    showPaymentUnknown();
                }
            }
        }.execute();
    }


    public void setSubmitBtnEnabled(boolean enabled) {
        mSubmitBtn.setEnabled(enabled);
    }

    /**
     * The button is disabled before any request so a second tap cannot start a parallel payment.
     * Each branch's callbacks enable it again.
     */
    private void payOrder() {
        setSubmitBtnEnabled(false);
        if (mAlipayLayout.isSelected()) {
            requestAliPayPaymentParams();
        } else {
            requestWebchatPaymentParams();
        }
    }
}
