/*
 * Shows the entries of an asset JSON file in a vertical RecyclerView, with each icon path
 * rewritten to point into the assets folder. It preloads an interstitial only if enough time has
 * passed since GoogleAdMobleAdsUtils.mShowAds. downMoreApp reads the same JSON format over HTTP
 * and swaps it into the adapter, with icon paths left as received. The start view finishes the
 * screen, and onDestroy logs the screen's lifetime.
 */
package cn.qz.pastel.avatarpro.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.base.BaseActivity;
import cn.qz.pastel.avatarpro.gson.ConfigMainFromData;
import cn.qz.pastel.avatarpro.ui.adapter.RecyclerViewAdapter;
import cn.qz.pastel.avatarpro.utils.AssetUtils;
import cn.qz.pastel.avatarpro.utils.FirebaseLogUtils;
import cn.qz.pastel.avatarpro.utils.GoogleAdMobleAdsUtils;
import cn.qz.pastel.avatarpro.utils.L;

import com.yuyh.library.imgsel.widget.DividerGridItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "TAG";

    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private final String url = "http://192.168.1.102/mb/c_main.json";//主界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        $(R.id.start, true);
        recyclerView = $(R.id.recyclerView);

        // If reading or parsing throws before getItems returns, the empty list created in initData
        // reaches the adapter.
        List<ConfigMainFromData.ItemsBean> list = initData("c_main.json");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAdapter = new RecyclerViewAdapter(list);
        recyclerView.setAdapter(recyclerViewAdapter);//适配
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //Ad
        mActCreateTime = System.currentTimeMillis();
        mSonActivityName = this.getLocalClassName();
        if(GoogleAdMobleAdsUtils.mNeedShowInterstitial){
            // 75000 * 1.2 = 90000 ms. If mShowAds was 60 s ago, 60000 is not above 90000, so
            // nothing loads; at 100 s it does.
            if ( System.currentTimeMillis()-GoogleAdMobleAdsUtils.mShowAds>75000*1.2 ){
                loadInterstitial(MoreActivity.this);
            }
        }

    }

    //从assets中的json文件获取完整的数据
    private List<ConfigMainFromData.ItemsBean> initData(String jsonName) {
        List<ConfigMainFromData.ItemsBean> list = new ArrayList<>();
        try {
            ConfigMainFromData configMainFromData = ConfigMainFromData.objectFromData(AssetUtils.getStringFromAssets(this, jsonName));
            list = configMainFromData.getItems();
            for (int i = 0; i < list.size(); i++) {
                ConfigMainFromData.ItemsBean itemsBean = list.get(i);
                itemsBean.setIcon("file:///android_asset/"+itemsBean.getIcon());
            }

        } catch (IOException e) {
            // Both catch branches only print the error, and whatever list was reached so far is
            // returned.
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;

    }


    @Override
    protected void onResume() {
        super.onResume();

        FirebaseLogUtils.LogCurrentScreen(this, MoreActivity.class.getSimpleName(), "onResume()");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Same lifetime logging as the home screen, but under the Firebase event name
        // "on_destroy2".
        callServerAds(0, "onDestroy", mActCreateTime + "," + System.currentTimeMillis() );

        Bundle bundle = new Bundle();
        bundle.putLong("op_time", System.currentTimeMillis());
        callFirebaseAds(0, "on_destroy2", bundle);

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }



    @Override
    public void onClick(View v) {
        // The start view is the only one this handler acts on.
        if (v.getId() == R.id.start) {
            finish();
        }
    }
    private void downMoreApp(String url) {
        // Asynchronous GET. On error it only logs, so the adapter keeps its current data.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                L.e("onResponse", "onError:" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                L.e("onResponse", "response:" + response);
                ConfigMainFromData configMainFromData = ConfigMainFromData.objectFromData(response);
                List<ConfigMainFromData.ItemsBean> list = configMainFromData.getItems();
                for (int i = 0; i < list.size(); i++) {
                    ConfigMainFromData.ItemsBean itemsBean = list.get(i);
                    // Unlike initData, no asset prefix is added, so the remote JSON has to carry
                    // icon locations that load as they are.
                    itemsBean.setIcon(itemsBean.getIcon());
                }
                // Replaces the adapter's data with the downloaded list.
                recyclerViewAdapter.setDatas(list);
            }
        });
    }
}
