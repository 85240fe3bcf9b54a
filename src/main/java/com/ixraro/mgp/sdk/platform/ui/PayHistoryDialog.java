/*
 * Shows the player's purchase history as a paged list in a full-screen dialog. onCreate builds the
 * view, initData creates the list and adapter and requests page 1, and initEvent wires pull-down
 * (restart from page 1), scroll-to-bottom (next page) and the error view's refresh button.
 * requestOrderList fetches 10 orders per page through NetCenter and merges them into mData, the
 * list the adapter holds. The mLoading flag and mPageNo are shared by all three triggers. Each
 * response switches between the list, the empty view and the network-error view, depending on the
 * outcome and on whether mData is empty.
 */
package com.ixraro.mgp.sdk.platform.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.ui.adapter.OrderAdapter;
import com.ixraro.mgp.sdk.platform.ui.entity.OrderItem;
import com.ixraro.mgp.sdk.platform.ui.entity.OrderList;
import com.ixraro.mgp.sdk.platform.ui.widget.MGPDropDownListView;
import com.ixraro.mgp.sdk.platform.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.platform.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PayHistoryDialog extends Dialog implements View.OnClickListener {
    private MGPDropDownListView mListView;
    /**
     * Next page to request, 1-based. It goes up by one after each successful response and returns
     * to 1 on refresh.
     */
    private int mPageNo = 1;
    private OrderAdapter mAdapter;
    private Button mRefreshBtn;// 重新加载
    /**
     * Same list instance the adapter was built with; it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<OrderItem> mData;
    private LinearLayout mEmptyLL;
    private WaitingDialog mWaitingDialog;
    private String mUID;
    private ImageButton mBackIBtn;
    private Button mTestBtn;
    /**
     * Holds the item count from just before a page is merged.
     */
    private int mListSize;
    private View mTitle;
    private NetErrorView mNetErrorView;
    private TextView mTitleTv;
    private String mPackageName;
    /**
     * True from sending a request until its onSuccess or onFailed runs; blocks overlapping
     * requests.
     */
    private boolean mLoading;
    private TextView mEmptyTV;
    private ImageView mEmptyIV;
    private TextView mLineTV;
    private final GameInfo mGameInfo;

    public PayHistoryDialog(Context context, GameInfo gameInfo) {
        // Uses the platform full-screen, no-title theme so the dialog covers the whole screen.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.mGameInfo = gameInfo;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public View onCreateView() {
        mPackageName = this.getContext().getPackageName();
        // Must run before any getLayout, getId or getString lookup below, since all views are
        // found by resource name.
        ResourcesUtil.init(getContext());
        View view = LayoutInflater.from(getContext()).inflate(ResourcesUtil.getLayout("mgp_charge_recorder"), null,
                false);
        mListView = view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_lv"));
        mEmptyLL = view.findViewById(ResourcesUtil.getId("mgp_charge_empty_ll"));
        mWaitingDialog = new WaitingDialog(getContext());
        mLineTV = view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_line"));
        mEmptyTV = view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_empty_ll"));
        mEmptyIV = view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_empty_iv"));
        mNetErrorView = view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_net_error"));
        // The refresh button belongs to the error view; onClick matches it through
        // getRefreshBtnId.
        mRefreshBtn = mNetErrorView.getRefreshBtn();
        mTitle = view.findViewById(ResourcesUtil.getId("payment_title"));
        mBackIBtn = mTitle.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn"));
        mTitleTv = mTitle.findViewById(ResourcesUtil.getId("mgp_title_tv"));
        // initData starts the first request, so every view field it and the callbacks touch must
        // already be assigned above.
        initData();
        initEvent();
        return view;
    }

    protected void initData() {
        mUID = mGameInfo.getGameUid();
        mData = new ArrayList<OrderItem>();
        mAdapter = new OrderAdapter(getContext(), mData);
        mListView.setAdapter(mAdapter);
        mTitleTv.setText(ResourcesUtil.getString("mgp_payment_tv_payrecord"));
        // The first load is not a refresh, so there is no pull-down header to close afterwards.
        requestOrderList(mPageNo, false);

    }

    protected void initEvent() {
        mListView.setOnBottomListener(new MGPDropDownListView.OnBottomListener() {

            @Override
            public void onBottomLoad() {
                // mPageNo already points at the next page not yet fetched, so scrolling passes it
                // unchanged.
                requestOrderList(mPageNo, false);
            }
        });
        mListView.setOnDropDownListener(new MGPDropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Resetting to 1 makes the success handler replace the list instead of appending
                // to it.
                mPageNo = 1;
                requestOrderList(mPageNo, true);
            }
        });
        mRefreshBtn.setOnClickListener(this);
        mBackIBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mNetErrorView.getRefreshBtnId()) {
            mPageNo = 1;
            requestOrderList(mPageNo, true);
        } else if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")) {
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("mgp_title_right_imgbtn")) {
            // If no app can handle the dial intent, startActivity throws; the catch shows an error
            // toast and logs it.
            try {
                Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + getContext().getString(ResourcesUtil.getString("mgp_onlineserver_feedback_server_tel"))));
                getContext().startActivity(intentCall);
            } catch (Exception e) {
                Toast.makeText(
                        getContext(),
                        getContext().getString(
                                ResourcesUtil.getString("mgp_onlineserver_feedback_server_tel_error")), Toast.LENGTH_SHORT)
                        .show();
                PlatformLog.e(e);
            }
        }
    }

    public void requestOrderList(int pageNo, final boolean refresh) {
        // Only one request may be in flight. A second call made while loading is dropped, not
        // queued, and its page is never fetched; a dropped pull-down closes its header.
        if (mLoading) {
            PlatformLog.e("requestOrderList ing");
            if (refresh)
                mListView.onDropDownComplete();
            return;
        }
        PlatformLog.d("requestOrderList");
        mLoading = true;

        // The blocking spinner appears only when nothing is listed yet; later loads rely on the
        // list's own header and footer.
        if (0 == mData.size()) {
            WaitingDialog.showWaitingDialog(mWaitingDialog);
        }
        NetCenter.getInstance().requestBuyHistory(mGameInfo, pageNo, 10, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                // The flag is cleared first so the next scroll or pull-down can start a request
                // even if processing below fails.
                mLoading = false;
                WaitingDialog.DismissWaitingDialog(mWaitingDialog);
                try {
                    // Shows the list by default; the empty check further down hides it again if
                    // mData ends up empty.
                    mListView.setVisibility(View.VISIBLE);
                    mLineTV.setVisibility(View.VISIBLE);
                    mNetErrorView.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.GONE);
                    // A malformed JSON array throws here and is sent to onFailed by the catch
                    // below.
                    OrderList list = OrderList.toJson(new JSONArray(result));
                    if (list != null) {
                        if (null != mData) {
                            mListSize = mData.size();
                            if (refresh) {

                                mPageNo = 1;
                            }
                            // Page 1 replaces the data. For example, after two pages mPageNo is 3;
                            // a pull-down sets it to 1, the response clears mData, adds up to 10
                            // orders, and mPageNo becomes 2.
                            if (mPageNo == 1) {
                                mData.clear();
                            }
                            mData.addAll(list.getData());
                            mAdapter.notifyDataSetChanged();
                            mPageNo++;
                            if (refresh) {
                                mListView.onDropDownComplete();
                            }

                            // Called on every success with this page's items, so the list can
                            // update its footer from the page it received.
                            mListView.onBottomComplete(list.getData());

                            // Shows the no-more-data toast only when a scroll load comes back
                            // empty while earlier orders are still listed.
                            if (list.getData().isEmpty() && !refresh && !mData.isEmpty()) {
                                Toast.makeText(
                                        getContext(),
                                        getContext().getString(
                                                ResourcesUtil.getString("mgp_feedback_refresh_nodata_text")),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            PlatformLog.e("mData is null");
                        }
                    } else {
                        PlatformLog.e("list is null");
                    }
                    // With no orders at all, the list and divider are swapped for the empty view.
                    if (mData.isEmpty()) {
                        mListView.setVisibility(View.GONE);
                        mLineTV.setVisibility(View.GONE);
                        mEmptyLL.setVisibility(View.VISIBLE);
                        mNetErrorView.setVisibility(View.GONE);
                        mListView.onBottomComplete(list.getData());
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
                    // Parsing or view errors take the same path as a network failure, which clears
                    // mLoading and closes the header.
                    onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String tips) {
                mLoading = false;
                WaitingDialog.DismissWaitingDialog(mWaitingDialog);
                // With nothing listed, the full error view with its refresh button replaces the
                // list; otherwise the list stays and only a toast is shown.
                if (mData.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.GONE);
                    mNetErrorView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), ResourcesUtil.getString("mgp_net_error_hint"), Toast.LENGTH_LONG)
                            .show();
                }
                // Only a pull-down opened the header, so only a refresh needs to close it.
                if (refresh)
                    mListView.onDropDownComplete();
                // Restores the footer's default label after a failed load.
                mListView.setFooterBtnText(ResourcesUtil.getString("mgp_drop_down_list_footer_default_text"));
            }

            // Nothing is needed here, since both onSuccess and onFailed already clear mLoading and
            // the spinner.
            @Override
            public void onFinish() {

            }
        });
    }
}
