/*
 * Shows a paged, pull-to-refresh list of business-school notices matching the keyword passed in
 * the "OrderkeyWords" extra. initView reads the keyword and the saved Username and wires the pull
 * and item-click listeners. setData requests page Pageindex into mHandler through a single
 * GetDataThread slot, and mHandler replaces or appends to the list depending on isRefresh. The
 * currentpage and totalpage values from each answer decide whether load-more may ask for another
 * page. Tapping a notice opens WebActivity with its detail and share URLs.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.adapter.SchoolBusinessAdapter;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class XuanYuanSearchActivity extends BaseActivity
{
    @ViewInject(R.id.head_left)
    private ImageView head_left;
    @ViewInject(R.id.head_right)
    private ImageView head_right;
    @ViewInject(R.id.head_title)
    private TextView head_title;
    @ViewInject(R.id.ls_school)
    private PullableListView ls_school;// 搜索结果列表
    @ViewInject(R.id.pull_layout_xuyuan)
    private PullToRefreshLayout pull_layout_xuyuan;// 上拉下拉刷新页面
    @ViewInject(R.id.ll_wu)
    private LinearLayout ll_wu;// 没有搜索的数据

    private GetDataThread mGetDataThread;
    private MesgeelData mData;
    /**
     * Page counters as text from the server. Both start at "0", so a load-more before the first
     * answer reports the last page.
     */
    private String currentpage = "0";
    private String totalpage = "0";
    /**
     * Starts false, so the first answer, requested from onCreate, is appended to the empty list.
     */
    private boolean isRefresh;
    private int Pageindex = 1;// 第几页
    private String Username = "";// 用户名
    private String Noticetype = "2";// 通知类型，2为商学院
    private String Pagesize = "20";// 每页显示数量 默认20
    private String Keyword = "";// 关键字
    private SchoolBusinessAdapter mesgeelAdapter;
    private MesgeelData mesgeelData;
    /**
     * After a refresh this field points at the server's new list, which is then handed to the
     * adapter through updateList.
     */
    private List<MesgeelData.notices> notices = new ArrayList<MesgeelData.notices>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_business);
        ViewUtils.inject(this);
        initView();
        // The request starts before the adapter exists. This works because mHandler runs on the
        // main looper and cannot handle the answer until onCreate has returned.
        setData();
        mesgeelAdapter = new SchoolBusinessAdapter(this, notices);
        ls_school.setAdapter(mesgeelAdapter);
    }

    // 请求数据
    private void setData()
    {
        mData = new MesgeelData();
        // Username and Keyword come from initView, so initView must run before this.
        String url = Config.GetNoticeList(this, Noticetype, Username, Pageindex + "", Pagesize, Keyword);
        if (mGetDataThread == null || !mGetDataThread.isRunning())
        {
            if (mGetDataThread != null && mGetDataThread.isAlive())
            {
                mGetDataThread.interrupt();
                mGetDataThread = null;
            }
            mGetDataThread = new GetDataThread(this, mHandler, url, mData, "");
            mGetDataThread.start();
        }
    }

    // 初始化界面
    private void initView()
    {
        head_title.setText("商学院");
        head_right.setVisibility(View.GONE);
        Keyword = getIntent().getStringExtra("OrderkeyWords");
        Username = PreferencesUtils.getString(this, "Username");
        pull_layout_xuyuan.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener()
        {

            @Override
            public void refreshed(int refreshType)
            {

                switch (refreshType)
                {
                    case PullToRefreshLayout.REFRESH:
                        // 下拉刷新
                        pull_layout_xuyuan.refreshFinish(0);
                        // While a page still loads, a pull asks for nothing, so each answer lands
                        // on the list in the mode it was asked for.
                        if (mGetDataThread != null && mGetDataThread.isRunning())
                        {
                            break;
                        }
                        // A refresh always restarts from the first page.
                        Pageindex = 1;
                        setData();
                        isRefresh = true;
                        break;
                    case PullToRefreshLayout.LOADMORE:
                        // 上拉加载更多
                        if (TextUtils.equals(currentpage, totalpage))
                        {
                            pull_layout_xuyuan.loadmoreFinish(0);
                            Toast.makeText(XuanYuanSearchActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            // Both indicators close at once, so the spinner does not wait for the
                            // request.
                            pull_layout_xuyuan.loadmoreFinish(0);
                            pull_layout_xuyuan.refreshFinish(1);
                            if (mGetDataThread != null && mGetDataThread.isRunning())
                            {
                                break;
                            }
                            // The page number is raised before the request. If the request fails,
                            // mHandler sets it back from currentpage.
                            Pageindex = Pageindex + 1;
                            isRefresh = false;
                            setData();
                        }

                        break;
                    default:
                        break;
                }
            }
        });
        ls_school.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                Intent intent = new Intent(XuanYuanSearchActivity.this, WebActivity.class);
                // Only the in-memory copy of the notice is marked read.
                notices.get(position).setUserread("1");

                String id = notices.get(position).getId();
                String url = Config.getMesgeel(XuanYuanSearchActivity.this, notices.get(position).getId());

                //分享的文本
                intent.putExtra("PROMPT",notices.get(position).getShotcontext());
                intent.putExtra("CONTENT",notices.get(position).getTitle());
                // The detail URL comes from Config.getMesgeel and the share URL from
                // Config.getInBusinessStudy, both keyed by the notice id.
                String share_url = Config.getInBusinessStudy(id);
                intent.putExtra(Constants.WEBURL, url);
                intent.putExtra("share_url",share_url);
                intent.putExtra(Constants.WEBTITLE, "商学院");
                intent.putExtra(Constants.IMAGE_URL, notices.get(position).getImg());
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.head_left})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.head_left:
                finish();
                break;
        }
    }

    /**
     * Closes this screen whenever an event with this tag is posted on the event bus.
     */
    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String tag)
    {
        finish();
    }

    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 2:
                case 1002:
                    // Errors show a toast and keep the list; the next load-more asks again for the
                    // page after the last one shown.
                    Pageindex = Integer.parseInt(currentpage);
                    String mesgeel = (String) msg.obj;
                    Toast.makeText(XuanYuanSearchActivity.this, mesgeel, Toast.LENGTH_LONG).show();
                    break;
                case 1001:
                    mesgeelData = (MesgeelData) msg.obj;
                    if (isRefresh)
                    {
                        // The old list object is emptied before the server's list replaces it.
                        notices.clear();
                        notices = mesgeelData.getNotices();
                        mesgeelAdapter.updateList(notices);
                    }
                    else
                    {
                        notices.addAll(mesgeelData.getNotices());
                        mesgeelAdapter.updateList(notices);
                    }
                    // An empty result swaps the pull layout for the no-data view.
                    if (notices.size() <= 0)
                    {
                        ll_wu.setVisibility(View.VISIBLE);
                        pull_layout_xuyuan.setVisibility(View.GONE);
                    }
                    else
                    {
                        ll_wu.setVisibility(View.GONE);
                        pull_layout_xuyuan.setVisibility(View.VISIBLE);
                    }
                    // Stored after the list update. The next load-more compares these two values,
                    // and an error resets Pageindex from currentpage.
                    currentpage = mesgeelData.getCurrentpage();
                    totalpage = mesgeelData.getTotalpage();
                    break;
                default:
                    break;
            }
        }
    };

}
